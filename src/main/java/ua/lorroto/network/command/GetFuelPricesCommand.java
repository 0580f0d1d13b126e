/*
 * Fetches online and default fuel prices in one request and stores each set under its own reserved
 * station id, reusing the parent's conversion and per-type merge. Outcomes are posted as
 * GetFuelPricesEvent through the two-argument sendEvent here, which is separate from the parent's
 * private sendEvent.
 */
package ua.lorroto.network.command;

import android.os.Bundle;

import java.util.ArrayList;

import ua.lorroto.database.entity.FuelPrice;
import ua.lorroto.eventbus.EventHelper;
import ua.lorroto.eventbus.EventStatus;
import ua.lorroto.eventbus.event.GetFuelPricesEvent;
import ua.lorroto.network.rest.RestApi;
import ua.lorroto.network.rest.response.GetFuelPriceResponse;

public class GetFuelPricesCommand extends GetFuelPriceCommand {

    @Override
    public void execute(Bundle extras) {
        RestApi restApi = RestApi.init();
        // A thrown error from the request is reported as ERROR_RESPONSE without a message.
        restApi.getFuelPrice()
                .subscribe(response -> {
                    if (response == null) {
                        sendEvent(EventStatus.EMPTY_RESPONSE, null);//  Response is Null
                    } else if (response.isStatusOk()) {
                        processingSuccessfulResponse(response);//    Successful Response
                    } else {
                        sendEvent(EventStatus.ERROR_RESPONSE, response.getErrorMessage());//    Server Error
                    }
                }, throwable -> sendEvent(EventStatus.ERROR_RESPONSE, null));
    }

    private void processingSuccessfulResponse(GetFuelPriceResponse response) {
        try {
            // Online prices are saved before default prices; an exception in either stops the
            // rest, so online prices may already be stored when ERROR_RESPONSE is sent.
            ArrayList<FuelPrice> onlineFuelPrices = convertData(response.getOnlinePrices(), FuelPrice.ONLINE_GAS_STATION_ID);
            saveToDb(onlineFuelPrices, FuelPrice.ONLINE_GAS_STATION_ID);

            ArrayList<FuelPrice> defaultFuelPrices = convertData(response.getDefaultPrices(), FuelPrice.DEFAULT_GAS_STATION_ID);
            saveToDb(defaultFuelPrices, FuelPrice.DEFAULT_GAS_STATION_ID);

            // One success event covers both sets.
            sendEvent(EventStatus.SUCCESSFUL_RESPONSE, null);
        } catch (Exception e) {
            e.printStackTrace();
            sendEvent(EventStatus.ERROR_RESPONSE, null);//    Error Converted
        }
    }

    private void sendEvent(EventStatus eventStatus, String errorMessage) {
        // Every event carries the id the all-stations price dialog waits for.
        GetFuelPricesEvent event = new GetFuelPricesEvent(eventStatus, errorMessage, FuelPrice.DEFAULT_GAS_STATION_ID);
        EventHelper.sendNetworkEvent(event);
    }

}
