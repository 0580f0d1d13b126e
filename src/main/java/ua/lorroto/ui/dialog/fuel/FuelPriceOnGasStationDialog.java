/*
 * Shows the fuel prices of one gas station in a dialog list, or of all stations when the id equals
 * FuelPrice.DEFAULT_GAS_STATION_ID. A loader reads the prices from the local database, sorts them
 * by descending priority and shows them. If the database is empty, the dialog asks
 * NetworkRequester for prices; if the first price is more than a minute old, it shows a refresh
 * indicator and asks again. The network answer arrives as an EventBus event: success reruns the
 * loader, and failure shows a toast or the connection error view. Clicking a price can hand it to
 * an optional listener.
 */
package ua.lorroto.ui.dialog.fuel;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import ua.lorroto.R;
import ua.lorroto.database.DatabaseApi;
import ua.lorroto.database.entity.FuelPrice;
import ua.lorroto.eventbus.EventStatus;
import ua.lorroto.eventbus.event.GetFuelPriceEvent;
import ua.lorroto.eventbus.event.GetFuelPricesEvent;
import ua.lorroto.network.NetworkRequester;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.dialog.BaseDialog;
import ua.lorroto.ui.view.ConnectionErrorView;
import ua.lorroto.ui.view.CustomToast;
import ua.lorroto.ui.view.MyRecyclerView;
import ua.lorroto.utils.DateHelper;
import ua.lorroto.utils.SizeUtility;
import ua.lorroto.utils.dev.Logger;

