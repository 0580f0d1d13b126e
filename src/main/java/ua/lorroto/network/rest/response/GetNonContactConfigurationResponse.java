/*
 * Reads "Data" as a list of TrkData entries, each with a GUID, code, dispenser, nozzle number,
 * numeric fuel type and price. Fuel type stays a raw int here, unlike the FuelType enum in
 * GasStationFuelPriceResponse.Info. setData lets callers replace the parsed list after
 * deserialization.
 */
package ua.lorroto.network.rest.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import ua.lorroto.network.rest.core.BaseResponse;

public class GetNonContactConfigurationResponse extends BaseResponse {
    @SerializedName("Data")
    private List<TrkData> data;

    public static class TrkData {
        @SerializedName("GUID")
        public String GUID;

        @SerializedName("Code")
        public String code;

        @SerializedName("Dispenser")
        public String dispenser;

        @SerializedName("Nozzle")
        public int nozzle;

        @SerializedName("FuelType")
        public int fuelType;

        @SerializedName("Price")
        public double price;
    }

    public List<TrkData> getData() {
        return data;
    }

    public void setData(List<TrkData> data) {
        this.data = data;
    }
}
