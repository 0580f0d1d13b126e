/*
 * Extends NetworkEvent with the contact and card number a registration request used. It is built
 * and posted by EventHelper.sendNetworkRegistrationCardEvent. Because it is a NetworkEvent, it
 * also carries the event type, status, error message and reload flag. Both extra strings are
 * returned exactly as given, including null.
 */
package ua.lorroto.eventbus.event;

import ua.lorroto.eventbus.EventStatus;
import ua.lorroto.eventbus.EventType;

public class NetworkRegistrationCardEvent extends NetworkEvent {

    private String contact;
    private String cardNumber;

    public NetworkRegistrationCardEvent(EventType eventType,
                                        EventStatus eventStatus,
                                        String errorMessage,
                                        boolean isNeedReload,
                                        String contact,
                                        String cardNumber) {
        super(eventType, eventStatus, errorMessage, isNeedReload);
        this.contact = contact;
        this.cardNumber = cardNumber;
    }

    public String getContact(){
        return contact;
    }

    public String getCardNumber(){
        return cardNumber;
    }
}
