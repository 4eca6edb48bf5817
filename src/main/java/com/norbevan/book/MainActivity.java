/*
 * Hosts every screen of the app in one activity. onCreate sets the theme before super.onCreate,
 * applies the stored language, creates the database helper, ties the bottom navigation to
 * NavigationController and connects billing. onCreate also fills the static instance and
 * SCREEN_WIDTH, so controllers and fragments can reach the activity and the display width without
 * a Context. getInstance returns null until the first onCreate has run. Screens call back in to
 * show the loader, hide the bottom bar, block back, refresh the library badge and report when
 * splash work or data loading is done. Resume and pause are passed on to the session and
 * free-period controllers.
 */
package com.norbevan.book;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norbevan.book.controller.AppPromoController;
import com.norbevan.book.controller.BillingController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.controller.FreePeriodController;
import com.norbevan.book.controller.LocalPropertyController;
import com.norbevan.book.controller.NavigationController;
import com.norbevan.book.controller.ProAccountController;
import com.norbevan.book.controller.UserSessionController;
import com.norbevan.book.model.ThemeEnum;
import com.norbevan.book.model.book.BookSectionTypeEnum;
import com.norbevan.book.model.book.Paragraph;
import com.norbevan.book.storage.local.database.DatabaseHelper;
import com.norbevan.book.view.SplashViewFragmentDirections;
import com.norbevan.book.view.base.BaseFragment;
import com.norbevan.book.web.WebManager;

import java.util.Locale;

// the app's only activity: it hosts the screens (the navigation graph), the bottom navigation and the loader
public class MainActivity extends AppCompatActivity {
    /**
     * Display width in pixels, read at the latest onCreate; an activity recreated after rotation
     * overwrites it.
     */
    public static int SCREEN_WIDTH;

    /**
     * Set in onCreate and never cleared, so after this activity is destroyed it still refers to it
     * until a new one is created.
     */
    private static MainActivity instance;

    private DatabaseHelper databaseHelper;
    private BottomNavigationView bottomNavigationView;
    private View loaderContainer;
    /**
     * While false, onBackPressed ignores the back key completely, before the current fragment is
     * even asked.
     */
    private boolean backAllowed = true;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        // The theme has to be chosen before super.onCreate and setContentView, or the views
        // inflate with the manifest's default theme.
        setTheme(DataControllerHelper.getThemeConsideringSystemMode() == ThemeEnum.DARK ? R.style.AppTheme_Dark : R.style.AppTheme);
        super.onCreate(savedInstanceState);
        // Runs before the layout is inflated, so the layout's strings come from the stored
        // language rather than the system one.
        applyLocale();
        SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
        databaseHelper = new DatabaseHelper(this);

        setContentView(R.layout.activity_main);
        loaderContainer = findViewById(R.id.loaderContainer);
        bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavigationView.setOnItemSelectedListener(this::onTabSelected);
        // Keeps the highlighted tab in step with navigation that did not start from a tab tap,
        // such as back presses or moves made in code; destinations with no matching menu item
        // leave the selection unchanged.
        NavigationController.getInstance().getAndroidNavController().addOnDestinationChangedListener((navController, destination, arguments) -> {
            MenuItem item = bottomNavigationView.getMenu().findItem(destination.getId());
            if (item != null) {
                item.setChecked(true);
            }
        });

