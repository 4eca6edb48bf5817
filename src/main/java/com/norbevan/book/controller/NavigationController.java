/*
 * Singleton wrapper around the AndroidX Navigation controller of the activity's nav host fragment.
 * It moves between screens, inspects the back stack and passes touch events to the visible
 * fragment. It also keeps a set of dialogs registered by callers so they can be dismissed
 * together, as the login flow does. The login and education flows pop back to the splash
 * destination, then navigate forward from there.
 */
package com.norbevan.book.controller;

import android.view.MotionEvent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.NavHostFragment;

import com.norbevan.book.MainActivity;
import com.norbevan.book.R;
import com.norbevan.book.model.book.BookSectionTypeEnum;
import com.norbevan.book.view.SplashViewFragmentDirections;
import com.norbevan.book.view.base.BaseFragment;
import com.norbevan.book.view.book.content.BookContentBaseViewFragmentDirections;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NavigationController {

    private static NavigationController instance;
    private NavController androidNavController;
    private Set<DialogFragment> openedDialogs;

    /**
     * The first call must come after MainActivity has set up its nav host fragment, because the
     * constructor looks that fragment up.
     */
    public static NavigationController getInstance() {
        if (instance == null) {
            instance = new NavigationController();
        }
        return instance;
    }

    private NavigationController() {
        NavHostFragment nav = (NavHostFragment)
                MainActivity.getInstance().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        androidNavController = nav.getNavController();
        openedDialogs = new HashSet<>();
    }

    /**
     * A failed navigation, such as an action not defined for the current destination, is printed
     * and the app is restarted instead of the exception propagating.
     */
    public void navigate(NavDirections direction) {
        try {
            androidNavController.navigate(direction);
        } catch (Exception e) {
            e.printStackTrace();
            MainActivity.getInstance().restartApp();
        }
    }

    /**
     * Unlike the NavDirections overload, exceptions from this call propagate to the caller.
     */
    public void navigate(int id) {
        androidNavController.navigate(id);
    }

    public void clearBackStack() {
        androidNavController.clearBackStack("nav_graph");
    }

    public void popBackStack(int id) {
        popBackStack(id, false);
    }

    public void popBackStack(int id, boolean isInclusive) {
        androidNavController.popBackStack(id, isInclusive);
    }

    /**
     * getBackStackEntry throws IllegalArgumentException when no entry has this id, and that
     * becomes false.
     */
    public boolean isInBackStack(int id) {
        try {
            androidNavController.getBackStackEntry(id);
            return true;
        } catch (IllegalArgumentException ignored) {
            return false;
        }
    }

    public void popBackStack() {
        androidNavController.popBackStack();
    }

    /**
     * Returns the first child of the nav host's fragment manager, cast to BaseFragment, or null
     * when it has none.
     */
    public BaseFragment getCurrentFragment() {
        MainActivity mainActivity = MainActivity.getInstance();
        NavHostFragment navHostFragment =
                (NavHostFragment) mainActivity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        List<Fragment> fragments = navHostFragment.getChildFragmentManager().getFragments();
        return fragments.size() > 0 ? (BaseFragment) fragments.get(0) : null;
    }

    /**
     * Reads the id before popping, then navigates to it again, which recreates the current screen.
     */
    public void restartPage() {
        int destinationId = getCurrentDestinationId();
        androidNavController.popBackStack();
        androidNavController.navigate(destinationId);
    }

    /**
     * Leaves a stack of splash, book content, login: pop back to splash while keeping it, go to
     * content, then to login, with the relogin flag passed to both.
     */
    public void navigateToLoginScreen(boolean isReloginNeeded) {
        closeAllOpenedDialogs();
        popBackStack(R.id.splashViewFragment);
        SplashViewFragmentDirections.ActionSplashViewFragmentToBookContentBaseViewFragment action =
                SplashViewFragmentDirections.actionSplashViewFragmentToBookContentBaseViewFragment(BookSectionTypeEnum.DEFAULT);
        action.setIsReloginNeeded(isReloginNeeded);
        navigate(action);

        BookContentBaseViewFragmentDirections.ActionBookContentBaseViewFragmentToLoginViewFragment action2 =
                BookContentBaseViewFragmentDirections.actionBookContentBaseViewFragmentToLoginViewFragment();
        action2.setIsReloginNeeded(isReloginNeeded);
        navigate(action2);
    }

    /**
     * Dismisses each registered dialog but does not clear the set; entries leave it only through
     * removeDialog.
     */
    public void closeAllOpenedDialogs() {
        for (DialogFragment dialog : openedDialogs) {
            dialog.dismiss();
        }
    }

    /**
     * Same pop as the login flow, but stops at the book content screen with the default section.
     */
    public void navigateToEducationScreen() {
        popBackStack(R.id.splashViewFragment);
        NavDirections action =
                SplashViewFragmentDirections.actionSplashViewFragmentToBookContentBaseViewFragment(BookSectionTypeEnum.DEFAULT);
        navigate(action);
    }

    public NavController getAndroidNavController() {
        return androidNavController;
    }

    public int getCurrentDestinationId() {
        return androidNavController.getCurrentDestination().getId();
    }

    public void navigateUp() {
        androidNavController.navigateUp();
    }

    /**
     * With no fragment shown, the event is reported as not consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        BaseFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            return currentFragment.onTouchEvent(event);
        }
        return false;
    }

    /**
     * Being a set, registering the same dialog twice keeps one entry.
     */
    public void addDialog(DialogFragment dialog) {
        openedDialogs.add(dialog);
    }

    public void removeDialog(DialogFragment dialog) {
        openedDialogs.remove(dialog);
    }
}
