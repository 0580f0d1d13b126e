/*
 * Sends a POST to "Share/News" with the recipient contact and the news item's server id as the
 * "Contact" and "NewsId" parameters. The reply is parsed into ShareResponse, and one callback
 * serves both callback arguments of the base request.
 */
package ua.lorroto.network.rest.request.share;

import ua.lorroto.network.rest.core.VolleyCallback;
import ua.lorroto.network.rest.core.WogBaseRequest;
import ua.lorroto.network.rest.response.ShareResponse;

public class ShareNewsRequest extends WogBaseRequest<ShareResponse> {

    private static final String REQUEST = "Share/News";
    private static final String CONTACT_PARAM = "Contact";
    private static final String NEWS_ID_PARAM = "NewsId";

    public ShareNewsRequest(String contact, long newsServerId, VolleyCallback<ShareResponse> callback) {
        super(Method.POST, REQUEST, true, ShareResponse.class, callback, callback);
        addParam(CONTACT_PARAM, contact);
        addParam(NEWS_ID_PARAM, newsServerId);
    }
}
