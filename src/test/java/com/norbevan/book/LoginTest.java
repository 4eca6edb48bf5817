/*
 * Tests e-mail login against the test server. A created account logs in, and the stored user gets
 * the server's ID, e-mail, name and a device id the server lists for that user. Empty fields show
 * their check labels. A wrong password, an unknown e-mail and a registered but unactivated account
 * each show their own error text and leave the user unauthorized on the login screen. tryLogIn
 * submits and waits for the error to appear, and assertError checks its wording and state.
 */
package com.norbevan.book;

import android.view.View;
import android.widget.TextView;

import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.model.User;
import com.norbevan.book.web.WebManager;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// job 13: log in by e-mail, and its error paths (jobs 14/15, Facebook and Google, cannot complete here)
public class LoginTest extends AppTestBase {

    @Test
    public void emailAndPasswordLogInAndTheUserIsStoredWithItsServerId() throws Exception {
        start();
        String email = newEmail();
        createAccount(email, "secret1", "Тарас Шевченко");

        logIn(email, "secret1");

        assertEquals(R.id.education, destination());
        User user = DataControllerHelper.getUser();
        assertEquals(server().user(email).get("ID"), user.getId());
        assertEquals(email, user.getEmail());
        assertEquals("Тарас Шевченко", user.getFio());
        // The server records device ids per user, and the app's stored device id must be among
        // them.
        assertTrue(((List<?>) server().user(email).get("deviceIds")).contains(user.getDeviceId()));
    }

    @Test
    public void emptyEmailOrPasswordShowsItsLabelAndDoesNotLogIn() {
        start();
        openLogin();

        click(R.id.loginButton);
        // With both fields empty, the e-mail label is the one shown.
        assertEquals(View.VISIBLE, find(R.id.checkEmailTextView).getVisibility());

        type(R.id.emailEditText, newEmail());
        click(R.id.loginButton);
        // Once an e-mail is typed its label becomes INVISIBLE, not GONE, and the password label
        // appears, so the fields are checked in order.
        assertEquals(View.INVISIBLE, find(R.id.checkEmailTextView).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.checkPasswordTextView).getVisibility());

        assertEquals(R.id.loginViewFragment, destination());
        // A refused submit stays on the login screen with no authorized user.
        assertFalse(DataControllerHelper.getUser().isAuthorized());
    }

    @Test
    public void wrongPasswordShowsWrongEmailOrPassword() throws Exception {
        start();
        String email = newEmail();
        createAccount(email, "secret1", "Тарас Шевченко");
        openLogin();

        tryLogIn(email, "secret2");

        // A wrong password gets the same wording as an unknown e-mail.
        assertError(R.string.wrong_email_or_password);
    }

    @Test
    public void unregisteredEmailShowsWrongEmailOrPassword() {
        start();
        openLogin();

        tryLogIn(newEmail(), "secret1");

        assertError(R.string.wrong_email_or_password);
    }

    @Test
    public void notActivatedEmailShowsEmailNotActivated() throws Exception {
        start();
        String email = newEmail();
        User registered = new User();
        registered.setEmail(email);
        registered.setPassword("secret1");
        registered.setFio("Леся Українка");
        registered.setCityId(19);
        // registerUser alone creates the account without activating it, which is the state this
        // test needs.
        WebManager.getInstance().registerUser(registered).execute();
        openLogin();

        tryLogIn(email, "secret1");

        assertError(R.string.email_not_activated_2);
    }

    private void tryLogIn(String email, String password) {
        submitLogin(email, password);
        TextView error = find(R.id.errorTextView);
        // The error view becomes visible only after the server answers, so its text is read only
        // after this wait.
        waitFor(() -> error.getVisibility() == View.VISIBLE);
    }

    private void assertError(int stringId) {
        TextView error = find(R.id.errorTextView);
        assertEquals(activity.getString(stringId), error.getText().toString());
        assertEquals(R.id.loginViewFragment, destination());
        assertFalse(DataControllerHelper.getUser().isAuthorized());
    }
}
