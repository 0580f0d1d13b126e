/*
 * Base for network result events, holding a status and an error message. getErrorMessage turns a
 * null or empty message into "", so callers always get a non-null string.
 */
package ua.lorroto.eventbus.event;

import android.text.TextUtils;

import ua.lorroto.eventbus.EventStatus;

public class BaseNetworkEvent {

    private EventStatus eventStatus;
    private String errorMessage;

    /**
     * Initialize this class for get info about success or
     * failure
     */
    public BaseNetworkEvent(EventStatus eventStatus, String errorMessage) {
        this.eventStatus = eventStatus;
        this.errorMessage = errorMessage;
    }

    public EventStatus getEventStatus()
    {
        return eventStatus;
    }

    public String getErrorMessage()
    {
        return TextUtils.isEmpty(errorMessage) ? "" : errorMessage;
    }
}
