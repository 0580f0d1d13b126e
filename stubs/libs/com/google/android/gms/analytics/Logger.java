/*
 * Stand-in for Google Analytics (play-services-analytics can't be had in a version that fits):
 * its log level switch.
 */
package com.google.android.gms.analytics;

public class Logger {

    private int mLogLevel;

    Logger() {
    }

    public void setLogLevel(int level) {
        mLogLevel = level;
    }
}
