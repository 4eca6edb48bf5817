/*
 * Starts the app, then starts it again in a fresh process from AppHost.newProcess, and checks that
 * only persisted state carries over: a stored login and a closed promo.
 */
package com.norbevan.book;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.model.User;
import com.norbevan.launcher.AppHost;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void launcherIntentReachesTheContentsThroughTheSplash() {
        start();

        assertEquals(R.id.education, destination());
        RecyclerView chapters = find(R.id.recyclerView);
        // The contents list has six chapters, and their titles arrive later.
        assertEquals(6, chapters.getAdapter().getItemCount());
        waitFor(() -> texts().contains("Загальні положення") && texts().contains("Зупинка і стоянка"));
    }

    @Test
    public void storedUserIsLoggedInAgainAtStart() throws Exception {
        String email = newEmail();
        startSignedIn(email);
        // The device id is taken before the restart, to check that the server kept it.
        String deviceId = DataControllerHelper.getUser().getDeviceId();

        AppHost.newProcess();
        start();

        User user = DataControllerHelper.getUser();
        assertEquals(email, user.getEmail());
        // A positive id shows that the automatic login got the server's answer.
        assertTrue(user.getId() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomNavigationView).getVisibility());
        assertTrue(((java.util.List<?>) server().user(email).get("deviceIds")).contains(deviceId));
    }

    @Test
    public void closedTelegramPromoIsNotShownAtTheNextStart() {
        start();
        // Closing the promo at the first start is what should keep it hidden at the second.
        clickInDialog(R.id.closeButton);

        AppHost.newProcess();
        start();

        assertFalse(dialog().isShowing());
    }
}
