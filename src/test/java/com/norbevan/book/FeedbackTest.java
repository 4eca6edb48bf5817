/*
 * Checks the feedback form opened from the contents screen. A fully filled guest form reaches the
 * test server and then returns to the education screen with a success dialog, and leaving during
 * the send still delivers it. Each invalid field shows its error label and sends nothing. Every
 * test starts from openFilledForm and then breaks a single field. sent finds this run's submission
 * by its message text.
 */
package com.norbevan.book;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.norbevan.book.model.FeedbackTypeEnum;
import com.norbevan.launcher.AppHost;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// job 27: feedback from the contents screen, and the form's checks
public class FeedbackTest extends AppTestBase {
    /**
     * The nanoTime suffix makes the text unique per test instance, which is what lets sent tell
     * this test's feedback apart from everything else the server holds.
     */
    private final String message = "Не відкривається розділ " + System.nanoTime();

    @Test
    public void feedbackReachesTheServer() {
        openFilledForm();
        click(R.id.sendButton);

        waitFor(() -> sent() != null);
        Map<String, Object> feedback = sent();
        // The server's type number is the enum ordinal plus one.
        assertEquals(FeedbackTypeEnum.TECHNICAL_PROBLEM.ordinal() + 1, feedback.get("type"));
        assertEquals("Леся Українка", feedback.get("name"));
        assertEquals("lesia@example.com", feedback.get("email"));
        // The nine typed digits come back formatted with the country code, brackets, spaces and
        // dashes.
        assertEquals("+380 (50) 123-45-67", feedback.get("phone"));
        // A guest who is not logged in is sent with userId 0.
        assertEquals(0, feedback.get("userId"));
        waitForDestination(R.id.education);
        assertTrue(dialogTexts().contains(activity.getString(R.string.feedback_sending_successes)));
    }

    @Test
    public void leavingBeforeTheAnswerKeepsTheApp() {
        openFilledForm();
        find(R.id.sendButton).performClick();
        // Back is pressed right after the send, before the answer; settle runs the pending work,
        // and the app must still be on the education screen with the feedback delivered.
        pressBack();
        AppHost.settle();

        assertNotNull(sent());
        assertEquals(R.id.education, destination());
    }

    @Test
    public void reasonMustBeChosen() {
        openFilledForm();
        ((Spinner) find(R.id.reasonForContactingSpinner)).setSelection(0);
        // With spinner position 0 selected, the form refuses to send.
        assertRefused(R.id.checkReasonForContactingTextView);
    }

    @Test
    public void messageMustNotBeEmpty() {
        openFilledForm();
        // Text made only of spaces is refused just like empty text.
        type(R.id.messageEditText, "  ");
        assertRefused(R.id.checkMessageEditTextView);
    }

    @Test
    public void nameMustNotBeShort() {
        openFilledForm();
        // Two letters are too short for the name, and the label shows the specific length message.
        type(R.id.fioEditText, "Ле");
        assertRefused(R.id.checkFioTextView);
        assertEquals(activity.getString(R.string.fio_to_short_length_error), ((TextView) find(R.id.checkFioTextView)).getText().toString());
    }

    @Test
    public void emailMustNotBeEmpty() {
        openFilledForm();
        type(R.id.emailEditText, "");
        assertRefused(R.id.checkEmailEditTextView);
    }

    @Test
    public void phoneMustBeWhole() {
        openFilledForm();
        // Five digits do not make a whole phone number.
        type(R.id.phoneEditText, "50123");
        assertRefused(R.id.checkPhoneTextView);
    }

    // the contents screen's feedback button, then a form that a guest filled in full
    private void openFilledForm() {
        start();
        click(R.id.feedbackButton);
        waitForDestination(R.id.feedbackViewFragment);
        // Waits for the spinner's adapter, since setSelection needs items to select.
        waitFor(() -> ((Spinner) find(R.id.reasonForContactingSpinner)).getAdapter() != null);
        ((Spinner) find(R.id.reasonForContactingSpinner)).setSelection(FeedbackTypeEnum.TECHNICAL_PROBLEM.ordinal());
        type(R.id.fioEditText, "Леся Українка");
        type(R.id.emailEditText, "lesia@example.com");
        // Only national digits are typed; the formatted value checked on the server adds the code.
        type(R.id.phoneEditText, "501234567");
        type(R.id.messageEditText, message);
    }

    // send shows the field's error, and nothing leaves the app
    private void assertRefused(int errorLabelId) {
        click(R.id.sendButton);
        assertEquals(View.VISIBLE, ((View) find(errorLabelId)).getVisibility());
        // Waits a fixed 1.5 seconds, so a send that was wrongly started has time to reach the
        // server, before checking that the form stays and nothing arrived.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(R.id.feedbackViewFragment, destination());
        assertNull(sent());
    }

    private Map<String, Object> sent() {
        // Returns null until the server holds an entry with this test's text, so waitFor can poll
        // it.
        return server().feedback().stream().filter(f -> message.equals(f.get("text"))).findFirst().orElse(null);
    }

    private List<String> dialogTexts() {
        return AppHost.texts(dialog().getWindow().getDecorView());
    }
}
