/*
 * Reads a station's fuel prices, where "Data" wraps an "Info" array of fuel type and price pairs.
 * getFuels returns null when "Data" is missing. The public Info type is reused by
 * GetFuelPriceResponse for both of its price lists.
 */
package ua.lorroto.network.rest.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ua.lorroto.models.enums.FuelType;
import ua.lorroto.network.rest.core.BaseResponse;

public class GasStationFuelPriceResponse extends BaseResponse {

    @SerializedName("Data")
    private Data data;

    public class Info {
        @SerializedName("FuelType")
        public FuelType fuelType;

        @SerializedName("Price")
        public double price;
    }

    private class Data {
        @SerializedName("Info")
        public ArrayList<Info> fuels;
    }

    public ArrayList<Info> getFuels() {
        return data == null ? null : data.fuels;
    }
}
