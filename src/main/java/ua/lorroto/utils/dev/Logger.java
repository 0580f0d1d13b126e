/*
 * Static logging helpers that forward messages to Android logcat only when Config.LOG_LEVEL equals
 * DEBUG. The single-argument d overload also appends the message through FileLog, and every error
 * overload ends in e(tag, message) under the shared TAG.
 */
package ua.lorroto.utils.dev;

import android.text.TextUtils;
import android.util.Log;

import ua.lorroto.utils.Config;

public class Logger {

    public static final String TAG = "WogLogger";

    public static void d(String message) {
        d(TAG, message);
        // Runs after the level check returns, so the message reaches the file even when logcat
        // output is off.
        FileLog.appendLog(message);
    }

    public static void d(String tag, String message) {
        // Empty or null messages are dropped here, but not in the error path.
        if (Config.LOG_LEVEL == LogLevel.DEBUG && !TextUtils.isEmpty(message)) {
            Log.d(tag, message);
        }
    }

    public static void e(String message) {
        e(TAG, message);
    }

    public static void e(String tag, String message) {
        try {
            if (Config.LOG_LEVEL == LogLevel.DEBUG) {
                Log.e(tag, message);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static void e(Throwable throwable) {
        if (throwable != null) {
            // The throwable's message becomes the log text; the stack trace itself is not logged.
            e(throwable.getMessage(), throwable, false);
        }
    }

    public static void e(String message, Throwable throwable, boolean sendToServer) {
        e(TAG, message);
        if (sendToServer) {
            if (Config.isRelease()) {
            }
        }
    }
}
