/*
 * Obtains a GCM registration token, caches it in SharedPrefFacade together with the app version
 * code, and sends it to the server through NetworkRequester.updatePushToken. registerGCM reuses
 * the cached token only when it was stored under the current version. Otherwise it clears the
 * cache and the sent flag and registers on a background AsyncTask, whose result is stored and sent
 * on the main thread. checkPlayServices is a separate availability check that callers can run
 * before registering.
 */
package ua.lorroto.push.gcm;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import ua.lorroto.network.NetworkRequester;
import ua.lorroto.utils.DeviceHelper;
import ua.lorroto.utils.SharedPrefFacade;
import ua.lorroto.utils.dev.Logger;

public class GcmHelper {

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final String PROJECT_ID = "YOUR_GCM_SENDER_ID";


    public static void registerGCM(Context context) {
        String gcmId = getRegistrationId(context);
        Logger.d("@@@ Push pushToken: " + gcmId);

        Logger.d("@@@ Push isPushTokenSended: " + SharedPrefFacade.isPushTokenSended());

        if (TextUtils.isEmpty(gcmId)) {
            SharedPrefFacade.setPushToken("");
            SharedPrefFacade.setIsPushTokenSended(false);

            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
            registerInBackground(context, gcm);
        } else {
            // A valid token that has not reached the server yet is sent again on every call until
            // isPushTokenSended reports true.
            if (!SharedPrefFacade.isPushTokenSended()) {
                NetworkRequester.updatePushToken(context, gcmId);
            }
        }
    }


    private static void registerInBackground(final Context context,
                                             final GoogleCloudMessaging gcmInstance) {
        new AsyncTask<GoogleCloudMessaging, Void, String>() {
            @Override
            protected String doInBackground(GoogleCloudMessaging... gcms) {
                String gcmId = "";

                try {
                    // gcms[0] is the instance passed to execute; if it is null, a fresh instance
                    // is fetched instead.
                    GoogleCloudMessaging gcm = gcms[0];
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    // register is a blocking network call, which is why it runs in doInBackground.
                    // If one of the caught exceptions occurs, gcmId stays empty, onPostExecute
                    // does nothing, and the next registerGCM call tries again.
                    gcmId = gcm.register(PROJECT_ID);

                    Logger.d("@@@ Push pushToken from google: " + gcmId);
                } catch (IOException | IndexOutOfBoundsException | NullPointerException ex) {
                    ex.printStackTrace();
                }

                return gcmId;
            }

            @Override
            protected void onPostExecute(String gcmId) {
                String storedGcmId = SharedPrefFacade.getPushToken();

                if (!TextUtils.isEmpty(gcmId)) {
                    // After registerGCM has cleared the stored token, any non-empty result passes
                    // this check. Storing the version code is what lets getRegistrationId accept
                    // the token later.
                    if (TextUtils.isEmpty(storedGcmId)
                            || !storedGcmId.equals(gcmId)) {
                        SharedPrefFacade.setPushToken(gcmId);
                        SharedPrefFacade.setAppVersion(DeviceHelper.getVersionCode(context));
                        NetworkRequester.updatePushToken(context, gcmId);
                    }
                }
            }

        }.execute(gcmInstance, null, null);
    }


    private static String getRegistrationId(Context context) {
        String registrationId;

        registrationId = SharedPrefFacade.getPushToken();
        if (registrationId.isEmpty()) {
            return "";
        }

        // A token stored under another app version is discarded
        int registeredVersion = SharedPrefFacade.getAppVersion();
        int currentVersion = DeviceHelper.getVersionCode(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }


    public static boolean checkPlayServices(Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            // Recoverable errors show the Play Services dialog, whose result returns to the
            // activity with request code 9000; false is returned in both cases.
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

}
