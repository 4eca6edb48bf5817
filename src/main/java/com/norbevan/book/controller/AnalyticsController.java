/*
 * Records app events by writing them to the debug log through LogController, using a lazily
 * created shared instance. trackRate logs a completed-rating event, then one of two events that
 * split the ratings at five stars.
 */
package com.norbevan.book.controller;

import com.norbevan.book.model.AnalyticsParams;

// app events, written to the log
public class AnalyticsController {
    private static AnalyticsController instance;

    public static AnalyticsController getInstance() {
        if (instance == null) {
            instance = new AnalyticsController();
        }
        return instance;
    }

    public void trackEventWithoutValue(String event) {
        LogController.log(LogTypeEnum.DEBUG, "analytics: " + event);
    }

    public void trackRate(int stars) {
        trackEventWithoutValue(AnalyticsParams.RATE_FLOW_COMPLETED);
        trackEventWithoutValue(stars == 5 ? AnalyticsParams.RATE_5_STAR : AnalyticsParams.RATE_LESS_THAN_5_STAR);
    }
}
