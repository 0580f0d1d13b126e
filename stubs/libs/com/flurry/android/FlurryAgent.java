/*
 * Stand-in for the Flurry analytics agent (no served version has the calls the app makes):
 * every call is a no-op.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static void setLogEvents(boolean logEvents) {
    }

    public static void setLogLevel(int level) {
    }

    public static void init(Context context, String apiKey) {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }
}
