/*
 * Shows one station's details by loading it on a background thread from the id in the arguments,
 * then filling the views on the main thread. init packs the id and the distance into the
 * arguments. onViewCreated wires the header and action buttons to onClick and starts the load.
 * showGasStation keeps the loaded station in mGasStation and fills the address, distance, fuels,
 * service icons and a child map fragment. Until mGasStation is set, onClick passes every tap to
 * the base class, so the route, price and feedback buttons do nothing while the load is pending.
 */
package ua.lorroto.ui.gas.station;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import ua.lorroto.R;
import ua.lorroto.database.DatabaseApi;
import ua.lorroto.database.entity.GasStation;
import ua.lorroto.models.enums.ServiceType;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.base.fragment.BaseFragment;
import ua.lorroto.ui.dialog.DialogLauncher;
import ua.lorroto.ui.dialog.fuel.FuelPriceOnGasStationDialog;
import ua.lorroto.ui.feedback.GasStationFeedbackFragment;
import ua.lorroto.utils.qr.RouteHelper;

/**
 * One gas station: address, distance, fuels, services and a map with its marker, plus the route,
 * price and feedback actions. The station is read from the DB by its local id; when a sync has
 * removed it, the screen says so and closes.
 */
public class GasStationDetailFragment extends BaseFragment {

    /**
     * Class name, returned as the fragment's tag and also used to build the analytics screen name.
     */
    public static final String TAG = GasStationDetailFragment.class.getName();

    private GasStation mGasStation;

    /**
     * Copies only the local id and the distance already computed on the station, because the
     * screen reloads the station itself from the DB.
     */
    public static GasStationDetailFragment init(GasStation gasStation) {
        return init(gasStation.getId(), gasStation.getDistanceTo());
    }

    /**
     * @param distanceTo km to the station, -1 when unknown
     */
    public static GasStationDetailFragment init(Long id, double distanceTo) {
        // The keys written here must match the ones read in onViewCreated and showGasStation. id
        // must not be null, because it is unboxed for putLong.
        Bundle args = new Bundle();
        args.putLong("bundle_gas_station_id", id);
        args.putDouble("bundle_distance", distanceTo);
        GasStationDetailFragment fragment = new GasStationDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getCBTag() {
        return TAG;
    }

    @Override
    protected int onLayoutId() {
        return R.layout.fragment_gas_station_detail;
    }

    @Override
    protected String getAnalyticsScreenName() {
        return getScreenName(getCBTag());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView) findViewById(R.id.header_title)).setText(R.string.gas_station_detail_title);
        findViewById(R.id.header_back_btn).setOnClickListener(this);
        findViewById(R.id.make_route_btn).setOnClickListener(this);
        findViewById(R.id.fuel_prices_btn).setOnClickListener(this);
        findViewById(R.id.feedback_btn).setOnClickListener(this);

