/*
 * Fetches the user profile with a GET on "Profile", and Gson maps the response's "Data" object
 * straight into UserProfile. No buildResult step is overridden here, and UpdateProfileRequest
 * posts to the same path.
 */
package ua.lorroto.network.rest.request.profile;

import com.google.gson.annotations.SerializedName;

import ua.lorroto.models.UserProfile;
import ua.lorroto.network.rest.core.BaseResponse;
import ua.lorroto.network.rest.core.VolleyCallback;
import ua.lorroto.network.rest.core.WogBaseRequest;

public class GetProfileRequest extends WogBaseRequest<GetProfileRequest.GetProfileResponse> {

    private static final String REQUEST = "Profile";

    public GetProfileRequest(VolleyCallback<GetProfileResponse> callback) {
        super(Method.GET, REQUEST, true, GetProfileResponse.class, callback, callback);
    }

    public static class GetProfileResponse extends BaseResponse {

        @SerializedName("Data")
        private UserProfile userProfile;

        /**
         * Returns null when the response carries no Data.
         */
        public UserProfile getUserProfile() {
            return userProfile;
        }
    }
}
