/*
 * Starts password recovery for a card with a POST to Auth/PasswordRepair/, sending the card number
 * under the key cardnumber. The reply's Data carries an integer status and a message.
 * Data.getRepairStatus maps the status onto PasswordRepairStatus. Both getters fall back to
 * UNKNOWN_LOCAL_ERROR or null when Data is absent.
 */
package ua.lorroto.network.rest.request.auth;

import com.android.volley.Request;
import com.google.gson.annotations.SerializedName;

import ua.lorroto.models.enums.PasswordRepairStatus;
import ua.lorroto.network.rest.core.BaseResponse;
import ua.lorroto.network.rest.core.VolleyCallback;
import ua.lorroto.network.rest.core.WogBaseRequest;

public class PasswordRepairRequest
        extends WogBaseRequest<PasswordRepairRequest.PasswordRepairResponse> {

    private static final String REQUEST = "Auth/PasswordRepair/";

    private static final String CARD_NUMBER_TYPE_PARAM = "cardnumber";

    public PasswordRepairRequest(String cardNumber,
                                 VolleyCallback<PasswordRepairResponse> callback) {
        super(Request.Method.POST,
                REQUEST,
                true,
                PasswordRepairResponse.class,
                callback,
                callback
        );
        addParam(CARD_NUMBER_TYPE_PARAM, cardNumber);
    }

    public static class PasswordRepairResponse extends BaseResponse {

        @SerializedName("Data")
        private Data data;

        public PasswordRepairStatus getRepairStatus() {
            return data != null ? data.getRepairStatus() : PasswordRepairStatus.UNKNOWN_LOCAL_ERROR;
        }

        /**
         * Null both when Data is missing and when Data has no Message key.
         */
        public String getMessage() {
            return data != null ? data.message : null;
        }
    }

    private class Data {
        private static final String STATUS_JSON_KEY = "Status";
        public static final String MESSAGE_JSON_KEY = "Message";

        @SerializedName(STATUS_JSON_KEY)
        public int repairStatus;

        @SerializedName(MESSAGE_JSON_KEY)
        public String message;

        /**
         * Matches the raw number against OK, CARD_NOT_FOUND and CAN_NOT_REPAIR in that order.
         * Anything else, such as a code the enum does not list, becomes UNKNOWN_LOCAL_ERROR.
         */
        public PasswordRepairStatus getRepairStatus() {
            return PasswordRepairStatus.OK.get() == repairStatus ? PasswordRepairStatus.OK :
                    PasswordRepairStatus.CARD_NOT_FOUND.get() == repairStatus ? PasswordRepairStatus.CARD_NOT_FOUND :
                            PasswordRepairStatus.CAN_NOT_REPAIR.get() == repairStatus ? PasswordRepairStatus.CAN_NOT_REPAIR :
                                    PasswordRepairStatus.UNKNOWN_LOCAL_ERROR;
        }
    }
}
