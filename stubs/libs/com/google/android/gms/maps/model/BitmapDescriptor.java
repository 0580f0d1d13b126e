/*
 * Stand-in for the Google Maps Android API (not served in a support-library version): a marker
 * icon, held as a drawable resource id.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int mResId;

    BitmapDescriptor(int resId) {
        mResId = resId;
    }

    public int getResourceId() {
        return mResId;
    }
}
