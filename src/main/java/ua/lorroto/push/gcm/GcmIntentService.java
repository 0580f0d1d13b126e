/*
 * Handles each GCM broadcast intent on the IntentService worker thread, one at a time. It forwards
 * only regular messages with non-empty extras to NotificationHelper, then releases the wake lock
 * held for the intent.
 */
package ua.lorroto.push.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import ua.lorroto.push.NotificationHelper;
import ua.lorroto.utils.dev.Logger;

public class GcmIntentService extends IntentService {

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.d("GcmIntentService intent: " + intent.getAction());

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging googleCloudMessaging = GoogleCloudMessaging.getInstance(this);
        String messageType = googleCloudMessaging.getMessageType(intent);

        Logger.d("GcmIntentService messageType: " + messageType);
        // Other message types, such as deleted-messages or send-error notices, are ignored, but
        // they still complete the wakeful intent.
        if (!extras.isEmpty() && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            NotificationHelper.generateNotification(this, intent);
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

}
