/*
 * Common part of each parsed server reply. Gson fills the "Error" object and the "Status" string.
 * BaseRequest then sets headerUtcDate from the UtcDate header and inserts a success Error when
 * none came back.
 */
package ua.lorroto.network.rest.core;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import ua.lorroto.network.rest.utils.ServerCodes;

public class BaseResponse {
    public static final String ERROR_JSON_KEY = "Error";
    @SerializedName(ERROR_JSON_KEY)
    private ua.lorroto.network.rest.entity.Error error;

    public void setError(ua.lorroto.network.rest.entity.Error error) {
        this.error = error;
    }

    public static final String DATA_JSON_KEY = "Data";

    public static final String STATUS_JSON_KEY = "Status";
    private static final String STATUS_OK = "ok";
    @SerializedName(STATUS_JSON_KEY)
    private String status;

    private String headerUtcDate;

    public ua.lorroto.network.rest.entity.Error getError() {
        return error;
    }

    public String getHeaderUtcDate() {
        return headerUtcDate;
    }

    public void setHeaderUtcDate(String headerUtcDate) {
        this.headerUtcDate = headerUtcDate;
    }

    /**
     * Without an Error object, the code falls back to ERROR_UNDEFINED_CODE and the message to an
     * empty string.
     */
    public int getErrorCode() {
        return error != null ? error.getCode() : ServerCodes.ERROR_UNDEFINED_CODE;
    }

    public String getErrorMessage() {
        return error != null ? error.getMessage() : "";
    }

    public String getStatus() {
        return status;
    }

    /**
     * True only for exactly "ok"; a missing status or a different case gives false.
     */
    public boolean isStatusOk() {
        return !TextUtils.isEmpty(status) && status.equals(STATUS_OK);
    }
}
