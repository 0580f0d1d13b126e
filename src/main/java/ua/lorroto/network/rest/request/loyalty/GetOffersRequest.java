/*
 * Loads loyalty offers by GET, optionally limited by an afterDate query parameter. Gson fills the
 * raw "Data" builders, and buildResult converts them with Offer.getOffers into the offers list
 * that callers read.
 */
package ua.lorroto.network.rest.request.loyalty;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ua.lorroto.database.entity.Offer;
import ua.lorroto.network.rest.core.BaseResponse;
import ua.lorroto.network.rest.core.VolleyCallback;
import ua.lorroto.network.rest.core.WogBaseRequest;

public class GetOffersRequest extends WogBaseRequest<GetOffersRequest.GetOffersResponse> {

    private static final String REQUEST = "Loyalty/offers";
    private static final String AFTER_DATE_PARAM = "afterDate";

    /**
     * Without a date, the bare request path is sent with no query string at all.
     */
    public GetOffersRequest(VolleyCallback<GetOffersResponse> callback) {
        super(Method.GET, REQUEST, true, GetOffersResponse.class, callback, callback);
    }

    public GetOffersRequest(String afterDate, VolleyCallback<GetOffersResponse> callback) {
        super(Method.GET, REQUEST + buildParamsUrl(afterDate), true,
                GetOffersResponse.class, callback, callback);
    }

    /**
     * The builder has no scheme or path, so this produces only "?afterDate=" plus the encoded
     * date, which can follow REQUEST directly.
     */
    private static String buildParamsUrl(String afterDate) {
        Uri.Builder uri = new Uri.Builder();
        uri.appendQueryParameter(AFTER_DATE_PARAM, afterDate);
        return uri.build().toString();
    }

    @Override
    protected void buildResult(GetOffersResponse baseResponse) {
        try {
            // A NullPointerException, such as one from an absent Data list, is printed and leaves
            // offers null.
            baseResponse.offers = Offer.getOffers(baseResponse.builderOffers);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    public static class GetOffersResponse extends BaseResponse {

        @SerializedName("Data")
        private ArrayList<Offer.BuilderFromJson> builderOffers;

        /**
         * Derived from builderOffers and set only in buildResult.
         */
        private ArrayList<Offer> offers;

        public ArrayList<Offer> getOffers() {
            return offers;
        }
    }
}
