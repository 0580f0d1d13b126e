/*
 * Stand-in for the Google Maps Android API (not served in a support-library version): makes
 * marker icons from drawable resources.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
