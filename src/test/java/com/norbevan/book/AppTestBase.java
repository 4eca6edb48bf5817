package com.norbevan.book;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.norbevan.book.controller.BillingController;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.NavigationController;
import com.norbevan.book.model.User;
import com.norbevan.book.view.base.BaseFragment;
import com.norbevan.book.web.WebManager;
import com.norbevan.launcher.AppHost;
import com.norbevan.server.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

// the app started as its host starts it, against the replacement server, and a user's hands
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so numbers keep rising across every test in the JVM.
     */
    private static final AtomicInteger emails = new AtomicInteger();

    protected MainActivity activity;

    @Before
    public void newProcess() {
        // Every test runs in a new process, and @After ends it even when the test fails.
        AppHost.newProcess();
    }

    @After
    public void endProcess() {
        AppHost.endProcess();
    }

    protected ReplacementServer server() {
        return AppHost.server;
    }

    // the launcher intent, through the splash
    protected MainActivity start() {
        activity = AppHost.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        AppHost.passSplash(activity);
        return activity;
    }

    protected void waitFor(BooleanSupplier condition) {
        AppHost.waitFor(condition);
    }

    protected void idle() {
        // waitFor is given a condition that holds at once. Whatever it does before its first check
        // is all this does.
        AppHost.waitFor(() -> true);
    }

    protected int destination() {
        return NavigationController.getInstance().getCurrentDestinationId();
    }

    protected void waitForDestination(int destinationId) {
        // A matching destination id alone isn't enough. The fragment and its view must exist
        // before find can reach them.
        waitFor(() -> destination() == destinationId && screen() != null && screen().getView() != null);
    }

    protected BaseFragment screen() {
        return NavigationController.getInstance().getCurrentFragment();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T find(int id) {
        // requireView throws when the screen has no view. A wrong T fails only where the caller
        // uses the result.
        return (T) screen().requireView().findViewById(id);
    }

    protected void click(int id) {
        find(id).performClick();
        idle();
    }

    protected void type(int id, String text) {
        ((EditText) find(id)).setText(text);
    }

    // a tab of the bottom navigation
    protected void tab(int itemId) {
        // Relies on each bottom navigation item having the same id as its destination.
        activity.findViewById(itemId).performClick();
        waitForDestination(itemId);
    }

    protected void pressBack() {
        activity.onBackPressed();
        idle();
    }

    // the dialog shown last (the app's dialogs are plain Dialogs)
    protected Dialog dialog() {
        // Only the latest dialog. An older one still showing is not seen here.
        return ShadowDialog.getLatestDialog();
    }

    protected void clickInDialog(int id) {
        dialog().findViewById(id).performClick();
        idle();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // Profile -> settings
    protected void openSettings() {
        tab(R.id.profile);
        click(R.id.settingsButton);
        waitForDestination(R.id.settingsViewFragment);
    }

    // Profile -> settings -> an entry
    protected void openSetting(int buttonId, int destinationId) {
        openSettings();
        clickPanel(buttonId);
        waitForDestination(destinationId);
    }

    // a PanelButton's tap lands on the transparent button that covers it
    protected void clickPanel(int id) {
        find(id).findViewById(R.id.button).performClick();
        idle();
    }

    // picks the item with this text once the spinner offers it. Robolectric's setSelection reports the selection
    // twice: the second answer of a spinner that loads another one's items is let arrive before that one is picked from
    protected void select(int spinnerId, String text) {
        AppHost.settle();
        Spinner spinner = find(spinnerId);
        // The spinner's items may arrive later, so this waits until the text is offered.
        waitFor(() -> indexOf(spinner, text) >= 0);
        spinner.setSelection(indexOf(spinner, text));
        idle();
    }

    private static int indexOf(Spinner spinner, String text) {
        // A spinner with no adapter counts as not offering the text. Items are compared by
        // toString, which for DrivingSchoolObject is its name.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().equals(text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Searches depth first in child order and returns the first WebView met, or null.
     */
    protected static WebView firstWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = firstWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // what the store's purchase flow hands back after a payment: only a test hands one in, billing here is unpaid
    protected void handInPurchase(String productId) throws Exception {
        // The productId is spliced into the JSON as it is. purchaseState 1 and acknowledged true
        // describe a finished purchase.
        String json = "{\"orderId\":\"GPA.1\",\"packageName\":\"com.norbevan.book\",\"productId\":\"" + productId
                + "\",\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseState\":1,\"purchaseToken\":\"t\",\"acknowledged\":true}";
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // Delivered straight to the controller's listener, as the billing client would deliver it.
        BillingController.getInstance().onPurchasesUpdated(ok, List.of(new Purchase(json, "sig")));
        idle();
    }

    protected List<String> texts() {
        return AppHost.texts(activity.getWindow().getDecorView());
    }

    protected String newEmail() {
        return "user" + emails.incrementAndGet() + "x" + System.nanoTime() + "@example.com";
    }

    // an active account on the server, made as the registration and the activation link make it
    protected void createAccount(String email, String password, String name) throws IOException {
        User user = new User();
        user.setEmail(email);
        user.setPassword(password);
        user.setFio(name);
        user.setCityId(19);
        WebManager.getInstance().registerUser(user).execute();
        String link = server().lastMail(email);
        // The key is everything after "activate=" in the last mail, trimmed. The mail has to
        // contain that text.
        String key = link.substring(link.indexOf("activate=") + "activate=".length()).trim();
        // Activated from a device id other than the app's, as a second phone would do it.
        WebManager.getInstance().activateUser(key, "device-of-another-phone").execute();
    }

    // the profile tab, its login link
    protected void openLogin() {
        tab(R.id.profile);
        click(R.id.loginTextView);
        waitForDestination(R.id.loginViewFragment);
    }

    // on the login screen: the e-mail and password, the login button
    protected void submitLogin(String email, String password) {
        type(R.id.emailEditText, email);
        type(R.id.passwordEditText, password);
        click(R.id.loginButton);
    }

    protected void logIn(String email, String password) {
        openLogin();
        submitLogin(email, password);
        // Leaving the login screen doesn't yet show that the user was stored. An id above 0 does.
        waitFor(() -> destination() != R.id.loginViewFragment);
        waitFor(() -> DataControllerHelper.getUser().getId() > 0);
    }

    protected MainActivity startSignedIn(String email) throws IOException {
        start();
        createAccount(email, "secret1", "Тарас Шевченко");
        logIn(email, "secret1");
        return activity;
    }
}
