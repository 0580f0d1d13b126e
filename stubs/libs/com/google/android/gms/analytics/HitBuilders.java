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
}
