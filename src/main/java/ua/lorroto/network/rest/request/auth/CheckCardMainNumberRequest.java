/*
 * Looks up a card number with a GET to Auth/MainNumber, sending the number as the value query
 * parameter, and reads back a card status plus the holder's name and surname. Data keeps the raw
 * integer status, which Data.getCardStatus maps onto CardStatus. When Data is absent, the response
 * getters fall back to UNKNOWN_LOCAL_ERROR or null.
 */
package ua.lorroto.network.rest.request.auth;

import android.net.Uri;

import com.android.volley.Request;
import com.google.gson.annotations.SerializedName;

import ua.lorroto.models.enums.CardStatus;
import ua.lorroto.network.rest.core.BaseResponse;
import ua.lorroto.network.rest.core.VolleyCallback;
import ua.lorroto.network.rest.core.WogBaseRequest;

public class CheckCardMainNumberRequest
        extends WogBaseRequest<CheckCardMainNumberRequest.CheckCardMainNumberResponse> {

    private static final String REQUEST = "Auth/MainNumber";

    public CheckCardMainNumberRequest(String cardNumber,
                                      VolleyCallback<CheckCardMainNumberResponse> callback) {
        super(Request.Method.GET,
                REQUEST + buildParamsUrl(cardNumber),
                false,
                CheckCardMainNumberResponse.class,
                callback,
                callback
        );
    }

    /**
     * Returns just the query string, which is appended to the endpoint path; for example, "1234"
     * gives "?value=1234". Reserved characters are percent-encoded.
     */
    private static String buildParamsUrl(String cardNumber) {
        Uri.Builder uri = new Uri.Builder();
        uri.appendQueryParameter("value", cardNumber);

        return uri.build().toString();
    }

    public static class CheckCardMainNumberResponse extends BaseResponse {

        @SerializedName("Data")
        private Data data;

        /**
         * A missing Data object yields UNKNOWN_LOCAL_ERROR, which keeps it apart from the UNKNOWN
         * status the server can send.
         */
        public CardStatus getCardStatus() {
            return data != null ? data.getCardStatus() : CardStatus.UNKNOWN_LOCAL_ERROR;
        }

        public String getName() {
            return data != null ? data.name : null;
        }

        public String getSurname() {
            return data != null ? data.surname : null;
        }

    }

    private class Data {
        public static final String CARD_STATUS_JSON_KEY = "CardStatus";
        public static final String NAME_JSON_KEY = "Name";
        public static final String SURNAME_JSON_KEY = "Surname";

        @SerializedName(CARD_STATUS_JSON_KEY)
        public int cardStatus;

        @SerializedName(NAME_JSON_KEY)
        public String name;

        @SerializedName(SURNAME_JSON_KEY)
        public String surname;

        /**
         * Compares the raw number with each known status in turn. Any value matching none of them
         * becomes UNKNOWN_LOCAL_ERROR, and that includes 0 from an absent key when no status
         * equals 0.
         */
        public CardStatus getCardStatus() {
            return CardStatus.REGISTERED.getStatus() == cardStatus ? CardStatus.REGISTERED :
                    CardStatus.NOT_REGISTERED.getStatus() == cardStatus ? CardStatus.NOT_REGISTERED :
                            CardStatus.UNKNOWN.getStatus() == cardStatus ? CardStatus.UNKNOWN :
                                    CardStatus.UNKNOWN_LOCAL_ERROR;
        }
    }
}
