/*
 * Reads fuel prices from the local database into a list, keeps them fresh from the network, and
 * works out routes between two typed places. The loader reads the database; when it finds nothing
 * it asks NetworkRequester, whose reply arrives as a GetFuelPricesEvent that restarts the loader
 * on success or shows an error on failure. checkActuality runs after each non-empty load and
 * requests new prices once the first row is over a minute old. Place suggestions and routes come
 * from Google APIs through RestApi, and their subscriptions go into mCompositeSubscription.
 */
package ua.lorroto.ui.fuel;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

import ua.lorroto.R;
import ua.lorroto.database.DatabaseApi;
import ua.lorroto.database.entity.FuelPrice;
import ua.lorroto.eventbus.EventStatus;
import ua.lorroto.eventbus.event.GetFuelPricesEvent;
import ua.lorroto.models.FuelPriceComposition;
import ua.lorroto.network.NetworkRequester;
import ua.lorroto.network.rest.RestApi;
import ua.lorroto.network.rest.response.GetDirectionsResponse;
import ua.lorroto.network.rest.response.GetPlaceResponse;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.base.fragment.BaseTutorialFragment;
import ua.lorroto.ui.dialog.DialogLauncher;
import ua.lorroto.ui.dialog.MessageDialog;
import ua.lorroto.ui.dialog.fuel.FuelPriceOnGasStationDialog;
import ua.lorroto.ui.dialog.fuel.OnFuelPriceListener;
import ua.lorroto.ui.view.AppTextWatcher;
import ua.lorroto.ui.view.ConnectionErrorView;
import ua.lorroto.ui.view.MyRecyclerView;
import ua.lorroto.utils.Config;
import ua.lorroto.utils.DateHelper;
import ua.lorroto.utils.SharedPrefFacade;

/**
 * Main pager page 2: the station and online fuel prices with their age, and the fuel needed for a
 * car route. Prices are the DB rows of the default (-2) and online (-1) lists, one row per fuel
 * type, highest priority first.
 */
