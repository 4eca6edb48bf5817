/*
 * Keeps a free-period flag stored under "IS_FREE_PERIOD" and ends it once reading activity and
 * session time pass fixed thresholds. appResumed starts a background Timer while the flag is set,
 * and appPaused cancels it. Each tick in the foreground checks the stored scroll and paragraph
 * counters and the session time. When the check passes, the cancellation runs on the UI thread,
 * saves both flags and, for accounts that are not pro, opens the education screen with a dialog.
 */
package com.norbevan.book.controller;

import androidx.core.util.Consumer;

import com.norbevan.book.MainActivity;
import com.norbevan.book.model.localproperties.LocalPropertiesParams;

import java.util.Timer;
import java.util.TimerTask;

public class FreePeriodController implements LocalPropertiesParams {

    private static FreePeriodController instance;
    private LocalPropertyController localPropertyController;
    private final int FREE_PERIOD_MIN_VIEWED_PARAGRAPH_COUNT = 55;
    private final int FREE_PERIOD_MIN_SCROLL_COUNT = 34;
    private final int FREE_PERIOD_TIME = 90;
    /**
     * Timer period in milliseconds: 10 * 1000 = 10000, so a check runs every ten seconds.
     */
    private final int TICK_TIME = 10 * 1000;
    private boolean freePeriod = false;
    /**
     * A cancelled java.util.Timer cannot be scheduled again, so resumeForFreePeriod builds a new
     * one on each resume.
     */
    private Timer timer;
    private boolean appInForeground;

    private FreePeriodController() {
        localPropertyController = new LocalPropertyController();
        freePeriod = localPropertyController.getBoolean("IS_FREE_PERIOD");
    }

    public static FreePeriodController getInstance() {
        if (instance == null) {
            instance = new FreePeriodController();
        }
        return instance;
    }

    public void tryEnableFreePeriod(MainActivity context, Consumer listener) {
        listener.accept(null);
    }

    public void appResumed() {
        appInForeground = true;
        resumeForFreePeriod();
    }

    public void appPaused() {
        appInForeground = false;
        if (timer != null) {
            timer.cancel();
        }
    }

    private void resumeForFreePeriod() {
        if (!freePeriod) {
            return;
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // An initial delay of 0 runs the first check at once on resume, then every TICK_TIME.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                tick();
            }
        }, 0, TICK_TIME);
    }

    private void tick() {
        if (appInForeground) {
            tryCancelFreePeriod();
        }
    }

    private void tryCancelFreePeriod() {
        if (!freePeriod) {
            return;
        }
        // Returns early only when both counters are at or below their minimums; exceeding either
        // one, e.g. 35 scrolls with 10 paragraphs, lets the check go on.
        if (localPropertyController.getInt("SCROLL_COUNT_IN_BOOK_CHAPTER") <= FREE_PERIOD_MIN_SCROLL_COUNT
                && localPropertyController.getInt("PARAGRAPH_VIEWED_IN_BOOK_CHAPTER") <= FREE_PERIOD_MIN_VIEWED_PARAGRAPH_COUNT) {
            return;
        }
        if (UserSessionController.getInstance().getCurrentSessionTime() < FREE_PERIOD_TIME) {
            return;
        }
        // tick runs on the timer thread, so the state change and navigation are posted to the UI
        // thread.
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                freePeriodCanceled();
            }
        });
        timer.cancel();
    }

    private void freePeriodCanceled() {
        freePeriod = false;
        localPropertyController.setProperty("IS_FREE_PERIOD", false);
        localPropertyController.setProperty("IS_FREE_PERIOD_CANCELED", true);
        MainActivity.getInstance();
        // Pro accounts keep their current screen and get no dialog.
        if (ProAccountController.getInstance().isProAccount()) {
            return;
        }
        NavigationController.getInstance().navigateToEducationScreen();
        DialogController.getInstance().showFreePeriodCancelDialog();
    }

    /**
     * Returns false whatever the stored flag holds.
     */
    public boolean isFreePeriod() {
        return false;
    }
}
