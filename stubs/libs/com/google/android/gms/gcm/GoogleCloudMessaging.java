/*
 * Stand-in for Google Cloud Messaging (not served; the real library can't be had here). No
 * network is used: register() derives a fixed registration token from the app package and the
 * sender ids, and fails as the service would when the device has no connection.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static GoogleCloudMessaging sInstance;

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * One instance per application.
     */
    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new GoogleCloudMessaging(context);
        }
        return sInstance;
    }

    /**
     * Blocking, so not for the main thread.
     *
     * @throws IOException "SERVICE_NOT_AVAILABLE" while no network is connected.
     */
    public String register(String... senderIds) throws IOException {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        String key = mContext.getPackageName() + ":" + TextUtils.join(",", senderIds);
        return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /**
     * The intent's "message_type" extra; a plain data message has none.
     */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
