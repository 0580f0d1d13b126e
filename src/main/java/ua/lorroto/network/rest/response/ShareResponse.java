/*
 * Reads the result of a share call, where "Data" holds an integer status, a subject and a message.
 * The status is turned into ShareOfferStatus with UNKNOWN_LOCAL_ERROR as the fallback. The outer
 * getters shield callers from a missing "Data" by returning that fallback or null.
 */
package ua.lorroto.network.rest.response;

import com.google.gson.annotations.SerializedName;

import ua.lorroto.models.enums.ShareOfferStatus;
import ua.lorroto.network.rest.core.BaseResponse;

public class ShareResponse extends BaseResponse {

    @SerializedName("Data")
    private Data data;

    private class Data {
        public static final String STATUS_JSON_KEY = "Status";
        public static final String SUBJECT_JSON_KEY = "Subject";
        private static final String MESSAGE_JSON_KEY = "Message";

        @SerializedName(STATUS_JSON_KEY)
        public int status;

        @SerializedName(SUBJECT_JSON_KEY)
        public String subject;

        @SerializedName(MESSAGE_JSON_KEY)
        public String message;

        /**
         * Checks WAS_SEND_FROM_SERVER first, then NEED_SEND_FROM_CLIENT. Any other code, including
         * the default 0 left by a missing "Status", maps to UNKNOWN_LOCAL_ERROR unless it equals
         * one of those two codes.
         */
        public ShareOfferStatus getShareOfferStatus() {
            return ShareOfferStatus.WAS_SEND_FROM_SERVER.get() == status ?
                    ShareOfferStatus.WAS_SEND_FROM_SERVER :
                    ShareOfferStatus.NEED_SEND_FROM_CLIENT.get() == status ?
                            ShareOfferStatus.NEED_SEND_FROM_CLIENT :
                            ShareOfferStatus.UNKNOWN_LOCAL_ERROR;
        }
    }

    /**
     * Returns UNKNOWN_LOCAL_ERROR rather than null when "Data" is absent, so callers can branch on
     * the result directly.
     */
    public ShareOfferStatus getShareOfferStatus() {
        return data != null ? data.getShareOfferStatus() : ShareOfferStatus.UNKNOWN_LOCAL_ERROR;
    }

    public String getSubject() {
        return data != null ? data.subject : null;
    }

    /**
     * Returns the "Message" text, or null when "Data" is absent.
     */
    public String getMessaget() {
        return data != null ? data.message : null;
    }
}
