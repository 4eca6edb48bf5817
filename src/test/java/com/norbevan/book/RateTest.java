package com.norbevan.book;

import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norbevan.book.controller.DataController;
import com.norbevan.book.controller.UserSessionController;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.RateMe;
import com.norbevan.book.model.UserSession;
import com.norbevan.launcher.AppHost;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// job 29: the rate-the-app dialog after a chapter loads, for a Pro user past the usage thresholds only.
// The current session must pass 180 s on the app's own session timer (real seconds): this test takes over 3 minutes.
public class RateTest extends AppTestBase {

    @Test
    public void rateDialogComesToAProUserPastTheThresholdsOnly() throws Exception {
        // an earlier use of the app left 700 s of total time in its session data
        start();
        UserSession session = (UserSession) DataController.getInstance().getDataFromLocal(DataProviderEnum.USER_SESSION);
        // A total time of 700 s puts the user past the threshold checked at 456.
        session.setTotalTime(700);
        DataController.getInstance().saveDataToLocal(DataProviderEnum.USER_SESSION, session);

        // A new process makes the app read the saved session data again at start.
        AppHost.newProcess();
        start();
        assertTrue(UserSessionController.getInstance().getAppTotalTime() > 600);
        waitForSessionTime(180);

        openChapterAndWaitForText();
        // The dialog is only ever offered to a Pro user. Without Pro, nothing appears even past
        // the thresholds.
        assertNull("a user without Pro never sees it", rateDialog());
        pressBack();

        handInPurchase("pro_sku");
        openChapterAndWaitForText();
        waitFor(() -> rateDialog() != null && rateDialog().getView() != null);
        ViewGroup stars = rateDialog().requireView().findViewById(R.id.starsContainer);
        // Child 2 is the third star. The toast text tied to that star is checked below.
        stars.getChildAt(2).performClick();
        idle();

        assertEquals(activity.getString(R.string.reward_item_2), toast());
        assertTrue(((RateMe) DataController.getInstance().getDataFromLocal(DataProviderEnum.RATE_ME)).isRated());
        waitFor(() -> rateDialog() == null);
        pressBack();
        openChapterAndWaitForText();
        // Once rated is saved, later chapter loads never offer the dialog again.
        assertNull("a rated app is not asked again", rateDialog());
    }

    // the session timer counts the seconds while the app is in the foreground
    private void waitForSessionTime(int seconds) throws InterruptedException {
        // The deadline allows 60 s beyond the target. For 180 s that is 240 s, or 240000 ms.
        long end = System.currentTimeMillis() + (seconds + 60) * 1000L;
        // The loop needs strictly more than the given seconds, so it stops only once the timer is
        // past 180.
        while (UserSessionController.getInstance().getCurrentSessionTime() <= seconds) {
            assertTrue("the session timer does not count", System.currentTimeMillis() < end);
            Thread.sleep(1000);
            // Each pass idles the main looper so the app's timer can advance.
            idle();
        }
    }

    private DialogFragment rateDialog() {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RateDialog");
    }

    // the first chapter from the contents, until its first paragraph's text is loaded
    private void openChapterAndWaitForText() {
        waitForDestination(R.id.education);
        RecyclerView chapters = find(R.id.recyclerView);
        waitFor(() -> chapters.findViewHolderForAdapterPosition(0) != null);
        chapters.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitForDestination(R.id.byListBookChapterBaseViewFragment);
        // A chapter counts as loaded once its first WebView has been given HTML.
        waitFor(() -> firstWebView(screen().requireView()) != null
                && shadowOf(firstWebView(screen().requireView())).getLastLoadDataWithBaseURL() != null);
        idle();
    }
}
