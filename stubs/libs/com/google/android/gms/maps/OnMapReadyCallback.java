/*
 * Stand-in for the Google Maps Android API (not served in a support-library version): told once
 * the map of a SupportMapFragment can be used.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
