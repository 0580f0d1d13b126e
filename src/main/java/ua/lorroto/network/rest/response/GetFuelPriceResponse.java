/*
 * Reads two fuel price lists from "Data": online prices and default station prices, both as
 * GasStationFuelPriceResponse.Info entries. Each getter returns null when "Data" is missing, and
 * otherwise the list as parsed, which may itself be null if its key is absent.
 */
package ua.lorroto.network.rest.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ua.lorroto.network.rest.core.BaseResponse;

public class GetFuelPriceResponse extends BaseResponse {

    @SerializedName("Data")
    private Data data;

    private class Data {
        @SerializedName("OnlinePrice")
        public ArrayList<GasStationFuelPriceResponse.Info> onlinePrices;

        @SerializedName("DefaultGSPrice")
        public ArrayList<GasStationFuelPriceResponse.Info> defaultPrices;
    }

    public ArrayList<GasStationFuelPriceResponse.Info> getOnlinePrices() {
        return data == null ? null : data.onlinePrices;
    }

    public ArrayList<GasStationFuelPriceResponse.Info> getDefaultPrices() {
        return data == null ? null : data.defaultPrices;
    }
}
