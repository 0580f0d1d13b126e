/*
 * Holds the fuel and service type ids chosen as a station filter; both lists start out null, and
 * the setters store the given lists by reference.
 */
package ua.lorroto.models.enums;

import java.util.ArrayList;

/**
 * GasStationFilterData
 */

public class GasStationFilterData {

    private ArrayList<Integer> fuelTypeIds = null;
    private ArrayList<Integer> serviceTypeIds = null;

    /**
     * True only when both lists are null or empty, so a filter with fuel ids [3] and no service
     * ids is not empty.
     */
    public boolean isEmptyFilter() {
        return (fuelTypeIds == null || fuelTypeIds.isEmpty()) && (serviceTypeIds == null || serviceTypeIds.isEmpty());
    }

    public ArrayList<Integer> getFuelTypeIds() {
        return fuelTypeIds;
    }

    public void setFuelTypeIds(ArrayList<Integer> fuelTypeIds) {
        this.fuelTypeIds = fuelTypeIds;
    }

    public ArrayList<Integer> getServiceTypeIds() {
        return serviceTypeIds;
    }

    public void setServiceTypeIds(ArrayList<Integer> serviceTypeIds) {
        this.serviceTypeIds = serviceTypeIds;
    }
}
