/*
 * Turns an incoming push intent into either an in-app event or a system notification.
 * generateNotification parses the message, action type and entity id from the intent's string
 * extras into a PushEvent and picks a path by action type. Offer pushes first look the offer up in
 * the local database and start an offers refresh when it is missing. Both paths then drop pushes
 * with an empty message, post the event on the default EventBus while WogApp reports the app open,
 * and otherwise build a notification that opens MainActivity with the event attached.
 */
package ua.lorroto.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import de.greenrobot.event.EventBus;

import ua.lorroto.R;
import ua.lorroto.database.DatabaseApi;
import ua.lorroto.database.entity.Offer;
import ua.lorroto.eventbus.PushEvent;
import ua.lorroto.network.command.GetOffersCommand;
import ua.lorroto.ui.WogApp;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.utils.dev.FileLog;
import ua.lorroto.utils.dev.Logger;

public class NotificationHelper
{
    public static final String EXTRA_MESSAGE = "message";

    public static final String EXTRA_ACTION_TYPE = "actionType";

    public static final String EXTRA_ENTITY_ID = "entityId";

    public static final int NOTIFICATION_ID = 1;


    public static void generateNotification(Context context, Intent intent)
    {
        // getExtras() must be non-null here; GcmIntentService calls this only after checking that
        // the extras are non-empty.
        String msg = intent.getExtras().getString(EXTRA_MESSAGE);
        Logger.d("NotificationHelper generateNotification() message: " + msg);

        int actionType = -1;
        if (intent.hasExtra(EXTRA_ACTION_TYPE))
        {
            // Action type and entity id arrive as string extras: "3" parses to OFFER, and a
            // non-numeric value makes parseInt throw NumberFormatException.
            actionType = Integer.parseInt(intent.getStringExtra(EXTRA_ACTION_TYPE));
        }

        int entityId = -1;
        if (intent.hasExtra(EXTRA_ENTITY_ID))
        {
            entityId = Integer.parseInt(intent.getStringExtra(EXTRA_ENTITY_ID));
        }

        PushEvent pushEvent = new PushEvent(msg, actionType, entityId);

        switch (actionType)
        {

            case PushAction.OFFER:
                showOfferNotification(context, pushEvent);
                break;

            // QUESTIONNAIRE, INFO, the -1 used for a missing action type, and any unknown value
            // all take the info path.
            case PushAction.QUESTIONNAIRE:
            case PushAction.INFO:
            default:
                showInfoNotification(context, pushEvent);
                break;
        }
    }


    private static void showInfoNotification(Context context, PushEvent pushEvent)
    {
        if (!TextUtils.isEmpty(pushEvent.getMessage()))
        {
            // While the app is open, the event goes to EventBus subscribers instead of the
            // notification shade.
            if (WogApp.get().isAppOpen())
            {
                EventBus.getDefault().post(pushEvent);
            }
            else
            {
                sendNotification(context, pushEvent);
            }
        }
    }


    private static void showOfferNotification(Context context, PushEvent pushEvent)
    {
        DatabaseApi dbApi = DatabaseApi.get();
        FileLog.appendLog("pushEvent.getEntityId(): " + pushEvent.getEntityId());
        // The entity id is used as the offer's server-side id; a -1 from a missing extra is looked
        // up like any other value.
        Offer offer = dbApi.getOfferByServerId(pushEvent.getEntityId());
        FileLog.appendLog("offer: " + offer);

        // Offer not stored locally yet: refresh the offers from the server
        if (offer == null)
        {
            GetOffersCommand getOffersCommand = new GetOffersCommand();
            // The refresh starts with an empty Bundle, and the push below is handled whether or
            // not the offer was found.
            getOffersCommand.execute(new Bundle());
        }

        if (!TextUtils.isEmpty(pushEvent.getMessage()))
        {
            if (WogApp.get().isAppOpen())
            {
                EventBus.getDefault().post(pushEvent);
            }
            else
            {
                sendNotification(context, pushEvent);
            }
        }
    }


    /**
     * NOTIFICATION_ID is fixed, so each new push replaces the previous notification. CLEAR_TOP
     * with SINGLE_TOP reuses a running MainActivity, which then receives the event through
     * onNewIntent. FLAG_ONE_SHOT lets the PendingIntent fire only once; FLAG_UPDATE_CURRENT gives
     * it this push's extras instead of those of an earlier one still waiting.
     */
    private static void sendNotification(Context context, PushEvent pushEvent)
    {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent myIntent = new Intent(context, MainActivity.class);
        // putExtra accepts the PushEvent only as a Serializable or Parcelable, and the receiving
        // activity must read it under this same key.
        myIntent.putExtra("extra_push_event", pushEvent);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with the same target means every push maps to one PendingIntent slot.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, myIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.logo_wog)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(pushEvent.getMessage())
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setAutoCancel(true);

        mBuilder.setContentIntent(contentIntent);

        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

}
