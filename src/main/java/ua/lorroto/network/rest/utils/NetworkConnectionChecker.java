package ua.lorroto.network.rest.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells whether the device is online and notifies listeners, on the main thread, when that
 * changes.
 */
public class NetworkConnectionChecker {

    private final Context mContext;
    private final List<OnConnectivityChangedListener> mListeners = new CopyOnWriteArrayList<>();
    private boolean mIsConnected;

    public NetworkConnectionChecker(Context context) {
        mContext = context.getApplicationContext();
        mIsConnected = isConnectedNow();
        // The sticky broadcast delivered on registering reports the current state, which is not a
        // change, so listeners hear only real changes.
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean isConnected = isConnectedNow();
                if (isConnected != mIsConnected) {
                    mIsConnected = isConnected;
                    for (OnConnectivityChangedListener listener : mListeners) {
                        listener.connectivityChanged(isConnected);
                    }
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public boolean isConnectedNow() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * Blocking name lookup of the host; call it off the main thread.
     */
    public boolean checkHost(String host) {
        try {
            InetAddress.getByName(host);
            return true;
        } catch (UnknownHostException e) {
            return false;
        }
    }

    public void registerListener(OnConnectivityChangedListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(OnConnectivityChangedListener listener) {
        mListeners.remove(listener);
    }

    public interface OnConnectivityChangedListener {
        void connectivityChanged(boolean availableNow);
    }
}
