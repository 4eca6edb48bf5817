/*
 * Counts how long the app is in the foreground and how many sessions it has had, persisting a
 * UserSession record through DataController. Building the singleton starts a Timer that ticks
 * every second. Ticks count only between appResumed and appPaused, which set the foreground flag.
 * Total time is saved every ten counted seconds and on each pause.
 */
package com.norbevan.book.controller;

import com.norbevan.book.MainActivity;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.UserSession;
import com.norbevan.book.tools.Tools;

import java.util.Timer;
import java.util.TimerTask;

public class UserSessionController {
    private static UserSessionController instance;

    private UserSession data;
    private boolean appInForeground;
    /**
     * Seconds counted in the foreground since this controller was created; held only in memory.
     */
    private int currentSessionTime = 0;

    public UserSessionController() {
        DataController dataController = DataController.getInstance();
        data = (UserSession) dataController.getDataFromLocal(DataProviderEnum.USER_SESSION);

        Timer timer = new Timer();
        // Runs on the Timer's own thread: the first tick fires at once, then one every 1000 ms,
        // and the timer is never cancelled here.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                secondTick();
            }
        }, 0, 1000);
    }

    public static UserSessionController getInstance() {
        if (instance == null) {
            instance = new UserSessionController();
        }
        return instance;
    }

    private void secondTick() {
        if (!appInForeground) return;
        currentSessionTime += 1;
        data.setTotalTime(data.getTotalTime() + 1);
        // Example: the record is saved at counted seconds 10, 20 and 30, so at most nine seconds
        // of total time are unsaved between pauses.
        if (currentSessionTime % 10 == 0) {
            saveData();
        }
    }

    private void saveData() {
        DataController.getInstance().saveDataToLocal(DataProviderEnum.USER_SESSION, data);
    }

    public boolean checkSessionValid(String error) {
        System.out.println("NORBEVAN: DEBUG: session is not valid: " + error);
        // Returns true for null or any other error text. Only "device id mismatch", ignoring case,
        // logs the user out and sends them to the login screen, returning false.
        if (error == null || !error.equalsIgnoreCase("device id mismatch")) return true;

        MainActivity mainActivity = MainActivity.getInstance();
        UserController userController = new UserController();
        userController.logout();

        mainActivity.setLoaderVisibility(false);
        mainActivity.setBackAllowed(true);
        NavigationController.getInstance().navigateToLoginScreen(true);
        return false;
    }

    public void appResumed() {
        appInForeground = true;
        if (isFirstLaunch()) {
            firstLaunch();
        }

        // Example: last start 1000 and now 1700 gives 700 >= 600, so the count goes up and the
        // start becomes 1700.
        int now = Tools.getNowInSeconds();
        // A new session starts after 10 minutes since the last session start
        if (now - data.getStartTime() >= 600) {
            newSessionStarted(now);
        }
    }

    private void newSessionStarted(int now) {
        data.setCount(data.getCount() + 1);
        data.setStartTime(now);
    }

    public boolean isFirstLaunch() {
        // A stored first-launch time of 0 means it has never been set.
        return data.getFirstLaunch() == 0;
    }

    public void firstLaunch() {
        data.setFirstLaunch(Tools.getNowInSeconds());
    }

    public void appPaused() {
        appInForeground = false;
        saveData();
    }

    public int getSessionCount() {
        return data.getCount();
    }

    public int getAppTotalTime() {
        return data.getTotalTime();
    }

    public int getCurrentSessionTime() {
        return currentSessionTime;
    }
}
