/*
 * Stand-in for Google Analytics (play-services-analytics can't be had in a version that fits):
 * its log level switch, which has nothing to act on.
 */
package com.google.android.gms.analytics;

public class Logger {

    Logger() {
    }

    public void setLogLevel(int level) {
    }
}
