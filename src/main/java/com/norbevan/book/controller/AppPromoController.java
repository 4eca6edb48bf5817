package com.norbevan.book.controller;

import com.norbevan.book.model.Constants;

// the library's app promos: an app is "new" until its tile is clicked
public class AppPromoController {
    // in the order of the library's tiles
    private static final String[] APP_PACKAGES = {
            Constants.PDD_APP,
            Constants.PDD_EXAM_APP,
            Constants.CAR_TUTORIAL_APP,
            Constants.MEDICAL_AID_APP,
            Constants.LAWYER_APP};

    public String getAppPackage(int index) {
        return APP_PACKAGES[index];
    }

    public boolean isNewApp(String appPackage) {
        return !new LocalPropertyController().isAppPromoClicked(appPackage);
    }

    public boolean appClicked(String appPackage) {
        return new LocalPropertyController().appPromoClicked(appPackage);
    }

    public int getNewAppsCount() {
        int count = 0;
        for (String appPackage : APP_PACKAGES) {
            if (isNewApp(appPackage)) {
                count++;
            }
        }
        return count;
    }
}
