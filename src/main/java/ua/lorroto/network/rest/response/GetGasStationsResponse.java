/*
 * Parses "Data" into GasStation.BuilderFromJson entries exposed by getBuilder. The gasStations
 * list has no annotation and is read from JSON only under its field name "gasStations". Otherwise
 * it stays null until setGasStations stores a list, so getGasStations is meaningful only after
 * that call.
 */
package ua.lorroto.network.rest.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ua.lorroto.database.entity.GasStation;
import ua.lorroto.network.rest.core.BaseResponse;

public class GetGasStationsResponse extends BaseResponse {

    @SerializedName("Data")
    private ArrayList<GasStation.BuilderFromJson> builder;

    private ArrayList<GasStation> gasStations;

    public ArrayList<GasStation.BuilderFromJson> getBuilder() {
        return builder;
    }

    public ArrayList<GasStation> getGasStations() {
        return gasStations;
    }

    public void setGasStations(ArrayList<GasStation> gasStations) {
        this.gasStations = gasStations;
    }
}
