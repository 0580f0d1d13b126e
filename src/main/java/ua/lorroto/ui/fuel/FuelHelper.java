/*
 * Maps integer fuel-type codes, compared against the values from FuelType constants' get(), to
 * drawable and string resources for row icons and labels. Each method is a standalone if/else
 * chain with no shared state. Adding a fuel type means extending each of the three chains
 * separately, since nothing ties them together.
 */
package ua.lorroto.ui.fuel;

import android.content.Context;
import android.content.res.Resources;

import ua.lorroto.R;
import ua.lorroto.models.enums.FuelType;

public class FuelHelper {
    /**
     * Returns the coloured icon for a code. The first matching branch wins, so if two FuelType
     * constants ever shared a code the earlier branch would decide. Codes that match no constant
     * fall back to R.drawable.atantion rather than 0, so callers such as FuelPriceAdapter can pass
     * the result straight to setImageResource.
     */
    public static int getFuelIconResId(int fuelType) {
        int result;

        if (fuelType == FuelType.FUEL_92.get()) {
            result = R.drawable.fuel_a92;
        } else if (fuelType == FuelType.FUEL_92M.get()) {
            result = R.drawable.ic_fuel_92m;
        } else if (fuelType == FuelType.FUEL_95.get()) {
            result = R.drawable.ic_fuel_95_euro;
        } else if (fuelType == FuelType.FUEL_95M.get()) {
            result = R.drawable.ic_fuel_95m;
        } else if (fuelType == FuelType.FUEL_95E_PLUS.get()) {
            result = R.drawable.ic_fuel_eko_95_plus;
        } else if (fuelType == FuelType.FUEL_100M.get()) {
            result = R.drawable.ic_fuel_100m;
        } else if (fuelType == FuelType.FUEL_DPM.get()) {
            result = R.drawable.ic_fuel_dp;
        } else if (fuelType == FuelType.FUEL_DPM_PLUS.get()) {
            result = R.drawable.ic_fuel_dp_plus;
        } else if (fuelType == FuelType.FUEL_LPGM.get()) {
            result = R.drawable.ic_fuel_lpg;
        } else {
            result = R.drawable.atantion;
        }
        return result;
    }

    public static String getFuelNameByType(Context context, int fuelType) {
        // Stays empty when the code matches no branch, so callers get an empty label instead of
        // null for unknown types.
        String result = "";

        Resources res = context.getResources();
        if (fuelType == FuelType.FUEL_92M.get()) {
            result = res.getString(R.string.fuel_92m);
        } else if (fuelType == FuelType.FUEL_95.get()) {
            result = res.getString(R.string.fuel_95);
        } else if (fuelType == FuelType.FUEL_95M.get()) {
            result = res.getString(R.string.fuel_95m);
        } else if (fuelType == FuelType.FUEL_95E_PLUS.get()) {
            result = res.getString(R.string.fuel_95_e_plus);
        } else if (fuelType == FuelType.FUEL_100M.get()) {
            result = res.getString(R.string.fuel_100m);
        } else if (fuelType == FuelType.FUEL_DPM.get()) {
            result = res.getString(R.string.fuel_dpm);
        } else if (fuelType == FuelType.FUEL_LPGM.get()) {
            result = res.getString(R.string.fuel_lpg);
        } else if (fuelType == FuelType.FUEL_DPM_PLUS.get()) {
            result = res.getString(R.string.fuel_dpm_plus);
        } else if (fuelType == FuelType.FUEL_92.get()) {
            result = res.getString(R.string.fuel_92);
        }

        return result;
    }

    /**
     * Counterpart of getFuelIconResId that picks the _nc drawables. FUEL_92 and FUEL_95E_PLUS have
     * no separate variant here and return the same drawable as the other method. Unknown codes get
     * the same atantion fallback.
     */
    public static int getFuelIconNCResId(int fuelType) {
        int result;

        if (fuelType == FuelType.FUEL_92.get()) {
            result = R.drawable.fuel_a92;
        } else if (fuelType == FuelType.FUEL_92M.get()) {
            result = R.drawable.ic_fuel_92m_nc;
        } else if (fuelType == FuelType.FUEL_95.get()) {
            result = R.drawable.ic_fuel_95_euro_nc;
        } else if (fuelType == FuelType.FUEL_95M.get()) {
            result = R.drawable.ic_fuel_95m_nc;
        } else if (fuelType == FuelType.FUEL_95E_PLUS.get()) {
            result = R.drawable.ic_fuel_eko_95_plus;
        } else if (fuelType == FuelType.FUEL_100M.get()) {
            result = R.drawable.ic_fuel_100m_nc;
        } else if (fuelType == FuelType.FUEL_DPM.get()) {
            result = R.drawable.ic_fuel_dp_nc;
        } else if (fuelType == FuelType.FUEL_DPM_PLUS.get()) {
            result = R.drawable.ic_fuel_dp_plus_nc;
        } else if (fuelType == FuelType.FUEL_LPGM.get()) {
            result = R.drawable.ic_fuel_lpg_nc;
        } else {
            result = R.drawable.atantion;
        }
        return result;
    }
}
