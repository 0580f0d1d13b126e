/*
 * Gives each fuel grade a code from 1 to 9, read through get; FUEL_95E_PLUS is marked deprecated
 * but keeps code 9.
 */
package ua.lorroto.models.enums;

/**
 * FuelType
 */

public enum FuelType {

    FUEL_92(1),
    FUEL_92M(2),
    FUEL_95(3),
    FUEL_95M(4),
    FUEL_100M(5),
    FUEL_DPM(6),
    FUEL_DPM_PLUS(7),
    FUEL_LPGM(8),
    @Deprecated
    FUEL_95E_PLUS(9);

    private int mFuelType;

    FuelType(int fuelType) {
        mFuelType = fuelType;
    }

    public int get() {
        return mFuelType;
    }
}
