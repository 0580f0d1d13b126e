/*
 * Builds one row per NCFuelStation passed in the arguments, showing its icon, name and price per
 * litre. newInstance wraps the list with Parceler, and onViewCreated unwraps it and hands it to
 * showData. showData inflates a row for each entry into fuels_layout. Tapping a row wraps that
 * entry and finishes with RETURN_FUEL_STATION. The header back button calls onBackPressed instead.
 */
package ua.lorroto.ui.noncontact;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

import ua.lorroto.R;
import ua.lorroto.models.noncontact.NCFuelStation;
import ua.lorroto.ui.base.fragment.BaseFragment;
import ua.lorroto.ui.base.fragment.FragmentResult;
import ua.lorroto.ui.fuel.FuelHelper;

/**
 * Lists the fuels of the chosen dispenser. Picking one returns it to the caller as result 5.
 */
public class FuelTypeFragment extends BaseFragment {

    public static final String TAG = FuelTypeFragment.class.getName();

    public static FuelTypeFragment newInstance(ArrayList<NCFuelStation> fuelStations) {
        Bundle args = new Bundle();
        // Parceler wraps the list so it fits in a Bundle; onViewCreated unwraps it under the same
        // key.
        args.putParcelable("bundle_fuel_stations", Parcels.wrap(fuelStations));
        FuelTypeFragment fragment = new FuelTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getCBTag() {
        return TAG;
    }

    @Override
    protected int onLayoutId() {
        return R.layout.fragment_fuel_type;
    }

    @Override
    protected String getAnalyticsScreenName() {
        return getScreenName(TAG);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView headerTitle = findViewById(R.id.header_title);
        headerTitle.setText(R.string.nc_fuel_type_title);
        findViewById(R.id.header_back_btn).setOnClickListener(this);

        List<NCFuelStation> fuelStations = Parcels.unwrap(getArguments().getParcelable("bundle_fuel_stations"));
        // A missing list leaves the layout empty.
        if (fuelStations != null) {
            showData(fuelStations);
        }
    }

    private void showData(List<NCFuelStation> fuelStations) {
        LinearLayout fuelsLayout = findViewById(R.id.fuels_layout);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final NCFuelStation fuelStation : fuelStations) {
            View row = inflater.inflate(R.layout.item_fuel_type, fuelsLayout, false);
            // Views are found inside the inflated row rather than the fragment root, because every
            // row has its own icon, name and price.
            ImageView iconView = findViewById(row, R.id.icon);
            TextView nameView = findViewById(row, R.id.name);
            TextView priceView = findViewById(row, R.id.price);

            iconView.setImageResource(FuelHelper.getFuelIconNCResId(fuelStation.getFuelType()));
            String name = fuelStation.getName();
            // The station's own name is used when present. An empty name falls back to the generic
            // name for its fuel type code.
            nameView.setText(TextUtils.isEmpty(name)
                    ? FuelHelper.getFuelNameByType(getContext(), fuelStation.getFuelType()) : name);
            priceView.setText(getString(R.string.nc_uah_per_litre, fuelStation.getPrice()));
            row.setOnClickListener(v -> {
                // The result is sent, and the screen finished, only when isCanClick allows the
                // tap.
                if (isCanClick(true)) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("bundle_fuel_station", Parcels.wrap(fuelStation));
                    finishWithResult(FragmentResult.RETURN_FUEL_STATION, bundle);
                }
            });
            fuelsLayout.addView(row);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the header back button is registered to this listener; rows use their own lambdas.
        if (view.getId() == R.id.header_back_btn && isCanClick(true)) {
            onBackPressed();
        }
    }
}
