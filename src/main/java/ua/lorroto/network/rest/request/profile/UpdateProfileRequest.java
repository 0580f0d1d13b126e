/*
 * Sends the profile's phone, email and SMS-notification flag as a POST to "Profile", the same path
 * that GetProfileRequest reads with GET. The reply is handled only through the base response
 * fields.
 */
package ua.lorroto.network.rest.request.profile;

import ua.lorroto.models.UserProfile;
import ua.lorroto.network.rest.core.BaseResponse;
import ua.lorroto.network.rest.core.VolleyCallback;
import ua.lorroto.network.rest.core.WogBaseRequest;

public class UpdateProfileRequest extends WogBaseRequest<UpdateProfileRequest.UpdateProfileResponse> {

    private static final String REQUEST = "Profile";

    private static final String PHONE_PARAM = "Phone";
    private static final String EMAIL_PARAM = "Email";
    private static final String ENABLE_SMS_NOTIFICATION_PARAM = "EnableSmsNotification";

    /**
     * userProfile must be non-null, since its getters are called inside the constructor;
     * increaseSocketTimeout runs before the three parameters are added.
     */
    public UpdateProfileRequest(UserProfile userProfile, VolleyCallback<UpdateProfileResponse> callback) {
        super(Method.POST, REQUEST, true, UpdateProfileResponse.class, callback, callback);
        increaseSocketTimeout();
        addParam(PHONE_PARAM, userProfile.getPhone());
        addParam(EMAIL_PARAM, userProfile.getEmail());
        addParam(ENABLE_SMS_NOTIFICATION_PARAM, userProfile.isEnableSmsNotification());
    }

    public static class UpdateProfileResponse extends BaseResponse {

    }
}
