/*
 * Reads a directions reply keyed by lowercase "routes", not the capitalized "Data" wrapper the
 * other replies use. Each route has a summary and a "legs" array, stored as directions. Each leg
 * carries display text for distance and duration, and getRoutes returns the raw list, which is
 * null if "routes" is absent.
 */
package ua.lorroto.network.rest.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ua.lorroto.network.rest.core.BaseResponse;

public class GetDirectionsResponse extends BaseResponse {

    @SerializedName("routes")
    private ArrayList<Routes> data;

    public ArrayList<Routes> getRoutes() {
        return data;
    }

    public static class Routes {
        @SerializedName("summary")
        public String summary;

        /**
         * Each element corresponds to one entry of the JSON "legs" array, despite the field name.
         */
        @SerializedName("legs")
        public ArrayList<Direction> directions;
    }

    public static class Direction {
        @SerializedName("distance")
        public Distance distance;

        @SerializedName("duration")
        public Duration duration;
    }

    public static class Distance {
        @SerializedName("text")
        public String text;
    }

    public static class Duration {
        @SerializedName("text")
        public String text;
    }
}
