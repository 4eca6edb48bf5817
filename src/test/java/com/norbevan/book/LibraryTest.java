/*
 * Covers the library tab. Each of the five app tiles carries a "new" mark until it is clicked. The
 * bottom-navigation badge counts the unclicked tiles and keeps that count in a new process. A
 * segment control switches between the digital and paper containers. The second test checks that
 * back on a bottom tab asks before leaving: "no" keeps the app on the tab and "yes" finishes the
 * activity.
 */
package com.norbevan.book;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norbevan.book.model.Constants;
import com.norbevan.launcher.AppHost;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// jobs 30 and 31: the library tab with its app tiles, and the exit confirmation on a bottom tab
public class LibraryTest extends AppTestBase {

    /**
     * All five tiles start marked, matching the initial badge count of 5.
     */
    private static final int[] TILES = {R.id.pddContainer, R.id.pddExamContainer, R.id.carTutorialContainer,
            R.id.medicalAidContainer, R.id.myLawyerContainer};

    @Test
    public void libraryTilesShowNewAppsUntilClickedAndTheBadgeCountsThem() {
        start();
        tab(R.id.library);
        assertEquals(5, badge());
        for (int tile : TILES) {
            assertEquals(View.VISIBLE, newMark(tile).getVisibility());
        }

        click(R.id.pddContainer);
        // Clicking a tile starts a store intent for that app's package, which Robolectric's shadow
        // records.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + Constants.PDD_APP, store.getDataString());
        assertEquals(4, badge());

        // After a new process, the badge is still 4 and only the clicked tile has lost its mark,
        // so the clicked state is persisted rather than held in memory.
        AppHost.newProcess();
        start();
        assertEquals(4, badge());
        tab(R.id.library);
        assertEquals(View.GONE, newMark(R.id.pddContainer).getVisibility());
        assertEquals(View.VISIBLE, newMark(R.id.pddExamContainer).getVisibility());

        ((View) find(R.id.segmentView)).findViewById(R.id.rightContainer).performClick();
        // The right segment shows the paper library and hides the digital one, and the left
        // segment reverses that.
        assertEquals(View.VISIBLE, ((View) find(R.id.paperLibraryContainer)).getVisibility());
        assertEquals(View.GONE, ((View) find(R.id.digitalLibraryContainer)).getVisibility());
        ((View) find(R.id.segmentView)).findViewById(R.id.leftContainer).performClick();
        assertEquals(View.VISIBLE, ((View) find(R.id.digitalLibraryContainer)).getVisibility());
        assertEquals(View.GONE, ((View) find(R.id.paperLibraryContainer)).getVisibility());
    }

    @Test
    public void backOnATabAsksBeforeLeavingTheApp() {
        start();
        tab(R.id.library);

        pressBack();
        assertTrue(texts(dialog()).contains(activity.getString(R.string.exit_app_question)));
        clickInDialog(R.id.noButton);
        assertFalse(dialog().isShowing());
        assertFalse(activity.isFinishing());
        // Answering no leaves the activity running on the same tab.
        assertEquals(R.id.library, destination());

        pressBack();
        clickInDialog(R.id.yesButton);
        assertTrue(activity.isFinishing());
    }

    private int badge() {
        BottomNavigationView navigation = activity.findViewById(R.id.bottomNavigationView);
        // A missing or hidden badge counts as 0.
        return navigation.getBadge(R.id.library) == null || !navigation.getBadge(R.id.library).isVisible()
                ? 0 : navigation.getBadge(R.id.library).getNumber();
    }

    private View newMark(int tile) {
        // The mark is found inside the tile by its view tag.
        return ((ViewGroup) find(tile)).findViewWithTag("newImageView");
    }

    private static java.util.List<String> texts(android.app.Dialog dialog) {
        return AppHost.texts(dialog.getWindow().getDecorView());
    }
}
