/*
 * Holds a dispenser, nozzle, code, fuel type, price, GUID and name that Gson fills from the
 * capitalised JSON keys, and the Parceler annotation makes it parcelable. The fields are
 * package-private so the wrapper in this package can set them directly, while other code reads
 * them through the getters.
 */
package ua.lorroto.models.noncontact;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * NCFuelStation
 */
@Parcel
public class NCFuelStation {

    @SerializedName("Dispenser")
    String dispenser;
    @SerializedName("Nozzle")
    int nozzle;
    @SerializedName("Code")
    int code;
    @SerializedName("FuelType")
    int fuelType;
    @SerializedName("Price")
    double price;
    @SerializedName("GUID")
    String GUID;
    @SerializedName("Name")
    String name;

    public double getPrice() {
        return price;
    }

    public String getGUID() {
        return GUID;
    }

    public String getDispenser() {
        return dispenser;
    }

    public int getNozzle() {
        return nozzle;
    }

    public int getCode() {
        return code;
    }

    public int getFuelType() {
        return fuelType;
    }

    public String getName() {
        return name;
    }
}