        // Runs on every onCreate; BillingController builds a new client each time connect is
        // called.
        BillingController.getInstance().connect(this);
    }

    // the tabs go through NavigationController: the contents need their section argument
    private boolean onTabSelected(MenuItem item) {
        NavigationController navigationController = NavigationController.getInstance();
        // Tapping the tab that is already shown does nothing, so its back stack is not rebuilt;
        // returning true in every case lets the view mark the item as selected.
        if (item.getItemId() != navigationController.getCurrentDestinationId()) {
            if (item.getItemId() == R.id.education) {
                navigationController.navigateToEducationScreen();
            } else {
                // Other tabs first drop every screen above the splash screen, so switching tabs
                // never piles screens up: going from a chapter to the library leaves just splash
                // and library.
                navigationController.popBackStack(R.id.splashViewFragment);
                navigationController.navigate(item.getItemId());
            }
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch reaches NavigationController before the views, so it sees taps even when a
        // child view consumes them.
        NavigationController.getInstance().onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        if (!backAllowed) {
            return;
        }
        BaseFragment currentFragment = NavigationController.getInstance().getCurrentFragment();
        // A fragment that returns true has handled back itself, and the activity must not pop the
        // screen.
        if (currentFragment != null && currentFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume is matched by a pause, and the pause reports before super.onPause, so the
        // controllers can time the session from both ends.
        UserSessionController.getInstance().appResumed();
        FreePeriodController.getInstance().appResumed();
    }

    @Override
    protected void onPause() {
        UserSessionController.getInstance().appPaused();
        FreePeriodController.getInstance().appPaused();
        super.onPause();
    }

    public void setLoaderVisibility(boolean visible) {
        setLoaderVisibility(visible, true);
    }

    // isOverContent: a see-through loader over the screen, else an opaque one that hides it
    public void setLoaderVisibility(boolean visible, boolean isOverContent) {
        // mutate keeps the alpha change on this view's background only, not on other views that
        // share the drawable; 160 of 255 is about 63 percent opacity.
        loaderContainer.getBackground().mutate().setAlpha(isOverContent ? 160 : 255);
        loaderContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBottomNavigationVisibility(boolean visible) {
        bottomNavigationView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackAllowed(boolean backAllowed) {
        this.backAllowed = backAllowed;
    }

    public void updateLibraryBadge() {
        // A count of zero hides the badge instead of showing a 0.
        int newAppsCount = new AppPromoController().getNewAppsCount();
        BadgeDrawable badge = bottomNavigationView.getOrCreateBadge(R.id.library);
        badge.setNumber(newAppsCount);
        badge.setVisible(newAppsCount > 0);
    }

    public void dataLoaded() {
        ProAccountController.getInstance().updateProAccountStatusFromSite();
        updateLibraryBadge();
    }

    // a paragraph that another app asked to show; none is handed to this app
    public Paragraph getParagraphToShow() {
        return null;
    }

    /**
     * A session that needs a new login goes to the login screen; otherwise the book contents open
     * with the default section and the activation-email flag passed through.
     */
    public void splashWorkCompleted(boolean isFromActivationEmail, boolean isReloginNeeded) {
        ProAccountController.getInstance().updateProAccountStatusFromSite();
        if (isReloginNeeded) {
            NavigationController.getInstance().navigateToLoginScreen(true);
        } else {
            NavigationController.getInstance().navigate(SplashViewFragmentDirections
                    .actionSplashViewFragmentToBookContentBaseViewFragment(BookSectionTypeEnum.DEFAULT)
                    .setIsFromActivationEmail(isFromActivationEmail));
        }

        LocalPropertyController localPropertyController = new LocalPropertyController();
        // The promo dialog keeps coming back until its listener fires once; the listener ignores
        // the result and stores the flag, so later launches skip the dialog.
        if (!localPropertyController.isTelegramPromoShowed()) {
            DialogController.getInstance().showTelegramPromo(this, (object, error) ->
                    localPropertyController.setProperty("IS_TELEGRAM_PROMO_SHOWED", true));
        }
    }

    // before a chapter opens: the site's Pro may have run out meanwhile
    public void checkSession() {
        ProAccountController.getInstance().updateProAccountStatusFromSite();
    }

    public void applyLocale() {
        // A Locale is built from the text of the stored locale value and set both as the JVM
        // default and on the resource configuration, so strings and formatting follow the app's
        // language instead of the system's.
        Locale locale = new Locale(DataControllerHelper.getLocale().toString());
        Locale.setDefault(locale);
        Configuration configuration = getResources().getConfiguration();
        configuration.setLocale(locale);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    public Locale getSystemLocale() {
        // Reads the system resources, not the activity's, so it reports the device language even
        // after applyLocale has changed this activity's configuration.
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    public boolean isSystemDarkMode() {
        // Also reads the system configuration, so the app's own theme choice never changes the
        // answer.
        int nightMode = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    public DatabaseHelper getDatabaseController() {
        return databaseHelper;
    }

    // a new theme or language takes effect in a new process, as after a fresh start
    public void restartApp() {
        // makeRestartActivityTask starts MainActivity as the root of a new, cleared task, and
        // killing the process afterwards throws away all static state, such as instance and the
        // controller singletons.
        startActivity(Intent.makeRestartActivityTask(new ComponentName(this, MainActivity.class)));
        Process.killProcess(Process.myPid());
    }

    public void exitFromApp() {
        // Finishes this activity and every activity below it in the task; the process may stay
        // alive.
        finishAffinity();
    }

    public void openUrlInBrowser(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void openUserAgreementUrl() {
        // The user agreement opens in an outside browser, while the privacy policy below is shown
        // as a screen inside the app.
        openUrlInBrowser(WebManager.BASE_URL + "/user-agreement");
    }

    public void openPrivacyPolicyUrl() {
        NavigationController.getInstance().navigate(R.id.privacyPolicyViewFragment);
    }
}