        // The load runs on a new thread and its result is delivered on the main thread, where
        // views may be touched. The subscription is added to the base fragment's composite. Errors
        // are only printed, so a failed load leaves the screen unfilled and mGasStation null.
        final long id = getArguments().getLong("bundle_gas_station_id");
        mCompositeSubscription.add(Observable.fromCallable(() -> DatabaseApi.get().getGasStationDao().load(id))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showGasStation, Throwable::printStackTrace));
    }

    private void showGasStation(GasStation gasStation) {
        // The result can arrive after the fragment is detached or after the activity has saved its
        // state. Filling views and committing the map fragment is skipped then, because a fragment
        // commit after the state is saved fails.
        if (!isAttach || MainActivity.isSaveInstanceState) {
            return;
        }
        // Returns before mGasStation is set, so the buttons stay inactive while the screen closes.
        if (gasStation == null) {
            showToast(getString(R.string.nc_can_not_get_gas_station_data));
            onBackPressed();
            return;
        }
        // Set only once a station has loaded; onClick checks it before acting on any button.
        mGasStation = gasStation;

        ((ImageView) findViewById(R.id.pride_icon)).setImageResource(gasStation.getIsHavePride()
                ? R.drawable.ic_pride_point : R.drawable.ic_wog_point);
        ((TextView) findViewById(R.id.gas_station_address)).setText(gasStation.getAddress());

        // -1 marks an unknown distance and hides the view. For example, 3.456 is formatted by
        // "0.00" as "3.46" inside the kilometers string.
        double distance = getArguments().getDouble("bundle_distance", -1);
        TextView distanceView = findViewById(R.id.distance);
        distanceView.setVisibility(distance != -1 ? View.VISIBLE : View.GONE);
        distanceView.setText(getString(R.string.kilometers, new DecimalFormat("0.00").format(distance)));

        // The header holder is built over this screen's root view, so the eight fuel slots are
        // found in this layout. The two-argument call draws the fuel icons.
        GasStationHelper.showFuelTypes(getContext(), gasStation.getFuelTypesList(),
                new GasStationsAdapter.BaseVHHeader(mRootView));

        // Cleared first so that a repeated call does not duplicate icons. Service codes that map
        // to 0 get no icon.
        LinearLayout servicesLayout = findViewById(R.id.services_layout);
        servicesLayout.removeAllViews();
        for (int serviceType : gasStation.getServiceTypesList()) {
            int iconResId = getServiceIconResId(serviceType);
            if (iconResId != 0) {
                ImageView icon = new ImageView(getContext());
                icon.setImageResource(iconResId);
                servicesLayout.addView(icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        // A new map fragment replaces whatever the container holds. The marker and a zoom-15
        // camera are applied later, once the map is ready.
        final LatLng latLng = new LatLng(gasStation.getLatitude(), gasStation.getLongitude());
        SupportMapFragment mapFragment = SupportMapFragment.newInstance();
        mapFragment.getMapAsync(map -> {
            map.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.point_map)));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));
        });
        getChildFragmentManager().beginTransaction().replace(R.id.gas_station_map, mapFragment).commit();
    }

    /**
     * The green icon of a ServiceType code, as the service filter shows it; 0 when it has none.
     */
    private static int getServiceIconResId(int serviceType) {
        if (serviceType == ServiceType.WI_FI.get()) return R.drawable.ic_wifi_green;
        if (serviceType == ServiceType.CAFE.get()) return R.drawable.ic_cafe_green;
        if (serviceType == ServiceType.PRIDE.get()) return R.drawable.ic_pride_green;
        if (serviceType == ServiceType.CAR_WASH.get()) return R.drawable.ic_car_wash_green;
        if (serviceType == ServiceType.TOILET.get()) return R.drawable.ic_toilet_green;
        if (serviceType == ServiceType.MARKET.get()) return R.drawable.ic_market_green;
        if (serviceType == ServiceType.ELECTRIC_FUELING.get()) return R.drawable.ic_charge_green;
        if (serviceType == ServiceType.ELECTRIC_FUELING_IMPULSE.get()) return R.drawable.ic_quick_charge_green;
        if (serviceType == ServiceType.BURGERS.get()) return R.drawable.ic_burger_green;
        return 0;
    }

    @Override
    public void onClick(View view) {
        // This covers two cases: the station has not loaded yet, or isCanClick refuses the tap. In
        // both, every view, including the back button, goes to the base class.
        if (mGasStation == null || !isCanClick(true)) {
            super.onClick(view);
            return;
        }
        switch (view.getId()) {
            case R.id.make_route_btn:
                // The route targets the station's coordinates, with its address as the label.
                RouteHelper.openMap(getActivity(), mGasStation.getLatitude(), mGasStation.getLongitude(),
                        mGasStation.getAddress());
                break;
            case R.id.fuel_prices_btn:
                // Prices are looked up by the station's wog id and feedback by its server id. The
                // local DB id is used only for loading.
                DialogLauncher.show(getActivity(), FuelPriceOnGasStationDialog.newInstance(mGasStation.getWogId()),
                        FuelPriceOnGasStationDialog.TAG);
                break;
            case R.id.feedback_btn:
                displayFragment(GasStationFeedbackFragment.newInstance(mGasStation.getServerId()));
                break;
            default:
                super.onClick(view);
        }
    }
}
