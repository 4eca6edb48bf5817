/*
 * Decides when to show a rating dialog and records the user's answer, using a RateMe record loaded
 * once when the singleton is built. tryShowRateDialog passes a chain of gates before
 * showRateDialog bumps the show counter, saves and opens the dialog: not yet rated, pro account,
 * then timing rules drawn from UserSessionController. rate is then called with the chosen score
 * and marks the record rated, so later attempts stop at the first gate.
 */
package com.norbevan.book.controller;

import android.widget.Toast;

import com.norbevan.book.MainActivity;
import com.norbevan.book.R;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.RateMe;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.view.RateDialogFragment;

public class RateMeController {
    private static RateMeController instance;

    /**
     * Read once at construction; every later change goes to this same object and is written back
     * through save.
     */
    private RateMe data = (RateMe) DataController.getInstance().getDataFromLocal(DataProviderEnum.RATE_ME);

    /**
     * Created lazily on the first call; later calls return the same controller and so the same
     * data object.
     */
    public static RateMeController getInstance() {
        if (instance == null) {
            instance = new RateMeController();
        }
        return instance;
    }

    public void tryShowRateDialog() {
        // Makes sure the session timer is running
        UserSessionController.getInstance();
        if (data.isRated()) return;

        ProAccountController proAccountController = ProAccountController.getInstance();
        if (!proAccountController.isProAccount()) return;

        if (!showRulesIsOk()) return;

        showRateDialog();
    }

    private boolean showRulesIsOk() {
        boolean result;
        // The number of earlier displays picks the rule set: 0 gives FIRST, 1 gives SECOND, and 2
        // or more gives REMAINING.
        int showCount = data.getShowCount();
        RateMe.ShowRulesTypeEnum showRulesType;
        if (showCount == 0) {
            showRulesType = RateMe.ShowRulesTypeEnum.FIRST;
        } else if (showCount == 1) {
            showRulesType = RateMe.ShowRulesTypeEnum.SECOND;
        } else {
            showRulesType = RateMe.ShowRulesTypeEnum.REMAINING;
        }

        UserSessionController userSessionController = UserSessionController.getInstance();
        // Times are in seconds; earlier rules fall through to the later ones
        switch (showRulesType) {
            case FIRST:
                result = userSessionController.getAppTotalTime() > 600 &&
                    userSessionController.getCurrentSessionTime() > 180;
                if (result) return true;
            case SECOND:
                result = userSessionController.getAppTotalTime() > 1800 &&
                        userSessionController.getCurrentSessionTime() > 180;
                // Example: showCount 1, total time 2000 s, session 200 s and last shown 90000 s
                // ago passes; last shown 80000 s ago fails the one-day (86400 s) gap.
                result = result && (Tools.getNowInSeconds() - data.getLastShowDate()) > 86400;
                if (result) return true;
            case REMAINING:
                result = userSessionController.getAppTotalTime() > 3600 &&
                        userSessionController.getCurrentSessionTime() > 180;
                result = result && (Tools.getNowInSeconds() - data.getLastShowDate()) > 86400;
                if (result) return true;
                break;
            default:
                break;
        }

        return false;
    }

    public void showRateDialog() {
        // Time and count are stored and saved before the dialog opens, so the next showRulesIsOk
        // call already sees this display.
        data.setLastShowDate(Tools.getNowInSeconds());
        data.setShowCount(data.getShowCount() + 1);
        save();

        RateDialogFragment rateDialogFragment = new RateDialogFragment();
        rateDialogFragment.show(MainActivity.getInstance().getSupportFragmentManager(), "RateDialog");
        AnalyticsController.getInstance().trackEventWithoutValue("RATE_DIALOG_SHOWN");
    }

    private void save() {
        DataController.getInstance().saveDataToLocal(DataProviderEnum.RATE_ME, data);
    }

    public void rate(int rateResult) {
        AnalyticsController.getInstance().trackRate(rateResult);

        final MainActivity mainActivity = MainActivity.getInstance();
        // Only a score of exactly 5 opens the store review flow; every other score shows a short
        // toast.
        if (rateResult == 5) {
            GooglePlayController controller = new GooglePlayController();
            controller.showReviewFlow(mainActivity);
        } else {
            Toast.makeText(mainActivity, mainActivity.getString(R.string.reward_item_2), Toast.LENGTH_SHORT).show();
        }
        // Marked rated whatever the score, so tryShowRateDialog returns at its first check from
        // now on.
        data.setRated(true);
        save();
    }
}
