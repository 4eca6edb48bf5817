/*
 * Covers two password flows through the UI against the test server. In restoring, openCodeScreen
 * creates an account, asks for a code by e-mail and reaches the code screen, and the code is then
 * read from the server's last mail to that address. In changing, a signed-in user gives the old
 * and new password. Each successful path ends on the login screen, and the new password is proven
 * by logging in again. Two tests leave a screen straight after submitting, before the server
 * answers, and check where the app ends up.
 */
package com.norbevan.book;

import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.launcher.AppHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// job 18: restore the password with the code from the e-mail; job 19: change the password when signed in
public class PasswordTest extends AppTestBase {

    @Test
    public void theCodeFromTheMailSetsANewPasswordThatLogsIn() throws Exception {
        String email = newEmail();
        openCodeScreen(email);

        // The real code is whatever the server last mailed to this address.
        type(R.id.codeEditText, server().lastMail(email));
        type(R.id.passwordEditText, "newsecret");
        click(R.id.changePasswordButton);
        waitForDestination(R.id.loginViewFragment);

        logInHere(email, "newsecret");
        // Matching the server's stored ID with the app's user shows the login with the new
        // password succeeded.
        assertEquals(server().user(email).get("ID"), DataControllerHelper.getUser().getId());
    }

    @Test
    public void aWrongCodeShowsWrongCode() throws Exception {
        String email = newEmail();
        openCodeScreen(email);

        type(R.id.codeEditText, "wrong");
        type(R.id.passwordEditText, "newsecret");
        click(R.id.changePasswordButton);

        waitFor(() -> activity.getString(R.string.wrong_code).equals(toast()));
        // After a wrong code the app stays on the code screen, so the user can try again.
        assertEquals(R.id.changePasswordUsingCodeViewFragment, destination());
    }

    @Test
    public void leavingTheRestoreScreensBeforeTheServerAnswers() throws Exception {
        String email = newEmail();
        openCodeScreen(email);
        type(R.id.codeEditText, server().lastMail(email));
        type(R.id.passwordEditText, "newsecret");
        // performClick followed at once by back, so the code screen is gone before the server
        // answers.
        find(R.id.changePasswordButton).performClick();
        pressBack();
        AppHost.settle();
        assertEquals(R.id.loginViewFragment, destination());
        // Even though the screen was left, the success dialog still shows over the login screen.
        assertTrue(AppHost.texts(dialog().getWindow().getDecorView())
                .contains(activity.getString(R.string.password_successful_changed)));

        click(R.id.restorePasswordButton);
        waitForDestination(R.id.restorePasswordViewFragment);
        type(R.id.emailEditText, email);
        // The send-code request is also left before its answer arrives.
        find(R.id.sendCodeButton).performClick();
        pressBack();
        AppHost.settle();
        assertEquals(R.id.loginViewFragment, destination());
        // No activity start was queued, so the late answer did not relaunch the app.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());   // no restart
    }

    @Test
    public void changingThePasswordLogsOutAndTheNewOneLogsIn() throws Exception {
        String email = newEmail();
        startSignedIn(email);
        openSetting(R.id.changePasswordButton, R.id.changePasswordViewFragment);

        // a wrong old password, and the screen left before the answer
        type(R.id.oldPasswordEditText, "wrongold");
        type(R.id.newPasswordEditText, "newsecret");
        type(R.id.confirmPasswordEditText, "newsecret");
        find(R.id.changePasswordButton).performClick();
        pressBack();
        AppHost.settle();
        assertEquals(R.id.settingsViewFragment, destination());
        // The wrong old password leaves the user signed in.
        assertTrue(DataControllerHelper.getUser().isAuthorized());
        clickPanel(R.id.changePasswordButton);
        waitForDestination(R.id.changePasswordViewFragment);

        // secret1 is the account's real password, so the change goes through this time.
        type(R.id.oldPasswordEditText, "secret1");
        type(R.id.newPasswordEditText, "newsecret");
        type(R.id.confirmPasswordEditText, "newsecret");
        click(R.id.changePasswordButton);

        waitForDestination(R.id.loginViewFragment);
        // A successful change signs the user out, and the app shows the login screen with the
        // success message.
        assertFalse(DataControllerHelper.getUser().isAuthorized());
        assertTrue(AppHost.texts(dialog().getWindow().getDecorView())
                .contains(activity.getString(R.string.password_successful_changed)));
        logInHere(email, "newsecret");
    }

    // an account, then Profile -> login -> restore password -> e-mail -> the code screen
    private void openCodeScreen(String email) throws Exception {
        start();
        createAccount(email, "secret1", "Тарас Шевченко");
        openLogin();
        click(R.id.restorePasswordButton);
        waitForDestination(R.id.restorePasswordViewFragment);
        type(R.id.emailEditText, email);
        click(R.id.sendCodeButton);
        waitForDestination(R.id.changePasswordUsingCodeViewFragment);
    }

    private void logInHere(String email, String password) {
        submitLogin(email, password);
        // A positive id is the sign that the app now holds a signed-in user.
        waitFor(() -> DataControllerHelper.getUser().getId() > 0);
    }
}
