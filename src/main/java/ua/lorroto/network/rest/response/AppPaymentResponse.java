/*
 * Reads a payment reply whose "Data" object carries a single "Url" string. The public data field
 * is null when the reply has no "Data", so check it before calling getUrl.
 */
package ua.lorroto.network.rest.response;

import com.google.gson.annotations.SerializedName;

import ua.lorroto.network.rest.core.BaseResponse;

public class AppPaymentResponse extends BaseResponse {

    @SerializedName("Data")
    public Data data;

    public class Data {
        @SerializedName("Url")
        private String url;

        public String getUrl() {
            return url;
        }
    }

}
