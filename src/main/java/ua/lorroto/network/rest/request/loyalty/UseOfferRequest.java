/*
 * Request body that Gson serializes as a single "CouponId" field holding the coupon id to use.
 */
package ua.lorroto.network.rest.request.loyalty;

import com.google.gson.annotations.SerializedName;

public class UseOfferRequest {

    @SerializedName("CouponId")
    private long couponId;

    public UseOfferRequest(long couponId) {
        this.couponId = couponId;
    }
}
