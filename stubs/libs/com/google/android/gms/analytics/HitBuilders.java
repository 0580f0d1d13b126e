/*
 * Stand-in for Google Analytics (play-services-analytics can't be had in a version that fits):
 * builds the parameter map of a hit.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class AppViewBuilder {

        /**
         * A screen-view hit ("&t" = "screenview"); the tracker adds the screen name.
         */
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }

    public static class EventBuilder {

        private final Map<String, String> mHit = new HashMap<>();

        public EventBuilder() {
            mHit.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            mHit.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mHit.put("&ea", action);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(mHit);
        }
    }
}
