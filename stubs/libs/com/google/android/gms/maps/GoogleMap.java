/*
 * Stand-in for the Google Maps Android API (not served in a support-library version): a map with
 * no tiles. It keeps the camera and the markers, and its view shows each marker as a small
 * clickable image placed by a Mercator projection around the camera target.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        /**
         * @return true if the tap was handled; false lets the map centre on the marker.
         */
        boolean onMarkerClick(Marker marker);
    }

    /**
     * Empty here, while the Maps API's CancelableCallback declares onFinish and onCancel.
     */
    public interface CancelableCallback {
    }

    private final Context mContext;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private final Runnable mRedraw = this::redraw;
    private OnMarkerClickListener mOnMarkerClickListener;
    private boolean mMyLocationEnabled;
    private LatLng mTarget = new LatLng(0, 0);
    private float mZoom = 2;
    private int mNextId;
    private MapLayout mView;

    GoogleMap(Context context) {
        mContext = context.getApplicationContext();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + mNextId++, options, mRedraw);
        mMarkers.add(marker);
        if (mView != null) {
            addMarkerView(marker);
        }
        return marker;
    }

    public void clear() {
        mMarkers.clear();
        if (mView != null) {
            mView.removeAllViews();
        }
    }

    /**
     * Any zoom is stored as given. The Maps API instead limits zoom to the map's minimum and
     * maximum.
     */
    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            mTarget = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            mZoom = update.zoom;
        }
        if (mView != null) {
            mView.requestLayout();
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * Moves at once, ignoring durationMs and callback. The Maps API animates over the duration and
     * reports to the callback.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
    }

    /**
     * Only stores the flag, with no permission check. The Maps API throws SecurityException when
     * location permission is missing.
     */
    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    /**
     * The device's last known fix (GPS first, then network) while my-location is enabled; else
     * null.
     */
    public Location getMyLocation() {
        if (!mMyLocationEnabled) {
            return null;
        }
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission or no such provider: try the next one.
            }
        }
        return null;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    /**
     * Makes the view that shows this map, for the fragment's onCreateView.
     */
    View createView(Context context) {
        mView = new MapLayout(context);
        for (Marker marker : mMarkers) {
            addMarkerView(marker);
        }
        return mView;
    }

    void dropView() {
        mView = null;
    }

    private void addMarkerView(final Marker marker) {
        ImageView view = new ImageView(mView.getContext());
        int min = Math.round(16 * mView.getResources().getDisplayMetrics().density);
        view.setMinimumWidth(min);
        view.setMinimumHeight(min);
        view.setTag(marker);
        view.setContentDescription(marker.getId());
        showIcon(view, marker.getIcon());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMarkerTap(marker);
            }
        });
        mView.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void onMarkerTap(Marker marker) {
        // When no listener is set or it returns false, this only centres on the marker. The Maps
        // API also opens the marker's info window.
        if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(marker)) {
            moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), mZoom));
        }
    }

    private void redraw() {
        if (mView != null) {
            for (int i = 0; i < mView.getChildCount(); i++) {
                ImageView view = (ImageView) mView.getChildAt(i);
                showIcon(view, ((Marker) view.getTag()).getIcon());
            }
            mView.requestLayout();
        }
    }

    private static void showIcon(ImageView view, BitmapDescriptor icon) {
        if (icon != null) {
            view.setImageResource(icon.getResourceId());
        } else {
            view.setImageDrawable(new ColorDrawable(Color.RED));
        }
    }

    /**
     * Lays each marker out with its bottom centre on its projected point.
     */
    private final class MapLayout extends FrameLayout {

        MapLayout(Context context) {
            super(context);
            setBackgroundColor(0xFFE8EEF0);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            double scale = 256 * getResources().getDisplayMetrics().density * Math.pow(2, mZoom);
            double originX = worldX(mTarget, scale) - getWidth() / 2.0;
            double originY = worldY(mTarget, scale) - getHeight() / 2.0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                LatLng position = ((Marker) child.getTag()).getPosition();
                if (position == null) {
                    continue;
                }
                int x = (int) Math.round(worldX(position, scale) - originX);
                int y = (int) Math.round(worldY(position, scale) - originY);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                child.layout(x - w / 2, y - h, x - w / 2 + w, y);
            }
        }

        private double worldX(LatLng latLng, double scale) {
            return (latLng.longitude + 180) / 360 * scale;
        }

        private double worldY(LatLng latLng, double scale) {
            double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latLng.latitude))));
            return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale;
        }
    }
}
