/*
 * Registers a push token with a POST to the Pushtoken endpoint, sending the token together with a
 * fixed platform type string.
 */
package ua.lorroto.network.rest.request;

import com.android.volley.Request;

import ua.lorroto.network.rest.core.BaseResponse;
import ua.lorroto.network.rest.core.VolleyCallback;
import ua.lorroto.network.rest.core.WogBaseRequest;

public class UpdatePushTokenRequest
        extends WogBaseRequest<UpdatePushTokenRequest.UpdatePushTokenResponse> {

    private static final String REQUEST = "Pushtoken";

    private static final String PUSH_TOKEN_TYPE_PARAM = "pushToken";
    private static final String PLATFORM_TYPE_PARAM = "platformType";

    public UpdatePushTokenRequest(String token, VolleyCallback<UpdatePushTokenResponse> callback) {
        super(Request.Method.POST,
                REQUEST,
                true,
                UpdatePushTokenResponse.class,
                callback,
                callback
        );
        // Unlike in the sign-in and register requests, the token is added without any empty check,
        // so a null or empty token reaches addParam as given.
        addParam(PLATFORM_TYPE_PARAM, "2");
        addParam(PUSH_TOKEN_TYPE_PARAM, token);
    }

    public static class UpdatePushTokenResponse extends BaseResponse {

    }
}
