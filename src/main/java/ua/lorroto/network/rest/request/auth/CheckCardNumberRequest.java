/*
 * Checks a card number with a GET to Auth/Number, passing it as the value query parameter, and
 * exposes only the resulting CardStatus. Data.getCardStatus maps the integer read from Data. With
 * no Data at all, the status is UNKNOWN_LOCAL_ERROR.
 */
package ua.lorroto.network.rest.request.auth;

import android.net.Uri;

import com.android.volley.Request;
import com.google.gson.annotations.SerializedName;

import ua.lorroto.models.enums.CardStatus;
import ua.lorroto.network.rest.core.BaseResponse;
import ua.lorroto.network.rest.core.VolleyCallback;
import ua.lorroto.network.rest.core.WogBaseRequest;

public class CheckCardNumberRequest
        extends WogBaseRequest<CheckCardNumberRequest.CheckCardNumberResponse> {

    private static final String REQUEST = "Auth/Number";

    public CheckCardNumberRequest(String cardNumber, VolleyCallback<CheckCardNumberResponse> callback) {
        super(Request.Method.GET,
                REQUEST + buildParamsUrl(cardNumber),
                false,
                CheckCardNumberResponse.class,
                callback,
                callback
        );
    }

    /**
     * Yields only "?value=" plus the percent-encoded number, so "1234" makes the full target
     * Auth/Number?value=1234.
     */
    private static String buildParamsUrl(String cardNumber) {
        Uri.Builder uri = new Uri.Builder();
        uri.appendQueryParameter("value", cardNumber);

        return uri.build().toString();
    }

    public static class CheckCardNumberResponse extends BaseResponse {

        @SerializedName("Data")
        private Data data;

        public CardStatus getCardStatus() {
            return data != null ? data.getCardStatus() : CardStatus.UNKNOWN_LOCAL_ERROR;
        }
    }

    private class Data {
        public static final String CARD_STATUS_JSON_KEY = "CardStatus";

        @SerializedName(CARD_STATUS_JSON_KEY)
        public int cardStatus;

        /**
         * Any integer that equals none of the REGISTERED, NOT_REGISTERED or UNKNOWN status numbers
         * falls through to UNKNOWN_LOCAL_ERROR.
         */
        public CardStatus getCardStatus() {
            return CardStatus.REGISTERED.getStatus() == cardStatus ? CardStatus.REGISTERED :
                    CardStatus.NOT_REGISTERED.getStatus() == cardStatus ? CardStatus.NOT_REGISTERED :
                            CardStatus.UNKNOWN.getStatus() == cardStatus ? CardStatus.UNKNOWN :
                                    CardStatus.UNKNOWN_LOCAL_ERROR;
        }
    }
}
