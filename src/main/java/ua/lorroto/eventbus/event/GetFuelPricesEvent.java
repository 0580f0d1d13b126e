/*
 * The same data as GetFuelPriceEvent under a distinct class, so receivers can tell the two apart
 * by type.
 */
package ua.lorroto.eventbus.event;

import ua.lorroto.eventbus.EventStatus;

public class GetFuelPricesEvent extends GetFuelPriceEvent{

    public GetFuelPricesEvent(EventStatus eventStatus, String errorMessage, long gasStationId) {
        super(eventStatus, errorMessage, gasStationId);
    }
}
