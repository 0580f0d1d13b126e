/*
 * Holds a goods code, GUID, name and remaining amount as strings from Gson, and the Parceler
 * annotation makes it parcelable through its wrapper, which sets the package-private fields
 * directly.
 */
package ua.lorroto.models.noncontact;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * NCGoodWallet
 */
@Parcel
public class NCGoodWallet {

    @SerializedName("GoodsCode")
    String goodsCode;
    @SerializedName("GoodsGUID")
    String goodsGUID;
    @SerializedName("GoodsName")
    String goodsName;
    @SerializedName("Remain")
    String remain;

    public String getGoodsCode() {
        return goodsCode;
    }

    public String getGoodsGUID() {
        return goodsGUID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getRemain() {
        return remain;
    }
}
