/*
 * Opens map apps through implicit view intents. openMap records an analytics event, then builds a
 * geo: URI holding a point and a label. It first targets the Google Maps activity by class name,
 * then falls back to any app that handles the URI. launchGoogleMaps builds a maps.google.com web
 * URL with an optional start and a required destination. It shows a toast when the destination is
 * empty or no app can open it.
 */
package ua.lorroto.utils.qr;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

import ua.lorroto.R;
import ua.lorroto.ui.view.CustomToast;
import ua.lorroto.utils.AnalyticsHelper;

public class RouteHelper {

    public static void openMap(Context context, double latitude, double longitude, String info) {
        // A null context returns before the analytics event is sent.
        if (context == null) {
            return;
        }
        AnalyticsHelper.sendEventOnRouteBtnClick();
        // Locale.ENGLISH keeps a dot as the decimal separator, so 50.45, 30.52 and "Shop" give
        // "geo:0,0?q=50.450000,30.520000(Shop)".
        String uri = String.format(Locale.ENGLISH, "geo:0,0?q=%f,%f(%s)", latitude, longitude, info);
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(uri));
            // Pins the intent to the Google Maps activity, and ActivityNotFoundException sends
            // control to the generic fallback below.
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If the fallback also fails, the error is only printed and the user sees nothing.
            try {
                e.printStackTrace();
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(uri));
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void launchGoogleMaps(Context context, String destination) {
        // A null source leaves out the saddr parameter.
        launchGoogleMaps(context, null, destination);
    }

    public static void launchGoogleMaps(Context context, String source, String destination) {
        if (TextUtils.isEmpty(destination)) {
            CustomToast.showTextToast("Error, Unknown destination address!");
        } else {
            Uri.Builder builder = new Uri.Builder();
            builder.scheme("http");
            builder.authority("maps.google.com");
            builder.appendPath("maps");
            if (!TextUtils.isEmpty(source)) {
                builder.appendQueryParameter("saddr", source);
            }
            builder.appendQueryParameter("daddr", destination);

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                CustomToast.showTextToast(context.getString(R.string.error_app_not_found));
            }
        }
    }
}
