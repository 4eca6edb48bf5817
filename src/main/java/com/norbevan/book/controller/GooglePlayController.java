/*
 * Opens another app, or its store listing when it can't be launched. runAppOrOpenPlayMarket starts
 * the package if the package manager has a launch intent for it; otherwise it falls back to
 * openPlayMarket. openPlayMarket tries the Play Store's market scheme first and, when no app
 * handles that, opens the same listing as a web page.
 */
package com.norbevan.book.controller;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norbevan.book.MainActivity;

// Google Play: run an installed app or open its store page
public class GooglePlayController {

    public void runAppOrOpenPlayMarket(Context context, String packageName) {
        // Null when the package is not installed or has no launcher activity.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            context.startActivity(launchIntent);
        } else {
            openPlayMarket(context, packageName);
        }
    }

    // the review: the app's own store page
    public void showReviewFlow(MainActivity mainActivity) {
        openPlayMarket(mainActivity, mainActivity.getPackageName());
    }

    private void openPlayMarket(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
