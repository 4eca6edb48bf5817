/*
 * Drives registration through the app's screens and checks the result both in the UI and on the
 * test server. The two-step tests call register, which chains step1 (fresh start, open the form,
 * tick the agreements, submit the email and passwords) with the second screen's name and place
 * choices. Each refusal test leaves exactly one input wrong and checks it with assertRefused. The
 * activation test takes the link from the server's last mail, confirms the manifest routes it to
 * MainActivity, and opens it in a fresh process to check the login.
 */
package com.norbevan.book;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.model.User;
import com.norbevan.launcher.AppHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// job 16: register in two steps, and its errors; job 17: activate the account from the e-mail link
public class RegistrationTest extends AppTestBase {

    @Test
    public void bothStepsMakeAnInactiveAccountAndMailItsActivationLink() {
        String email = newEmail();

        register(email, "Іван Франко");

        Map<String, Object> user = server().user(email);
        assertEquals("Іван Франко", user.get("fio"));
        // These are the ids the server stores for the region and city that register selects.
        assertEquals(2, user.get("regionId"));
        assertEquals(30, user.get("cityId"));
        // The account stays inactive until the mail's link is opened, as the next test shows.
        assertEquals(false, user.get("active"));
        assertTrue(server().lastMail(email).contains("activate="));
        // After register returns to the login screen, a dialog asks the user to check their mail;
        // texts gathers only the visible texts of the dialog's window.
        assertTrue(AppHost.texts(dialog().getWindow().getDecorView()).contains(activity.getString(R.string.activate_email_message)));
    }

    @Test
    public void theLinkFromTheMailActivatesTheAccountAndLogsTheUserIn() {
        String email = newEmail();
        register(email, "Іван Франко");
        String link = server().lastMail(email);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving a VIEW intent in the BROWSABLE category is what a browser or mail app does, so
        // a match here shows the link would open the app.
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0).get(0).activityInfo.name);   // the manifest's filter takes it

        // newProcess lets pending server calls finish, stops the current activity, clears the
        // app's static singletons and recreates its providers, so the link is handled by a cold
        // start.
        AppHost.newProcess();
        activity = AppHost.launch(intent);
        AppHost.passSplash(activity);

        // Arriving at the contents tab rather than the login screen shows that activation also
        // logged the user in.
        assertEquals(R.id.education, destination());
        User user = DataControllerHelper.getUser();
        Map<String, Object> onServer = server().user(email);
        assertEquals(true, onServer.get("active"));
        assertEquals(onServer.get("ID"), user.getId());
        assertEquals("Іван Франко", user.getFio());
        // The server lists this device's id among the account's devices, so the login registered
        // the device.
        assertTrue(((List<?>) onServer.get("deviceIds")).contains(user.getDeviceId()));
    }

    @Test
    public void emptyEmailIsRefused() {
        step1("", "secret1", "secret1");

        assertRefused(R.id.checkEmailTextView, R.string.enter_email);
    }

    @Test
    public void invalidEmailIsRefused() {
        // This address has no '@', so it passes the empty check and fails on format.
        step1("ivan.example.com", "secret1", "secret1");

        assertRefused(R.id.checkEmailTextView, R.string.enter_email_in_correct_format);
    }

    @Test
    public void shortPasswordIsRefused() {
        // Five characters are refused, while the seven of "secret1" are accepted in register.
        step1(newEmail(), "12345", "12345");

        assertRefused(R.id.checkPasswordTextView, R.string.password_length_rule);
    }

    @Test
    public void differentPasswordsAreRefused() {
        step1(newEmail(), "secret1", "secret2");

        assertRefused(R.id.checkConfirmPasswordTextView, R.string.passwords_must_be_equals);
    }

    @Test
    public void unacceptedAgreementsAreRefused() {
        // Unlike step1, this never clicks the agreements checkbox.
        start();
        openRegistration();
        fill(newEmail(), "secret1", "secret1");

        assertRefused(R.id.checkAcceptAgreementsTextView, R.string.accept_agreements_error);
    }

    @Test
    public void usedEmailIsRefused() throws Exception {
        String email = newEmail();
        start();
        createAccount(email, "secret1", "Тарас Шевченко");
        openRegistration();
        click(R.id.acceptAgrementCheckBox);
        fill(email, "secret2", "secret2");

        TextView label = find(R.id.checkEmailTextView);
        // The used-address error needs a server answer, so the label is waited for; the other
        // refusals are asserted at once.
        waitFor(() -> label.getText().toString().equals(activity.getString(R.string.email_already_exist)));
        assertRefused(R.id.checkEmailTextView, R.string.email_already_exist);
    }

    // the profile's login link, the login screen's registration button
    private void openRegistration() {
        openLogin();
        click(R.id.registrationButton);
        waitForDestination(R.id.registration1ViewFragment);
    }

    private void fill(String email, String password, String confirmation) {
        type(R.id.emailEditText, email);
        type(R.id.passwordEditText, password);
        type(R.id.confirmPasswordEditText, confirmation);
        // The checks run when Next is pressed, not while typing.
        click(R.id.nextButton);
    }

    // with the agreements accepted
    private void step1(String email, String password, String confirmation) {
        start();
        openRegistration();
        click(R.id.acceptAgrementCheckBox);
        fill(email, password, confirmation);
    }

    /**
     * Staying on the first step's screen shows that the refusal also blocked navigation.
     */
    private void assertRefused(int labelId, int stringId) {
        TextView label = find(labelId);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(activity.getString(stringId), label.getText().toString());
        assertEquals(R.id.registration1ViewFragment, destination());
    }

    // step 1, then step 2 with the name, Lviv region and Lviv, until the app is back at the login screen
    private void register(String email, String name) {
        step1(email, "secret1", "secret1");
        waitForDestination(R.id.registration2ViewFragment);
        type(R.id.fioEditText, name);
        select(R.id.citySpinner, "Київ");   // the first region's cities are in
        // The city is chosen after the region, because the city list follows the selected region.
        select(R.id.regionSpinner, "Львівська область");
        select(R.id.citySpinner, "Львів");
        click(R.id.registrationButton);
        // Back at the login screen, the server holds the new account, so callers can read it.
        waitForDestination(R.id.loginViewFragment);
    }
}
