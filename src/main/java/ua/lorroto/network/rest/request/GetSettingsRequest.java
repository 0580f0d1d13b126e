/*
 * Sends a GET to the Settings endpoint and reads the reply as GetSettingsResponse, whose Data
 * object becomes a WogContacts returned by getWogContacts.
 */
package ua.lorroto.network.rest.request;

import com.android.volley.Request;
import com.google.gson.annotations.SerializedName;

import ua.lorroto.models.WogContacts;
import ua.lorroto.network.rest.core.BaseResponse;
import ua.lorroto.network.rest.core.VolleyCallback;
import ua.lorroto.network.rest.core.WogBaseRequest;

public class GetSettingsRequest
        extends WogBaseRequest<GetSettingsRequest.GetSettingsResponse> {

    private static final String REQUEST = "Settings";

    public GetSettingsRequest(VolleyCallback<GetSettingsResponse> callback) {
        super(Request.Method.GET,
                REQUEST,
                true,
                GetSettingsResponse.class,
                callback,
                callback
        );
    }

    public static class GetSettingsResponse extends BaseResponse {

        /**
         * Bound to the JSON key Data. It stays null when the reply has no Data, so getWogContacts
         * can return null.
         */
        @SerializedName("Data")
        private WogContacts wogContacts;

        public WogContacts getWogContacts() {
            return wogContacts;
        }
    }
}
