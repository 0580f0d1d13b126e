/*
 * Stand-in for the Google Maps Android API (not served in a support-library version): a marker
 * on a map. Each change is reported to the map that owns it, so its view follows.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final String mId;
    private final Runnable mOnChange;
    private LatLng mPosition;
    private BitmapDescriptor mIcon;

    /**
     * Made by the map only; onChange redraws the marker.
     */
    public Marker(String id, MarkerOptions options, Runnable onChange) {
        mId = id;
        mPosition = options.getPosition();
        mIcon = options.getIcon();
        mOnChange = onChange;
    }

    public String getId() {
        return mId;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
        mOnChange.run();
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
        mOnChange.run();
    }
}
