/*
 * Callback through which a chosen fuel price is passed to its receiver.
 */
package ua.lorroto.ui.dialog.fuel;

import ua.lorroto.database.entity.FuelPrice;

public interface OnFuelPriceListener {
    void onFuelPriceClick(FuelPrice fuelPrice);
}
