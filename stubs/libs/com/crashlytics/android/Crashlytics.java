/*
 * Stand-in for Crashlytics (not served; the real library can't be had here): a kit that reports
 * nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
