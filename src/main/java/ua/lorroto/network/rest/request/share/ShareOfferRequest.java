/*
 * Sends a POST to "Share/Offer" with the recipient contact and the offer's server id as the
 * "Contact" and "OfferId" parameters. The reply is parsed into ShareResponse, the same reply type
 * that news sharing uses, and one callback fills both callback slots.
 */
package ua.lorroto.network.rest.request.share;

import ua.lorroto.network.rest.core.VolleyCallback;
import ua.lorroto.network.rest.core.WogBaseRequest;
import ua.lorroto.network.rest.response.ShareResponse;

public class ShareOfferRequest extends WogBaseRequest<ShareResponse> {

    private static final String REQUEST = "Share/Offer";
    private static final String CONTACT_PARAM = "Contact";
    private static final String OFFER_ID_PARAM = "OfferId";

    public ShareOfferRequest(String contact, long offerServerId, VolleyCallback<ShareResponse> callback) {
        super(Method.POST, REQUEST, true, ShareResponse.class, callback, callback);
        addParam(CONTACT_PARAM, contact);
        addParam(OFFER_ID_PARAM, offerServerId);
    }

}
