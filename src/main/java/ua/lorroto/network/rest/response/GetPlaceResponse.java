/*
 * Reads a place autocomplete reply keyed by lowercase "predictions", where each entry gives a
 * display description and a "place_id". getPlaces returns the raw list, which is null when that
 * key is absent.
 */
package ua.lorroto.network.rest.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ua.lorroto.network.rest.core.BaseResponse;

public class GetPlaceResponse extends BaseResponse {

    @SerializedName("predictions")
    private ArrayList<AutocompleteData> data;

    public static class AutocompleteData {
        @SerializedName("description")
        public String description;

        @SerializedName("place_id")
        public String placeId;
    }

    public ArrayList<AutocompleteData> getPlaces() {
        return data;
    }
}
