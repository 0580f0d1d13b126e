/*
 * Reply read by Gson whose "Data" object carries a single IsSuccessful flag, beside whatever
 * BaseResponse holds.
 */
package ua.lorroto.network.rest.response;

import com.google.gson.annotations.SerializedName;

import ua.lorroto.network.rest.core.BaseResponse;

public class OrderResponse extends BaseResponse {

    @SerializedName("Data")
    private Data data;

    /**
     * Null when the reply has no "Data".
     */
    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * False when the key is absent.
         */
        @SerializedName("IsSuccessful")
        private boolean isSuccessful;

        public boolean isSuccessful() {
            return isSuccessful;
        }
    }
}
