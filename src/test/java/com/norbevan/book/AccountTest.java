/*
 * Robolectric tests of the account flows reached through the profile tab: what a signed-in user
 * and a guest see, logging out, and deleting the account. Each test starts the app through
 * AppTestBase against the replacement server. The tests check both the shown views and the state
 * held by DataControllerHelper or the server.
 */
package com.norbevan.book;

import android.view.View;
import android.widget.TextView;

import com.norbevan.book.controller.DataControllerHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

// job 21: the profile; job 22: log out; job 23: delete the account (both from the settings)
public class AccountTest extends AppTestBase {

    @Test
    public void theProfileShowsTheSignedInUsersNameAndRegion() throws Exception {
        // startSignedIn registers and activates a fresh account on the server, then logs in
        // through the login screen.
        startSignedIn(newEmail());

        tab(R.id.profile);

        assertEquals(View.VISIBLE, find(R.id.authorizedUserContainer).getVisibility());
        assertEquals(View.GONE, find(R.id.questUserContainer).getVisibility());
        // This is the name startSignedIn passes to createAccount.
        assertEquals("Тарас Шевченко", ((TextView) find(R.id.fioTextView)).getText().toString());
        // This region is the one shown for the city that createAccount registers the user with.
        assertEquals("Київська область", ((TextView) find(R.id.regionTextView)).getText().toString());
    }

    @Test
    public void aGuestSeesTheLoginLinkInTheProfile() {
        start();

        tab(R.id.profile);

        assertEquals(View.GONE, find(R.id.authorizedUserContainer).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.questUserContainer).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.loginTextView).getVisibility());
    }

    @Test
    public void loggingOutMakesTheUserAGuest() throws Exception {
        startSignedIn(newEmail());
        openSettings();

        clickPanel(R.id.logoutButton);
        // Logging out asks for confirmation first, and the dialog's message must match the string
        // resource.
        assertEquals(activity.getString(R.string.logout_question),
                ((TextView) dialog().findViewById(R.id.messageTextView)).getText().toString());
        clickInDialog(R.id.yesButton);

        // After logging out the app returns to the profile tab, now in its guest state.
        waitForDestination(R.id.profile);
        assertFalse(DataControllerHelper.getUser().isAuthorized());
        assertEquals(View.VISIBLE, find(R.id.loginTextView).getVisibility());
    }

    @Test
    public void deletingTheAccountRemovesItFromTheServer() throws Exception {
        String email = newEmail();
        startSignedIn(email);
        // The account is confirmed to exist on the server, so its later absence proves the
        // deletion.
        assertNotNull(server().user(email));
        openSettings();

        clickPanel(R.id.deleteAccountButton);
        clickInDialog(R.id.yesButton);

        // Deletion reaches the server asynchronously, so the test polls until the user is gone.
        waitFor(() -> server().user(email) == null);
        waitForDestination(R.id.profile);
        assertFalse(DataControllerHelper.getUser().isAuthorized());
        assertEquals(View.VISIBLE, find(R.id.loginTextView).getVisibility());
    }
}
