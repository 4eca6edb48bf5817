/*
 * Singleton entry point for sending tracking maps; the one-argument send forwards to the
 * two-argument form with a null uri.
 */
package com.norbevan.book.controller;

import java.util.Map;

public class TrackingController {
    private static TrackingController instance;

    public static TrackingController getInstance() {
        if (instance == null) {
            instance = new TrackingController();
        }
        return instance;
    }

    public void send(Map<String, String> map) {
        this.send(map, null);
    }

    public void send(Map<String, String> map, String uri) {
    }
}
