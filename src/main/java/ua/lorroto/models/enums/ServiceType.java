/*
 * Numbers the station services from 1 to 10, each code returned by get; PUMPING is marked
 * deprecated but keeps code 7.
 */
package ua.lorroto.models.enums;

/**
 * ServiceType
 */

public enum ServiceType {

    WI_FI(1),
    CAFE(2),
    PRIDE(3),
    CAR_WASH(4),
    TOILET(5),
    MARKET(6),
    @Deprecated
    PUMPING(7),
    ELECTRIC_FUELING(8),
    ELECTRIC_FUELING_IMPULSE(9),
    BURGERS(10);

    private int mServiceType;

    ServiceType(int serviceType) {
        mServiceType = serviceType;
    }

    public int get() {
        return mServiceType;
    }
}
