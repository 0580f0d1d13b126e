/*
 * Fetches a poll by GET, sending the given push id as the pollQueueId query parameter. The parsed
 * QuestionnaireResponse is handed back unchanged because buildResult does nothing.
 */
package ua.lorroto.network.rest.request.questionnaire;

import android.net.Uri;

import ua.lorroto.network.rest.core.VolleyCallback;
import ua.lorroto.network.rest.core.WogBaseRequest;
import ua.lorroto.network.rest.response.QuestionnaireResponse;

public class QuestionnaireRequest extends WogBaseRequest<QuestionnaireResponse> {

    private static final String REQUEST = "getpoll";

    public QuestionnaireRequest(String pushId, VolleyCallback<QuestionnaireResponse> callback) {
        super(Method.GET, REQUEST + buildParamsUrl(pushId), true, QuestionnaireResponse.class, callback, callback);
    }

    @Override
    protected void buildResult(QuestionnaireResponse refreshTokenResponse) { }

    /**
     * The result is just "?pollQueueId=" plus the encoded id, appended to REQUEST.
     */
    private static String buildParamsUrl(String pollQueueId) {
        Uri.Builder uri = new Uri.Builder();
        uri.appendQueryParameter("pollQueueId", pollQueueId);
        return uri.build().toString();
    }
}
