/*
 * Posts a phone number and a card number for validation, then reads back a status code, a
 * verification code and a timeout from the "Data" object. ValidateResponse guards each getter
 * against a missing Data, and Data maps the raw integer status onto ValidateStatus. The
 * constructor calls stopSendingTwoRequest before adding the two parameters.
 */
package ua.lorroto.network.rest.request.phone;

import com.google.gson.annotations.SerializedName;

import ua.lorroto.models.enums.ValidateStatus;
import ua.lorroto.network.rest.core.BaseResponse;
import ua.lorroto.network.rest.core.VolleyCallback;
import ua.lorroto.network.rest.core.WogBaseRequest;

public class ValidateRequest extends WogBaseRequest<ValidateRequest.ValidateResponse> {

    private static final String REQUEST = "Phone/Validate";

    private static final String CARD_NUMBER_PARAM = "cardNumber";
    private static final String PHONE_PARAM = "phone";

    public ValidateRequest(String phone, String cardNumber, VolleyCallback<ValidateResponse> callback) {
        super(Method.POST, REQUEST, false, ValidateResponse.class, callback, callback);
        stopSendingTwoRequest();
        addParam(CARD_NUMBER_PARAM, cardNumber);
        addParam(PHONE_PARAM, phone);
    }

    public static class ValidateResponse extends BaseResponse {

        @SerializedName("Data")
        private Data data;

        /**
         * A missing Data yields UNKNOWN_LOCAL_ERROR rather than null, so callers can switch on the
         * result without a null check.
         */
        public ValidateStatus getVerificationStatus() {
            if (data != null) {
                return data.getVerificationStatus();
            } else {
                return ValidateStatus.UNKNOWN_LOCAL_ERROR;
            }
        }

        /**
         * Returns null both when Data is absent and when it has no Code.
         */
        public String getVerificationCode() {
            return data != null ? data.verificationCode : null;
        }

        /**
         * Returns zero when Data is absent, the same as a response whose Timeout field is missing.
         */
        public int getTimeout() {
            return data != null ? data.timeout : 0;
        }
    }

    /**
     * Inner class that Gson fills from the "Data" JSON object; its three fields mirror the Code,
     * Status and Timeout keys.
     */
    private class Data {

        public static final String CODE_JSON_KEY = "Code";
        public static final String STATUS_JSON_KEY = "Status";
        private static final String TIMEOUT_JSON_KEY = "Timeout";

        @SerializedName(CODE_JSON_KEY)
        public String verificationCode;

        @SerializedName(STATUS_JSON_KEY)
        public int verificationStatus;

        @SerializedName(TIMEOUT_JSON_KEY)
        public int timeout;

        public ValidateStatus getVerificationStatus() {
            // Compares the raw status with each enum's get() value in turn and returns the first
            // match, so a verificationStatus equal to ValidateStatus.SENT.get() gives SENT. A
            // value that matches none of the seven gives UNKNOWN_LOCAL_ERROR.
            return (ValidateStatus.SENT.get() == verificationStatus)
                    ? ValidateStatus.SENT
                    : (ValidateStatus.CARD_NOT_FOUND.get() == verificationStatus)
                    ? ValidateStatus.CARD_NOT_FOUND
                    : (ValidateStatus.INVALID_CARD_NUMBER.get() == verificationStatus)
                    ? ValidateStatus.INVALID_CARD_NUMBER
                    : (ValidateStatus.UNAVAILABLE_CABINET.get() == verificationStatus)
                    ? ValidateStatus.UNAVAILABLE_CABINET
                    : (ValidateStatus.PHONE_ALREADY_USED.get() == verificationStatus)
                    ? ValidateStatus.PHONE_ALREADY_USED
                    : (ValidateStatus.STATUS_DIFFERS_FROM_ACTIVATED.get() == verificationStatus)
                    ? ValidateStatus.STATUS_DIFFERS_FROM_ACTIVATED
                    : (ValidateStatus.CODE_TEMPORARILY_FREEZING.get() == verificationStatus)
                    ? ValidateStatus.CODE_TEMPORARILY_FREEZING
                    : ValidateStatus.UNKNOWN_LOCAL_ERROR;
        }
    }
}
