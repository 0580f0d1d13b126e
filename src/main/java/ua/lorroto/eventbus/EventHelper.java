/*
 * Static helpers that build event objects and post them on greenrobot EventBus's default bus, so
 * senders never handle the bus directly. Most methods post at once, on the calling thread. The two
 * sendNetworkEventOnUiThread methods instead queue the post on a Handler bound to the main looper,
 * and can run an optional callback just before it. The several overloads differ only in the event
 * class they accept, and the argument's static type picks the overload. getNetworkEvent builds an
 * event without posting it, so a caller can pass it on later.
 */
package ua.lorroto.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import de.greenrobot.event.EventBus;

import ua.lorroto.eventbus.event.BusEvent;
import ua.lorroto.eventbus.event.CheckOfferEvent;
import ua.lorroto.eventbus.event.GetFuelPriceEvent;
import ua.lorroto.eventbus.event.NetworkEvent;
import ua.lorroto.eventbus.event.NetworkRegistrationCardEvent;
import ua.lorroto.eventbus.event.TitlePageIndicatorEvent;

public class EventHelper
{

    /**
     * Created once in the static initializer and shared by every call. It is bound to the main
     * looper, so posting to it works from any thread, even one with no Looper of its own.
     */
    private static Handler mHandler;


    static {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Use this method when needed signal about success or
     * failure request
     */
    public static void sendEvent(EventType eventType,
                                 EventStatus eventStatus,
                                 String errorMessage,
                                 boolean isNeedReload)
    {
        // Builds a NetworkEvent and delegates to sendEvent(NetworkEvent), so it posts on the
        // caller's thread just like the other senders.
        NetworkEvent networkEvent = new NetworkEvent(eventType, eventStatus,
                errorMessage, isNeedReload);
        sendEvent(networkEvent);
    }

    public static void sendBusEvent(EventType eventType){
        BusEvent busEvent = new BusEvent(eventType);
        EventBus.getDefault().post(busEvent);
    }

    public static void sendTitlePageIndicatorEvent(MotionEvent motionEvent){
        EventBus.getDefault().post(new TitlePageIndicatorEvent(motionEvent));
    }

    public static void sendNetworkRegistrationCardEvent(EventType eventType,
                                                        EventStatus eventStatus,
                                                        String errorMessage,
                                                        boolean isNeedReload,
                                                        String contact,
                                                        String cardNumber){
        // The subclass instance goes through the NetworkEvent overload, so it is posted as built,
        // with its contact and card number.
        NetworkRegistrationCardEvent event = new NetworkRegistrationCardEvent(eventType, eventStatus,
                errorMessage, isNeedReload, contact, cardNumber);
        sendEvent(event);
    }

    /**
     * Builds the event without posting it, for later use, for example with
     * sendNetworkEventOnUiThread.
     */
    public static NetworkEvent getNetworkEvent(EventType eventType,
                                                 EventStatus eventStatus,
                                                 String errorMessage,
                                                 boolean isNeedReload)
    {
        return new NetworkEvent(eventType, eventStatus,
                errorMessage, isNeedReload);
    }

    public static void sendEvent(NetworkEvent networkEvent)
    {
        EventBus.getDefault().post(networkEvent);
    }

    public static void sendNetworkEvent(NetworkEvent networkEvent)
    {
        EventBus.getDefault().post(networkEvent);
    }

    /**
     * GetFuelPriceEvent extends BaseNetworkEvent rather than NetworkEvent, so it needs this
     * overload of its own.
     */
    public static void sendNetworkEvent(final GetFuelPriceEvent getFuelPriceEvent)
    {
        EventBus.getDefault().post(getFuelPriceEvent);
    }

    public static void sendNetworkEventOnUiThread(final NetworkEvent networkEvent)
    {
        sendNetworkEventOnUiThread(networkEvent, null);
    }

    public static void sendNetworkEventOnUiThread(final NetworkEvent networkEvent, final OnUiThreadCallback onUiThreadCallback)
    {
        // The Runnable runs later on the main thread, not inside this call. The callback always
        // runs before the event is posted. A null callback, as the one-argument overload passes,
        // is skipped.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onUiThreadCallback != null) {
                    onUiThreadCallback.onUiThread();
                }
                sendNetworkEvent(networkEvent);
            }
        });
    }

    /**
     * A hook that sendNetworkEventOnUiThread runs on the main thread just before it posts the
     * event.
     */
    public interface OnUiThreadCallback
    {
        void onUiThread();
    }

    public static void sendEvent(CheckOfferEvent checkOfferEvent)
    {
        EventBus.getDefault().post(checkOfferEvent);
    }

}
