/*
 * Builds a GET request for the "Registration/Card" endpoint and reads its reply into
 * GetRegistrationNumberResponse. The query string is built once, inside the constructor's super
 * call, and carries the device OS release and a fixed platform type. The reply's "Data" object
 * holds an integer status, a card number and a contact. The response turns the status into a
 * RegistrationNumberStatus and falls back to defaults when "Data" is absent.
 */
package ua.lorroto.network.rest.request.registration;

import android.net.Uri;
import android.os.Build;

import com.google.gson.annotations.SerializedName;

import ua.lorroto.models.enums.RegistrationNumberStatus;
import ua.lorroto.network.rest.core.BaseResponse;
import ua.lorroto.network.rest.core.VolleyCallback;
import ua.lorroto.network.rest.core.WogBaseRequest;

public class GetRegistrationCardRequest extends WogBaseRequest<GetRegistrationCardRequest.GetRegistrationNumberResponse> {

    private static final String REQUEST = "Registration/Card";

    private static final String OS_VERSION_PARAM = "osVersion";
    private static final String PLATFORM_TYPE_PARAM = "platformType";

    public GetRegistrationCardRequest(VolleyCallback<GetRegistrationNumberResponse> callback) {
        // The Uri.Builder has no scheme, authority or path, so buildParamsUrl yields only a query
        // such as "?osVersion=13&platformType=2", which is appended straight onto REQUEST. The
        // callback is passed as both of the last two base-class arguments.
        super(Method.GET, REQUEST + buildParamsUrl(), false,
                GetRegistrationNumberResponse.class, callback, callback);
    }

    /**
     * Must be static because it runs as an argument to super(), before the instance exists.
     */
    private static String buildParamsUrl() {
        Uri.Builder uri = new Uri.Builder();
        uri.appendQueryParameter(OS_VERSION_PARAM, Build.VERSION.RELEASE);
        uri.appendQueryParameter(PLATFORM_TYPE_PARAM, "2");
        return uri.build().toString();
    }

    public static class GetRegistrationNumberResponse extends BaseResponse {

        @SerializedName("Data")
        private Data data;

        public RegistrationNumberStatus getNumberStatus() {
            // Returns UNKNOWN_LOCAL_ERROR instead of null when "Data" is missing, so callers can
            // branch on the status without a null check.
            return data != null ? data.getNumberStatus() : RegistrationNumberStatus.UNKNOWN_LOCAL_ERROR;
        }

        public String getContact() {
            return data != null ? data.contact : null;
        }

        public String getCardNumber() {
            return data != null ? data.cardNumber : null;
        }
    }

    private class Data {

        private static final String STATUS_JSON_KEY = "Status";
        public static final String CARD_NUMBER_JSON_KEY = "CardNumber";
        public static final String CONTACT_JSON_KEY = "Contact";

        @SerializedName(STATUS_JSON_KEY)
        public int numberStatus;

        @SerializedName(CARD_NUMBER_JSON_KEY)
        public String cardNumber;

        @SerializedName(CONTACT_JSON_KEY)
        public String contact;

        /**
         * Compares the raw code with the two known statuses in order, so a code matching
         * NUMBER_IS_NOT_FOUND wins first. For example, a code equal to NUMBER_EXISTS.getStatus()
         * returns NUMBER_EXISTS, and any other code becomes UNKNOWN_LOCAL_ERROR. A missing
         * "Status" key leaves the int at 0, which goes through the same comparison.
         */
        public RegistrationNumberStatus getNumberStatus() {
            return RegistrationNumberStatus.NUMBER_IS_NOT_FOUND.getStatus() == numberStatus ?
                    RegistrationNumberStatus.NUMBER_IS_NOT_FOUND :
                    RegistrationNumberStatus.NUMBER_EXISTS.getStatus() == numberStatus ?
                            RegistrationNumberStatus.NUMBER_EXISTS :
                            RegistrationNumberStatus.UNKNOWN_LOCAL_ERROR;
        }
    }
}
