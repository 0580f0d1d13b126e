/*
 * Posts only an EventType, for signals that need no status or payload.
 */
package ua.lorroto.eventbus.event;

import ua.lorroto.eventbus.EventType;

public class BusEvent {

    private EventType eventType;

    public BusEvent(EventType eventType){
        this.eventType = eventType;
    }

    public EventType getEventType(){
        return eventType;
    }
}
