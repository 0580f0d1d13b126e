package ua.lorroto.eventbus.event;

import ua.lorroto.eventbus.EventStatus;
import ua.lorroto.eventbus.EventType;

/**
 * Class for getting info about success or
 * failure of a network request
 */
public class NetworkEvent extends BaseNetworkEvent {

    private EventType eventType;
    /**
     * Fixed at construction; only eventType has a setter.
     */
    private boolean isNeedReload;

    /**
     * Initialize this class for get info about success or
     * failure request
     */
    public NetworkEvent(EventType eventType, EventStatus eventStatus,
                        String errorMessage, boolean isNeedReload) {
        super(eventStatus, errorMessage);
        this.eventType = eventType;
        this.isNeedReload = isNeedReload;
    }

    public EventType getEventType()
    {
        return eventType;
    }

    /**
     * Only eventType can change after construction; status, message and isNeedReload stay fixed.
     */
    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public boolean isNeedReload() {
        return isNeedReload;
    }
}
