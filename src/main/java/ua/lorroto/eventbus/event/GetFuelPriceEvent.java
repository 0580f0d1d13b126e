/*
 * A network result, with status and error message, tagged with the gas station id it concerns.
 * EventHelper posts it through its own overload.
 */
package ua.lorroto.eventbus.event;

import ua.lorroto.eventbus.EventStatus;

public class GetFuelPriceEvent extends BaseNetworkEvent {

    private long gasStationId;

    public GetFuelPriceEvent(EventStatus eventStatus, String errorMessage, long gasStationId) {
        super(eventStatus, errorMessage);
        this.gasStationId = gasStationId;
    }

    public long getGasStationId() {
        return gasStationId;
    }
}
