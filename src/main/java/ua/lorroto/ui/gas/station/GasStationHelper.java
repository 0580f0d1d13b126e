package ua.lorroto.ui.gas.station;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import ua.lorroto.ui.fuel.FuelHelper;

public class GasStationHelper {

    /**
     * The nearest-station header: labels with their fuel icons.
     */
    public static void showFuelTypes(Context context, ArrayList<Integer> fuelTypes, GasStationsAdapter.BaseVHHeader holder) {
        showFuelTypes(context, fuelTypes, holder, true);
    }

    /**
     * Fills the eight fuel slots with the names of the station's fuels, in list order, and hides
     * the slots left over. Unknown fuel codes are skipped.
     */
    public static void showFuelTypes(Context context, ArrayList<Integer> fuelTypes, GasStationsAdapter.BaseVHHeader holder,
                                     boolean withIcons) {
        TextView[] slots = {holder.fuelType0, holder.fuelType1, holder.fuelType2, holder.fuelType3,
                holder.fuelType4, holder.fuelType5, holder.fuelType6, holder.fuelType7};
        int used = 0;
        if (fuelTypes != null) {
            for (int fuelType : fuelTypes) {
                String name = FuelHelper.getFuelNameByType(context, fuelType);
                if (used < slots.length && !TextUtils.isEmpty(name)) {
                    TextView slot = slots[used++];
                    slot.setText(name);
                    slot.setCompoundDrawablesWithIntrinsicBounds(withIcons ? FuelHelper.getFuelIconResId(fuelType) : 0, 0, 0, 0);
                    slot.setVisibility(View.VISIBLE);
                }
            }
        }
        for (; used < slots.length; used++) {
            slots[used].setVisibility(View.GONE);
        }
    }
}
