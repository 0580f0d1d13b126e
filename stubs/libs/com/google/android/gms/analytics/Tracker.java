/*
 * Stand-in for Google Analytics (play-services-analytics can't be had in a version that fits):
 * a tracker that records every hit in memory instead of sending it.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String mTrackingId;
    private final List<Map<String, String>> mSentHits = new ArrayList<>();
    private String mScreenName;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public synchronized void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    /**
     * Records the hit with the tracking id ("&tid") and the current screen name ("&cd").
     */
    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("&tid", mTrackingId);
        if (mScreenName != null) {
            hit.put("&cd", mScreenName);
        }
        mSentHits.add(hit);
    }

    /**
     * Every hit sent so far, oldest first.
     */
    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<>(mSentHits);
    }
}
