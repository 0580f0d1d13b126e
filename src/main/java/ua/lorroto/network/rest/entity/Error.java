package ua.lorroto.network.rest.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The "Error" entry of a server reply. The client also builds its own: -1 means success, -2 to -5
 * are client-side failures (see ServerCodes).
 */
public class Error {

    @SerializedName("Code")
    private int code;

    @SerializedName("Message")
    private String message;

    public Error() {
    }

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
