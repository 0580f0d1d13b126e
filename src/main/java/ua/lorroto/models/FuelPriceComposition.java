/*
 * Gathers one fuel type's prices at a station: the online price, a selected price and an update
 * time. The two prices are boxed Doubles, so each stays null until set, and null can mean no
 * price. The other fields are plain setters.
 */
package ua.lorroto.models;

import java.util.Date;

import ua.lorroto.database.entity.FuelPrice;

public class FuelPriceComposition {
    private int fuelType;
    private long wogGasStationId;
    private Double onlinePrice;
    private Double selectedPrice;
    private Date updatedAt;

    public int getFuelType() {
        return fuelType;
    }

    public void setFuelType(int fuelType) {
        this.fuelType = fuelType;
    }

    public long getWogGasStationId() {
        return wogGasStationId;
    }

    public void setWogGasStationId(long wogGasStationId) {
        this.wogGasStationId = wogGasStationId;
    }

    public Double getOnlinePrice() {
        return onlinePrice;
    }

    public void setOnlinePrice(Double onlinePrice) {
        this.onlinePrice = onlinePrice;
    }

    public Double getSelectedPrice() {
        return selectedPrice;
    }

    public void setSelectedPrice(Double selectedPrice) {
        this.selectedPrice = selectedPrice;
    }

    /**
     * Not stored. It is worked out from fuelType by FuelPrice.getPriority on each call, so
     * changing fuelType changes the result.
     */
    public int getPriority() {
        return FuelPrice.getPriority(fuelType);
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}
