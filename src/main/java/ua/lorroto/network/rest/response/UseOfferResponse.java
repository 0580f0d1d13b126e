/*
 * Reads the result of using an offer: remaining uses, last use date as a string and coupon id. The
 * fields use boxed types, so an absent key reads as null rather than 0, and every getter also
 * returns null when "Data" is missing.
 */
package ua.lorroto.network.rest.response;

import com.google.gson.annotations.SerializedName;

import ua.lorroto.network.rest.core.BaseResponse;

public class UseOfferResponse extends BaseResponse {

    @SerializedName("Data")
    private Data data;

    private class Data {
        @SerializedName("UseLeft")
        private Integer useLeft;

        @SerializedName("LastUseUTCDate")
        private String lastUseUtcDate;//дата последнего использования купона в UTC

        @SerializedName("CouponId")
        private Long couponId;
    }

    public Integer getUseLeft() {
        return data != null ? data.useLeft : null;
    }

    public String getLastUseUtcDate() {
        return data != null ? data.lastUseUtcDate : null;
    }

    public Long getCouponId() {
        return data != null ? data.couponId : null;
    }

}
