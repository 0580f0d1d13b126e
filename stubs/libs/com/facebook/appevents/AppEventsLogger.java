/*
 * Stand-in for the Facebook app events logger (the served SDK throws on these calls without its
 * merged manifest set-up): both calls are no-ops.
 */
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