public class FuelFragment extends BaseTutorialFragment implements LoaderManager.LoaderCallbacks<List<FuelPriceComposition>>,
        OnFuelPriceListener {

    public static final String TAG = FuelFragment.class.getName();

    /**
     * Prices older than this are requested again.
     */
    private static final long ACTUALITY_MS = 60000L;
    /**
     * Passed to startLoader both when the activity is created and after a successful network
     * reply.
     */
    private static final int LOADER_FUEL_PRICES = 1;

    private View mLoaderView;
    private View mEmptyView;
    private View mRefreshLoaderView;
    private TextView mActualityView;
    private ConnectionErrorView mConnectionErrorView;
    private FuelPriceAdapter mFuelPriceAdapter;

    private AutoCompleteTextView mOriginView;
    private AutoCompleteTextView mDestinationView;
    private EditText mConsumptionView;
    private Button mFuelPriceBtn;
    private View mRoutesLoaderView;
    private RouteAdapter mRouteAdapter;

    /**
     * Set only after a successful network reply. It lets onLoadFinished treat an empty database as
     * final; without it, an empty read would request prices again for as long as the server sends
     * none.
     */
    private boolean isSuccessfulLoadedFromNetwork;
    /**
     * Price picked in FuelPriceOnGasStationDialog. It stays 0 until a price is picked and is read
     * when a routes reply arrives.
     */
    private double mFuelPrice;
    /**
     * Shared by both address fields, so a keystroke in either one cancels the request still
     * running.
     */
    private Subscription mPlaceSubscription;

    @Override
    public String getCBTag() {
        return TAG;
    }

    @Override
    protected int onLayoutId() {
        return R.layout.fragment_fuel;
    }

    @Override
    protected String getAnalyticsScreenName() {
        return getScreenName(getCBTag());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLoaderView = findViewById(R.id.loader_view);
        mEmptyView = findViewById(R.id.empty_view);
        mRefreshLoaderView = findViewById(R.id.refresh_loader_view);
        mActualityView = findViewById(R.id.actuality_view);
        mConnectionErrorView = findViewById(R.id.connection_error_view);
        mOriginView = findViewById(R.id.origin_edit_text);
        mDestinationView = findViewById(R.id.destination_edit_text);
        mConsumptionView = findViewById(R.id.consumption_edit_text);
        mFuelPriceBtn = findViewById(R.id.fuel_price_btn);
        mRoutesLoaderView = findViewById(R.id.routes_loader_view);

        mFuelPriceAdapter = new FuelPriceAdapter(getContext(), (MainActivity) getActivity());
        MyRecyclerView pricesView = findViewById(R.id.recyclerView);
        pricesView.setLayoutManager(new LinearLayoutManager(getContext()));
        pricesView.setNestedScrollingEnabled(false);
        pricesView.setAdapter(mFuelPriceAdapter);

        mRouteAdapter = new RouteAdapter(getContext());
        MyRecyclerView routesView = findViewById(R.id.routes_recycler_view);
        routesView.setLayoutManager(new LinearLayoutManager(getContext()));
        routesView.setNestedScrollingEnabled(false);
        routesView.setAdapter(mRouteAdapter);

        // Try again hides the error view itself; this shows the full loader and requests prices,
        // and the reply returns through onEventMainThread.
        mConnectionErrorView.setListener(() -> {
            mLoaderView.setVisibility(View.VISIBLE);
            NetworkRequester.getFuelPrices(getContext());
        });

        // Restores the consumption saved by the last valid route calculation.
        String consumption = SharedPrefFacade.getFuelConsumption();
        if (consumption != null) {
            mConsumptionView.setText(consumption);
        }
        addPlaceSuggestions(mOriginView);
        addPlaceSuggestions(mDestinationView);

        findViewById(R.id.online_price_title).setOnClickListener(this);
        mFuelPriceBtn.setOnClickListener(this);
        findViewById(R.id.calculate_btn).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Cleared before the first database read, so an empty database at start leads to a network
        // request.
        isSuccessfulLoadedFromNetwork = false;
        startLoader(LOADER_FUEL_PRICES, null, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.online_price_title:
                // The element tutorial 9 points at.
                wellDoneTutorialFuelAmount();
                DialogLauncher.show(getActivity(), MessageDialog.newInstance(getString(R.string.fuel_price_info_text)),
                        MessageDialog.TAG);
                break;
            case R.id.fuel_price_btn:
                // The picked price comes back through onFuelPriceClick, because this fragment is
                // passed as the listener.
                if (isCanClick(true)) {
                    DialogLauncher.show(getActivity(),
                            FuelPriceOnGasStationDialog.newInstance(FuelPrice.DEFAULT_GAS_STATION_ID, this),
                            FuelPriceOnGasStationDialog.TAG);
                }
                break;
            case R.id.calculate_btn:
                if (isCanClick(true)) {
                    calculateRoutes();
                }
                break;
            default:
                super.onClick(view);
        }
    }

    /**
     * Shows the age of the prices and requests them again when there are none or the first row
     * is older than a minute. Called whenever the page is selected.
     */
    public void checkActuality() {
        if (mFuelPriceAdapter == null) {
            return;
        }
        List<FuelPriceComposition> rows = mFuelPriceAdapter.getObjects();
        // After sorting, the first row is the highest-priority type and its date is the one shown;
        // with no rows the date reads "-" and a request follows.
        Date updatedAt = rows.isEmpty() ? null : rows.get(0).getUpdatedAt();
        mActualityView.setText(getString(R.string.fuel_price_actuality,
                updatedAt != null ? DateHelper.getFormattedDate(updatedAt, "dd.MM.yyyy HH:mm") : "-"));
        // Example: a row updated 90 seconds ago gives 90000 > 60000, so the refresh indicator
        // shows and prices are requested, while at 30 seconds nothing happens. The indicator is
        // hidden again in onLoadFinished or on a failed reply.
        if (updatedAt == null || System.currentTimeMillis() - updatedAt.getTime() > ACTUALITY_MS) {
            mRefreshLoaderView.setVisibility(View.VISIBLE);
            NetworkRequester.getFuelPrices(getContext());
        }
    }

    /**
     * Event-bus callback for the price request. It is ignored once the fragment is detached, so
     * views are not touched.
     */
    public void onEventMainThread(GetFuelPricesEvent event) {
        if (event == null || !isAttach) {
            return;
        }
        // On success the database is read again, and the flag lets an empty result stand.
        if (event.getEventStatus() == EventStatus.SUCCESSFUL_RESPONSE) {
            isSuccessfulLoadedFromNetwork = true;
            startLoader(LOADER_FUEL_PRICES, null, this);
        } else {
            isSuccessfulLoadedFromNetwork = false;
            mRefreshLoaderView.setVisibility(View.INVISIBLE);
            // When prices are already listed, a failure only shows a toast and keeps them. When
            // none are listed, the spinner gives way to the error view and its retry button.
            if (mFuelPriceAdapter.getItemCount() > 0) {
                showToast(getString(R.string.err_update_fuel_price));
            } else {
                mLoaderView.setVisibility(View.GONE);
                mConnectionErrorView.show(event.getErrorMessage());
            }
        }
    }

    @Override
    public Loader<List<FuelPriceComposition>> onCreateLoader(int id, Bundle args) {
        // Runs off the main thread. Each call builds a new map, so the rows reflect only what the
        // database holds at the time of the read.
        return new AsyncTaskLoader<List<FuelPriceComposition>>(getActivity()) {
            @Override
            public List<FuelPriceComposition> loadInBackground() {
                DatabaseApi dbApi = DatabaseApi.get();
                // Keyed by fuel type in insertion order: types from the default list come first,
                // then online-only types, until the sort reorders them.
                Map<Integer, FuelPriceComposition> byType = new LinkedHashMap<>();
                for (FuelPrice price : dbApi.getFuelPrices(FuelPrice.DEFAULT_GAS_STATION_ID)) {
                    // A type found in both lists becomes one row, with the default list's price as
                    // selected and the online list's price as online.
                    getComposition(byType, price).setSelectedPrice(price.getPrice());
                }
                for (FuelPrice price : dbApi.getFuelPrices(FuelPrice.ONLINE_GAS_STATION_ID)) {
                    getComposition(byType, price).setOnlinePrice(price.getPrice());
                }
                List<FuelPriceComposition> rows = new ArrayList<>(byType.values());
                // Highest priority first. Collections.sort is stable, so rows of equal priority
                // keep the map order.
                Collections.sort(rows, (row1, row2) -> row2.getPriority() - row1.getPriority());
                return rows;
            }
        };
    }

    /**
     * Returns the row for the price's fuel type, creating it the first time the type is seen. The
     * row's updatedAt comes from that first price, which is the default list's price if the type
     * appears there. Its station id is the default one even for online-only types.
     */
    private static FuelPriceComposition getComposition(Map<Integer, FuelPriceComposition> byType, FuelPrice price) {
        FuelPriceComposition composition = byType.get(price.getType());
        if (composition == null) {
            composition = new FuelPriceComposition();
            composition.setFuelType(price.getType());
            composition.setWogGasStationId(FuelPrice.DEFAULT_GAS_STATION_ID);
            composition.setUpdatedAt(price.getUpdatedAt());
            byType.put(price.getType(), composition);
        }
        return composition;
    }

    @Override
    public void onLoadFinished(Loader<List<FuelPriceComposition>> loader, List<FuelPriceComposition> rows) {
        // Skips the result once the fragment is detached or the activity has saved its state, and
        // leaves the views unchanged.
        if (!isAttach || MainActivity.isSaveInstanceState) {
            return;
        }
        mFuelPriceAdapter.addItems(rows);
        // A non-empty read, or an empty read right after a successful network reply, is final: the
        // loaders hide, and the empty view shows only when there are no rows. An empty read
        // without such a reply asks the network and leaves the spinner showing.
        if (!rows.isEmpty() || isSuccessfulLoadedFromNetwork) {
            mLoaderView.setVisibility(View.GONE);
            mRefreshLoaderView.setVisibility(View.INVISIBLE);
            mConnectionErrorView.setVisibility(View.GONE);
            mEmptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            if (!rows.isEmpty()) {
                checkActuality();
            }
        } else {
            NetworkRequester.getFuelPrices(getContext());
        }
    }

    @Override
    public void onLoaderReset(Loader<List<FuelPriceComposition>> loader) {
    }

    /**
     * The button shows the fuel name and price, and mFuelPrice is used by the next route reply.
     */
    @Override
    public void onFuelPriceClick(FuelPrice fuelPrice) {
        mFuelPrice = fuelPrice.getPrice();
        mFuelPriceBtn.setText(FuelHelper.getFuelNameByType(getContext(), fuelPrice.getType()) + " "
                + getString(R.string.nc_uah, mFuelPrice));
    }

    /**
     * Suggests places from the Google autocomplete API once three characters are typed.
     */
    private void addPlaceSuggestions(final AutoCompleteTextView view) {
        view.addTextChangedListener(new AppTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Fewer than three characters, or a change made while the field has no focus (such
                // as text set by code), sends no request.
                if (s.length() < 3 || !view.hasFocus()) {
                    return;
                }
                // Stops the earlier request, so a reply for an older prefix cannot overwrite newer
                // suggestions. For example, typing "Kyi" then "Kyiv" keeps only the "Kyiv" reply.
                if (mPlaceSubscription != null) {
                    mPlaceSubscription.unsubscribe();
                }
                RestApi restApi = RestApi.init();
                // "(cities)" limits suggestions to cities. Errors are only printed, which leaves
                // the earlier suggestions in place.
                mPlaceSubscription = restApi.onNewThread(restApi.getPlace(Config.getGoogleApiKey(), "(cities)", s.toString()))
                        .subscribe(response -> showPlaces(view, response), Throwable::printStackTrace);
                mCompositeSubscription.add(mPlaceSubscription);
            }
        });
    }

    private void showPlaces(AutoCompleteTextView view, GetPlaceResponse response) {
        List<String> places = new ArrayList<>();
        if (response != null && response.getPlaces() != null) {
            for (GetPlaceResponse.AutocompleteData place : response.getPlaces()) {
                places.add(place.description);
            }
        }
        // A new adapter replaces the old list on each reply. An empty reply clears the suggestions
        // without opening the dropdown, and no dropdown opens if focus has moved away.
        view.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, places));
        if (!places.isEmpty() && view.hasFocus()) {
            view.showDropDown();
        }
    }

    /**
     * Asks the Google directions API for the routes between the two places, and lists them with
     * the fuel they need at the consumption typed in, which is saved for next time.
     */
    private void calculateRoutes() {
        final String origin = mOriginView.getText().toString().trim();
        final String destination = mDestinationView.getText().toString().trim();
        // Accepts a decimal comma: "6,5" becomes "6.5" and parses to 6.5.
        String consumptionText = mConsumptionView.getText().toString().trim().replace(',', '.');
        float consumption;
        try {
            consumption = Float.parseFloat(consumptionText);
        } catch (NumberFormatException e) {
            // Text that cannot be parsed counts as 0, so it fails the same check as zero or
            // negative consumption.
            consumption = 0;
        }
        if (TextUtils.isEmpty(origin) || TextUtils.isEmpty(destination) || consumption <= 0) {
            showToast(getString(R.string.nc_fill_field));
            return;
        }
        // Saved only after validation, in its dot form, and restored by onViewCreated.
        SharedPrefFacade.setFuelConsumption(consumptionText);
        hideSoftKeyboard(mOriginView, mDestinationView, mConsumptionView);

        // A final copy is needed because consumption is assigned in both the try and the catch, so
        // the lambda cannot capture it.
        final float wastePerDistance = consumption;
        mRoutesLoaderView.setVisibility(View.VISIBLE);
        RestApi restApi = RestApi.init();
        mCompositeSubscription.add(restApi.onNewThread(restApi.getRoutes(origin, destination, "driving", "true", Config.getGoogleApiKey()))
                .subscribe(response -> {
                    mRoutesLoaderView.setVisibility(View.GONE);
                    List<WayDistance> routes = new ArrayList<>();
                    if (response != null && response.getRoutes() != null) {
                        for (GetDirectionsResponse.Routes route : response.getRoutes()) {
                            if (route.directions != null && !route.directions.isEmpty()) {
                                // Distance and time come from each route's first leg only; routes
                                // with no legs are left out.
                                GetDirectionsResponse.Direction leg = route.directions.get(0);
                                routes.add(new WayDistance(route.summary, leg.distance.text, leg.duration.text));
                            }
                        }
                    }
                    // The adapter below still receives the empty list after the toast.
                    if (routes.isEmpty()) {
                        showToast(getString(R.string.fuel_route_not_found));
                    }
                    mRouteAdapter.setWastePerDistance(wastePerDistance);
                    // Read when the reply arrives, so a price picked while the request was running
                    // is the one used.
                    mRouteAdapter.setFuelPrice(mFuelPrice);
                    mRouteAdapter.setsAddr(origin);
                    mRouteAdapter.setdAddr(destination);
                    mRouteAdapter.addItems(routes);
                }, throwable -> {
                    // A failed request only hides the spinner and shows a toast; the route list
                    // keeps what it showed before.
                    mRoutesLoaderView.setVisibility(View.GONE);
                    showToast(getString(R.string.server_error_try_again));
                }));
    }
}
