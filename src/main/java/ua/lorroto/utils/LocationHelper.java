package ua.lorroto.utils;

import android.content.Context;
import android.location.LocationManager;

public class LocationHelper {

    /**
     * True if the GPS or the network location provider is on.
     */
    public static boolean isCanGetLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
