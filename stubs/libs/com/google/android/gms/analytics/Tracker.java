/*
 * Stand-in for Google Analytics (play-services-analytics can't be had in a version that fits):
 * a tracker that sends nothing.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    /**
     * The hit is dropped.
     */
    public void send(Map<String, String> params) {
    }
}
