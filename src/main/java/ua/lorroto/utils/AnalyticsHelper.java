/*
 * Sends one analytics event, category GasStation and action BuildRoute, through the app's shared
 * tracker.
 */
package ua.lorroto.utils;

import com.google.android.gms.analytics.HitBuilders;

import ua.lorroto.ui.WogApp;

public class AnalyticsHelper {

    public static void sendEventOnRouteBtnClick() {
        WogApp.get().getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("GasStation")
                .setAction("BuildRoute")
                .build());
    }
}
