/*
 * Holds one fuel price row: a station id, an integer fuel type code, a price and an update time. A
 * price can be built from a REST response entry, which turns its fuel type into the integer code
 * and leaves the id null. The static getPriority ranks fuel type codes, and the instance version
 * applies it to this row's own type.
 */
package ua.lorroto.database.entity;

import java.util.Date;

import ua.lorroto.models.enums.FuelType;
import ua.lorroto.network.rest.response.GasStationFuelPriceResponse;

@SuppressWarnings("unused")
public class FuelPrice {

    /**
     * Reserved values for wogGasStationId, kept apart from each other as -1 and -2.
     */
    public static final int ONLINE_GAS_STATION_ID = -1;
    public static final int DEFAULT_GAS_STATION_ID = -2;

    /**
     * A boxed Long so it can stay null. Both the no-argument constructor and the response
     * constructor leave it unset.
     */
    private Long id;
    private long wogGasStationId;
    /**
     * Stores the int returned by FuelType.get(), not the enum constant itself.
     */
    private int type;
    private double price;
    private Date updatedAt;

    public FuelPrice() {
    }

    public FuelPrice(Long id) {
        this.id = id;
    }

    public FuelPrice(Long id, long wogGasStationId, int type, double price, Date updatedAt) {
        this.id = id;
        this.wogGasStationId = wogGasStationId;
        this.type = type;
        this.price = price;
        this.updatedAt = updatedAt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getWogGasStationId() {
        return wogGasStationId;
    }

    public void setWogGasStationId(long wogGasStationId) {
        this.wogGasStationId = wogGasStationId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    //Builder
    public FuelPrice(GasStationFuelPriceResponse.Info fuel, long wogGasStationId, Date updatedAt) {
        // fuel and fuel.fuelType must be non-null, since fuelType.get() is called on it directly.
        this.wogGasStationId = wogGasStationId;
        this.type = fuel.fuelType.get();
        this.price = fuel.price;
        this.updatedAt = updatedAt;
    }

    public int getPriority() {
        return getPriority(type);
    }

    /**
     * The first matching code wins. For example, FUEL_DPM gives 9, FUEL_92 gives 1, and any code
     * not listed, such as one from a new FuelType, gives 0.
     */
    public static int getPriority(int type) {
        return type == FuelType.FUEL_DPM.get() ? 9 :
                type == FuelType.FUEL_DPM_PLUS.get() ? 8 :
                        type == FuelType.FUEL_92M.get() ? 7 :
                                type == FuelType.FUEL_95E_PLUS.get() ? 6 :
                                        type == FuelType.FUEL_95.get() ? 5 :
                                                type == FuelType.FUEL_95M.get() ? 4 :
                                                        type == FuelType.FUEL_100M.get() ? 3 :
                                                                type == FuelType.FUEL_LPGM.get() ? 2 :
                                                                        type == FuelType.FUEL_92.get() ? 1 : 0;
    }
}
