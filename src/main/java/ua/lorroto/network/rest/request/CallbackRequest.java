/*
 * Builds a POST to the Callback endpoint that carries a phone number, a reason, a message and a
 * morning-call flag, and hands the plain BaseResponse to the given callback.
 */
package ua.lorroto.network.rest.request;

import com.android.volley.Request;

import ua.lorroto.network.rest.core.BaseResponse;
import ua.lorroto.network.rest.core.VolleyCallback;
import ua.lorroto.network.rest.core.WogBaseRequest;

public class CallbackRequest extends WogBaseRequest<BaseResponse> {

    private static final String REQUEST = "Callback";

    private static final String PHONE_PARAM = "Phone";
    private static final String REASON_PARAM = "Reason";
    private static final String MESSAGE_PARAM = "Message";
    private static final String MORNING_CALL_PARAM = "MorningCall";

    public CallbackRequest(String phone,
                           String reason,
                           String message,
                           boolean isMorningCall,
                           VolleyCallback<BaseResponse> callback) {
        // The same callback object fills both of the last two constructor slots.
        super(
                Request.Method.POST,
                REQUEST,
                false,
                BaseResponse.class,
                callback,
                callback
        );
        addParam(PHONE_PARAM, phone);
        addParam(REASON_PARAM, reason);
        addParam(MESSAGE_PARAM, message);
        // The flag is passed as a boolean, not a string. A null in any of the three string
        // arguments goes to addParam unchanged.
        addParam(MORNING_CALL_PARAM, isMorningCall);
    }
}
