/*
 * Stand-in for the Google Maps Android API (not served in a support-library version): the map's
 * UI switches that the app sets. The stand-in map draws no controls, so they change nothing.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
