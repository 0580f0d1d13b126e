/*
 * Holds a goods code, GUID, name and remaining amount as strings filled by Gson, and the Parceler
 * annotation lets it travel in a Parcel through the wrapper that sets its package-private fields.
 */
package ua.lorroto.models.noncontact;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * NCFuelWallet
 */
@Parcel
public class NCFuelWallet {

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