public class FuelPriceOnGasStationDialog extends BaseDialog implements View.OnClickListener, LoaderManager.LoaderCallbacks<List<FuelPrice>>,
        OnFuelPriceListener {
    public static final String TAG = FuelPriceOnGasStationDialog.class.getName();

    @Bind(R.id.recyclerView)
    protected MyRecyclerView recyclerView;
    @Bind(R.id.empty_view)
    protected TextView emptyView;
    @Bind(R.id.loader_view)
    protected View loaderView;
    @Bind(R.id.refresh_loader_view)
    protected View refreshLoaderView;
    @Bind(R.id.content_view)
    protected View contentView;
    @Bind(R.id.actuality_view)
    protected TextView actualityView;
    @Bind(R.id.connection_error_view)
    protected ConnectionErrorView connectionErrorView;

    /**
     * Holds the displayed prices. It is created in onViewCreated, so the methods that can run
     * before that check it for null.
     */
    private FuelPriceAdapter fuelPriceAdapter;
    /**
     * Read from the arguments in onAttach; every database query, network request and event filter
     * uses it.
     */
    private long wogGasStationId;
    /**
     * Set only after a successful network event. After that, an empty database result shows an
     * empty list instead of sending another request.
     */
    private boolean isSuccessfulLoadedFromNetwork;

    private OnFuelPriceListener onFuelPriceListener;

    public static FuelPriceOnGasStationDialog newInstance(final long wogGasStationId) {
        return FuelPriceOnGasStationDialog.newInstance(wogGasStationId, null);
    }

    public static FuelPriceOnGasStationDialog newInstance(final long wogGasStationId, OnFuelPriceListener onFuelPriceListener) {
        Bundle args = new Bundle();
        // The id goes into the arguments bundle, where onAttach reads it. The listener is set
        // directly on the instance and may be null.
        args.putLong("bundle_wog_gas_station_id", wogGasStationId);

        FuelPriceOnGasStationDialog dialog = new FuelPriceOnGasStationDialog();
        dialog.setOnFuelPriceListener(onFuelPriceListener);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_fuel_price_on_gas_station;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        wogGasStationId = getArguments().getLong("bundle_wog_gas_station_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Touches outside the dialog do not close it.
        getDialog().setCanceledOnTouchOutside(false);

        return mRootView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Puts the loader and content pair in the not-loaded state; onLoadFinished passes true
        // once prices arrive.
        showContent(loaderView, contentView, false);

        fuelPriceAdapter = new FuelPriceAdapter(getContext(), this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setAdapter(fuelPriceAdapter);

        connectionErrorView.setListener(new ConnectionErrorView.OnActionListener() {
            @Override
            public void onTryAgain() {
                // Retrying hides the content, shows the loader and repeats the network request;
                // the result comes back through onEventMainThread.
                contentView.setVisibility(View.GONE);
                loaderView.setVisibility(View.VISIBLE);
                getFuelPrice();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts with the flag cleared, so an empty database triggers a network request. It then
        // loads from the database with loader id 9, the same id that is reused after a successful
        // network event.
        isSuccessfulLoadedFromNetwork = false;
        startLoader(9, getArguments(), this);
    }

    @Override
    public void onResume() {
        // Registering here and unregistering in onPause means network events are handled only
        // while the dialog is resumed.
        EventBus.getDefault().register(this);

        try {
            Integer[] size = SizeUtility.getDisplaySize();
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams attr = window.getAttributes();
            // Height becomes 85% of size[1]; for example, 2000 gives 1700. Any failure is logged
            // and the window keeps its previous height.
            attr.height = (int) (size[1] * 0.85);
            window.setAttributes(attr);
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

        super.onResume();

        // Freshness is rechecked on every resume, which can start a network refresh when the shown
        // data is older than a minute.
        checkActuality();
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);

        super.onPause();
    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        switch (id) {
            // The OK button closes the dialog; every other click goes to BaseDialog.
            case R.id.ok_btn: {
                dismiss();
                break;
            }
            default: {
                super.onClick(view);
            }
        }
    }

    public void onEventMainThread(GetFuelPricesEvent event) {
        // Forwards to the single-station handler so that both event types share its station id
        // check.
        onEventMainThread((GetFuelPriceEvent) event);
    }

    public void onEventMainThread(GetFuelPriceEvent event) {
        // Events for other stations are ignored.
        if (event != null && event.getGasStationId() == wogGasStationId) {
            if (event.getEventStatus() == EventStatus.SUCCESSFUL_RESPONSE) {
                isSuccessfulLoadedFromNetwork = true;
                // Success reruns the database loader. The flag is set first so that an empty
                // result does not trigger another request.
                startLoader(9, getArguments(), this);
            } else {
                isSuccessfulLoadedFromNetwork = false;

                // If prices are already shown, only a toast appears and the old list stays. With
                // nothing shown, the loader and content are hidden and the connection error view
                // shows the event's message.
                if (fuelPriceAdapter != null && fuelPriceAdapter.getItemCount() > 0) {
                    CustomToast.showTextToast(getString(R.string.err_update_fuel_price));
                } else {
                    loaderView.setVisibility(View.GONE);
                    contentView.setVisibility(View.GONE);
                    connectionErrorView.show(event.getErrorMessage());
                }

                // The refresh indicator, which checkActualityDate shows, is hidden in both failure
                // cases.
                refreshLoaderView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public Loader<List<FuelPrice>> onCreateLoader(final int id, final Bundle args) {
        return new AsyncTaskLoader<List<FuelPrice>>(getActivity()) {
            @Override
            public List<FuelPrice> loadInBackground() {
                final DatabaseApi dbApi = DatabaseApi.get();
                List<FuelPrice> fuelPrices = dbApi.getFuelPrices(wogGasStationId);
                if (fuelPrices != null && !fuelPrices.isEmpty()) {
                    sortForUi(fuelPrices);
                }
                return fuelPrices;
            }

            public void sortForUi(List<FuelPrice> fuelPrices) {
                Collections.sort(fuelPrices, new Comparator<FuelPrice>() {
                    @Override
                    public int compare(FuelPrice fuelPrice1, FuelPrice fuelPrice2) {
                        // The arguments are swapped to sort by descending priority, so priorities
                        // 1, 5, 3 become 5, 3, 1.
                        return Integer.compare(fuelPrice2.getPriority(), fuelPrice1.getPriority());
                    }
                });
            }
        };
    }

    @Override
    public void onLoadFinished(final Loader<List<FuelPrice>> loader, final List<FuelPrice> fuelPrices) {
        // Results are ignored unless isAttach is set and MainActivity.isSaveInstanceState is not.
        if (isAttach && !MainActivity.isSaveInstanceState) {
            if (fuelPrices != null && !fuelPrices.isEmpty()) {
                fuelPriceAdapter.addItems(fuelPrices);
                showContent(loaderView, contentView, true);
                actualityView.setVisibility(View.VISIBLE);
                refreshLoaderView.setVisibility(View.INVISIBLE);
                // Freshness is checked after the data is shown, so the old prices stay visible
                // while a refresh runs.
                checkActuality();
            } else {
                // An empty database first triggers a network request. After a successful network
                // load, the list is instead cleared and the content is shown with no items.
                if (!isSuccessfulLoadedFromNetwork) {
                    getFuelPrice();
                } else {
                    fuelPriceAdapter.clear();
                    showContent(loaderView, contentView, true);
                }
            }
        }
    }

    @Override
    public void onLoaderReset(final Loader<List<FuelPrice>> loader) {
    }

    private void getFuelPrice() {
        // -2 stands for the aggregated list of all stations
        if (FuelPrice.DEFAULT_GAS_STATION_ID == wogGasStationId) {
            NetworkRequester.getFuelPrices(getContext());
        } else {
            NetworkRequester.getFuelPrice(getContext(), wogGasStationId);
        }
    }

    public void checkActuality() {
        // Does nothing until the adapter holds prices. The first price, which has the highest
        // priority after sorting, supplies the date for the whole list.
        if (fuelPriceAdapter != null && fuelPriceAdapter.getObjects() != null && !fuelPriceAdapter.getObjects().isEmpty()) {
            FuelPrice fuelPrice = getFirstFuelPrice(fuelPriceAdapter.getObjects());
            Date updateAt = getUpdateAt(fuelPrice);
            showActualityDate(updateAt);
            checkActualityDate(updateAt);
        }
    }

    private FuelPrice getFirstFuelPrice(List<FuelPrice> fuelPrices) {
        FuelPrice price = null;
        if (fuelPrices != null && !fuelPrices.isEmpty()) {
            try {
                // Returns null for a null or empty list.
                price = fuelPrices.get(0);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        return price;
    }

    private Date getUpdateAt(FuelPrice fuelPrice) {
        return fuelPrice != null ? fuelPrice.getUpdatedAt() : null;
    }

    private void checkActualityDate(Date updateAt) {
        // Data older than 60000 ms triggers a refresh. An update 90 seconds ago shows the
        // indicator and sends a new request; one 30 seconds ago does nothing; a null date never
        // refreshes.
        if (updateAt != null && System.currentTimeMillis() - updateAt.getTime() > 60000L) {
            refreshLoaderView.setVisibility(View.VISIBLE);
            getFuelPrice();
        }
    }

    private void showActualityDate(Date updateAt) {
        String formattedDate;

        if (updateAt != null) {
            formattedDate = DateHelper.getFormattedDate(updateAt, "dd.MM.yyyy HH:mm");
        } else {
            // A missing date appears as a dash inside the fuel_price_actuality text.
            formattedDate = "-";
        }

        actualityView.setText(getString(R.string.fuel_price_actuality, formattedDate));
    }

    public void setOnFuelPriceListener(OnFuelPriceListener onFuelPriceListener) {
        this.onFuelPriceListener = onFuelPriceListener;
    }


    @Override
    public void onFuelPriceClick(FuelPrice fuelPrice) {
        // Without a listener, the click is ignored and the dialog stays open. With one, the dialog
        // is dismissed before the price is passed on.
        if (onFuelPriceListener != null) {
            dismiss();
            onFuelPriceListener.onFuelPriceClick(fuelPrice);
        }
    }
}
