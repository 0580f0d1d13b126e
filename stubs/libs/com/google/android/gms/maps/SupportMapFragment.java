/*
 * Stand-in for the Google Maps Android API (not served in a support-library version): a support
 * Fragment that holds one GoogleMap stand-in and shows it. Callbacks given to getMapAsync are
 * called on the main thread, after the fragment's view exists, never during the call.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> mCallbacks = new ArrayList<>();
    private GoogleMap mMap;

    private final Runnable mReady = new Runnable() {
        @Override
        public void run() {
            if (getView() == null) {
                return;
            }
            List<OnMapReadyCallback> callbacks = new ArrayList<>(mCallbacks);
            mCallbacks.clear();
            for (OnMapReadyCallback callback : callbacks) {
                callback.onMapReady(mMap);
            }
        }
    };

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        mCallbacks.add(callback);
        if (getView() != null) {
            postReady();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mMap == null) {
            mMap = new GoogleMap(inflater.getContext());
        }
        postReady();
        return mMap.createView(inflater.getContext());
    }

    @Override
    public void onDestroyView() {
        mHandler.removeCallbacks(mReady);
        mMap.dropView();
        super.onDestroyView();
    }

    private void postReady() {
        mHandler.removeCallbacks(mReady);
        mHandler.post(mReady);
    }
}
