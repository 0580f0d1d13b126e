/*
 * Sends a batch of recorded user actions in one POST to the Activity endpoint. Each UserAction
 * becomes a JSON object holding its action type id, its value and a UTC-formatted date. All of
 * them go into one array under the inherited DATA_PARAM key. The reply carries nothing beyond
 * BaseResponse.
 */
package ua.lorroto.network.rest.request;

import com.android.volley.Request;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ua.lorroto.database.entity.UserAction;
import ua.lorroto.network.rest.core.BaseResponse;
import ua.lorroto.network.rest.core.VolleyCallback;
import ua.lorroto.network.rest.core.WogBaseRequest;
import ua.lorroto.utils.DateHelper;
import ua.lorroto.utils.dev.Logger;

public class SendUserActivityRequest extends WogBaseRequest<SendUserActivityRequest.SendUserActivityResponse> {

    private static final String REQUEST = "Activity";

    private static final String ACTION_TYPE_ID_PARAM = "ActionTypeId";
    private static final String VALUE_PARAM = "Value";
    private static final String DATE_PARAM = "Date";

    public SendUserActivityRequest(List<UserAction> userActions, VolleyCallback<SendUserActivityResponse> callback) {
        super(Request.Method.POST,
                REQUEST,
                true,
                SendUserActivityResponse.class,
                callback,
                callback
        );

        // An empty list still sends an empty array. The list itself must not be null, or the loop
        // throws.
        JSONArray jsonArray = new JSONArray();
        for (UserAction userAction : userActions) {
            // A JSONException for one action is logged and that action is left out, while the
            // remaining actions are still added.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(ACTION_TYPE_ID_PARAM, userAction.getActionTypeId());
                jsonObject.put(VALUE_PARAM, userAction.getValue());
                jsonObject.put(DATE_PARAM, DateHelper.getUtcDate(userAction.getDate()));
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                Logger.e(e.getMessage());
            }
        }

        addParam(DATA_PARAM, jsonArray);
    }

    public static class SendUserActivityResponse extends BaseResponse {

    }
}
