/*
 * Maps the reply's "Data" value, read as a JSON boolean, onto isValid; when "Data" is absent the
 * field keeps its default of false.
 */
package ua.lorroto.network.rest.response;

import com.google.gson.annotations.SerializedName;

import ua.lorroto.network.rest.core.BaseResponse;

public class CheckPinResponse extends BaseResponse {

    @SerializedName("Data")
    private boolean isValid;

    public boolean isValid() {
        return isValid;
    }
}
