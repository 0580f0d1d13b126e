/*
 * Screen for placing a fuel order at a gas station without contact. After a PIN check it gets a
 * location, passes it to a gas station loader, draws the stations as map markers and selects the
 * first one returned. Selecting a station, whether from that list, a marker tap, a scanned QR code
 * or a search result, fetches that station's dispensers, fuel types, payments, bonuses and fuel
 * wallets into nonContactData and restores the last saved choices. Dispenser, fuel, amount and
 * payment are then picked in child fragments whose results fill the shared Order and are saved to
 * preferences. The order button is enabled only when all four are set, and pressing it sends the
 * order.
 */
package ua.lorroto.ui.noncontact;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.rx.ObservableFactory;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.parceler.Parcels;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import ua.lorroto.R;
import ua.lorroto.database.entity.GasStation;
import ua.lorroto.eventbus.EventStatus;
import ua.lorroto.eventbus.EventType;
import ua.lorroto.eventbus.event.NetworkEvent;
import ua.lorroto.models.noncontact.NCFuelStation;
import ua.lorroto.models.noncontact.NCFuelWallet;
import ua.lorroto.models.noncontact.NCPayment;
import ua.lorroto.models.parcelable.GasStationOnMap;
import ua.lorroto.network.rest.RestApi;
import ua.lorroto.network.rest.exception.ResponseException;
import ua.lorroto.network.rest.request.OrderRequest;
import ua.lorroto.network.rest.response.CheckPinResponse;
import ua.lorroto.network.rest.response.GetCardResponse;
import ua.lorroto.network.rest.response.OrderResponse;
import ua.lorroto.network.rest.utils.NetworkConnectionChecker;
import ua.lorroto.ui.WogApp;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.base.fragment.BaseFragment;
import ua.lorroto.ui.base.fragment.FragmentResult;
import ua.lorroto.ui.dialog.DialogLauncher;
import ua.lorroto.ui.dialog.NcOrderSuccessfulDialog;
import ua.lorroto.ui.dialog.PinCodeDialog;
import ua.lorroto.ui.fuel.FuelHelper;
import ua.lorroto.ui.gas.station.GasStationsLoader;
import ua.lorroto.ui.noncontact.gas.station.FindGasStationFragment;
import ua.lorroto.ui.view.CustomToast;
import ua.lorroto.ui.view.DispensersView;
import ua.lorroto.ui.view.font.CustomFontTextView;
import ua.lorroto.utils.LocationHelper;
import ua.lorroto.utils.SharedPrefFacade;
import ua.lorroto.utils.UiHelper;
import ua.lorroto.utils.rx.RxUtils;

/**
 * One instance acts as the click handler, map and marker callback, loader callback and payment
 * listener, so every result lands on this object and changes its shared fields.
 */
public class NonContactFragment extends BaseFragment implements View.OnClickListener, OnMapReadyCallback, GoogleMap.OnMarkerClickListener, PaymentTypeFragment.OnPaymentsUpdateListener, LoaderManager.LoaderCallbacks<List<GasStation>> {
    public static final String TAG = NonContactFragment.class.getName();
    /**
     * Zoom used both when centring on the user and when centring on a selected station.
     */
    public static final float DEFAULT_ZOOM = 13;

    @Bind(R.id.location_data_txt) protected CustomFontTextView locationText;
    @Bind(R.id.location_progress_bar) protected ProgressBar progressBar;
    @Bind(R.id.dispensers) protected DispensersView dispensersView;
    @Bind(R.id.fuel_type_def) protected View fuelTypeDefView;
    @Bind(R.id.fuel_type_icon) protected ImageView fuelTypeIconView;
    @Bind(R.id.fuel_amount) protected TextView fuelAmountView;
    @Bind(R.id.payment_type) protected TextView paymentTypeView;
    @Bind(R.id.payment_value) protected TextView paymentValueView;
    @Bind(R.id.dispensers_layout) protected LinearLayout dispensersLayout;
    @Bind(R.id.progress_view) protected View progressView;
    @Bind(R.id.order_btn) protected Button orderBtn;
    @Bind(R.id.gas_stations_map) protected View gasStationsMapView;

    /**
     * Stays null until the loader returns a non-empty list; QR lookup, marker taps and the station
     * search all read it.
     */
    private List<GasStation> gasStations;
    private GoogleMap googleMap;
    /**
     * Set after a marker tap selects a station, so later onResume calls hide the spinner rather
     * than start a new location lookup.
     */
    private boolean isFirstAzkDefined;
    /**
     * Maps each station's getId() value to its marker; replaced on every addMarkersToMap run and
     * used to highlight a selected station.
     */
    private HashMap<Long, Marker> markersList;
    /**
     * Maps the map's marker id string to the station wrapper, so onMarkerClick can tell which
     * station was tapped.
     */
    private HashMap<String, GasStationOnMap> markers;
    /**
     * Marker last highlighted by a tap; its icon is reset to the normal pin on the next selection.
     */
    private Marker previousMarker;
    /**
     * Location handed to the loader; it can remain null when no fix and no last known location
     * exist.
     */
    private Location currentLocation;
    /**
     * Set when a scan result arrives, so the onResume that follows the scanner does not restart
     * the location lookup.
     */
    private boolean isQrScan;
    private Handler addMarkersToMapHandler;
    /**
     * Read only through getOrder, which creates it on first use; it is not reset when the station
     * changes.
     */
    private Order order;
    /**
     * Null until the first station info request succeeds; several pickers and the order request
     * depend on it.
     */
    private NonContactData nonContactData;

    public NonContactFragment() {
        // Required empty public constructor
    }

    public static NonContactFragment newInstance() {
        return new NonContactFragment();
    }

    @Override
    public String getCBTag() {
        return TAG;
    }

    @Override
    protected int onLayoutId() {
        return R.layout.fragment_non_contact;
    }

    @Override
    protected String getAnalyticsScreenName() {
        return getScreenName(TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is looked up after the base call, and the stored root view is returned rather
        // than the base call's result.
        super.onCreateView(inflater, container, savedInstanceState);
        TextView title = findViewById(R.id.header_title);
        title.setText(R.string.non_contact_title);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs first so the dispenser listener exists before any station data can arrive.
        initView();
        // The PIN dialog is shown every time the view is created, before the map or location work
        // starts.
        showPinCodeDialog();
        initMapFragment();
        // With location available, onResume runs the lookup.
        if (!LocationHelper.isCanGetLocation(getMainActivity())) {
            findLocationNew();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The spinner is just hidden when location can't be got, when a QR scan has just returned,
        // or when a station was already chosen on the map.
        if (!LocationHelper.isCanGetLocation(getMainActivity()) || isQrScan || isFirstAzkDefined) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            // Once station data is loaded, coming back to this screen keeps it rather than looking
            // the location up again.
            if (nonContactData == null) {
                findLocationNew();
            }
        }
        // Reset after the check, so only the single onResume right after a scan is skipped.
        isQrScan = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parser returns null for request codes that are not the scanner's, and those results
        // go to the base class.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            isQrScan = true;
            findDataInQr(result.getContents());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // QR content: "<gas station id>" or "<gas station id>;<dispenser id>"
    private void findDataInQr(String content) {
        // Empty or null contents, such as from a cancelled scan, do nothing.
        if (!TextUtils.isEmpty(content)) {
            if (gasStations != null) {
                String divider = ";";
                // Example: "1234;5" gives ["1234","5"], selecting station 1234 with dispenser "5";
                // "1234;" gives ["1234"] because split drops trailing empty strings, so only the
                // station is selected.
                String[] data = content.split(divider);
                // The length check matters because ";" alone splits into an empty array.
                if (data.length > 0 && isNumeric(data[0])) {
                    long gasStationServerId = Long.parseLong(data[0]);
                    GasStation fundedGasStation = null;
                    for (GasStation gasStation: gasStations) {
                        // The scanned number is matched against each loaded station's server id;
                        // the first match wins.
                        if (gasStation.getWogId() == gasStationServerId) {
                            fundedGasStation = gasStation;
                            break;
                        }
                    }
                    if (fundedGasStation != null) {
                        // Three or more parts such as "1;2;3", or an id that matches no station,
                        // select nothing and show no message.
                        if (data.length == 1) {
                            setGasStation(fundedGasStation);
                        } else if (data.length == 2 && !TextUtils.isEmpty(data[1])) {
                            setGasStation(fundedGasStation, data[1]);
                        }
                    }
                }
            } else {
                // A scan made before any station list has loaded only shows a message.
                showToast(getResources().getString(R.string.non_contact_has_not_data));
            }
        }
    }

    /**
     * Returns true only if Long.parseLong accepts the text: "-5" is true, while "12a", null and
     * numbers outside the long range are false.
     */
    public boolean isNumeric (String value) {
        boolean isNumber = false;
        try {
            Long.parseLong(value);
            isNumber = true;
        } catch (NumberFormatException e) {}
        return isNumber;
    }

    private void initView() {
        // Runs whenever the user picks a dispenser; it keeps the chosen fuel valid for that
        // dispenser.
        dispensersView.setOnDispenserListener(selectedDispenser -> {
            if (nonContactData == null) {
                return;
            }
            ArrayList<NCFuelStation> fuelStations = null;
            Map<String, ArrayList<NCFuelStation>> dispensersMap = nonContactData.dispensersMap;
            // A dispenser name that is not in the map leaves the current fuel untouched.
            if (dispensersMap.containsKey(selectedDispenser)) {
                fuelStations = dispensersMap.get(selectedDispenser);
            }
            if (fuelStations == null) {
                return;
            }

            // The chosen fuel is kept if the new dispenser offers the same code, and cleared
            // otherwise; when no fuel was chosen, the last saved fuel code is tried.
            NCFuelStation fuelStation = getOrder().fuelStation;
            if (fuelStation != null) {
                boolean isHave = false;
                // The loop does not stop at a match; only the flag matters.
                for (NCFuelStation f : fuelStations) {
                    if (f.getCode() == fuelStation.getCode()) {
                        isHave = true;
                    }
                }
                if (!isHave) {
                    setFuelStation(null);
                }
            } else {
                tryRestoreFuelTypeFromLastOrder(fuelStations);
            }
        });
    }

    @Override
    public void onFragmentResult(int result, Bundle args) {
        // Any other code changes nothing, but the selection is still saved below.
        switch (result) {
            case FragmentResult.RETURN_GAS_STATION:
                setReturnedGasStation(args);
                break;
            case FragmentResult.RETURN_FILL_TANK_TYPE:
                setReturnedFillTankType(args);
                break;
            case FragmentResult.RETURN_FUEL_STATION:
                setReturnedFuelStation(args);
                break;
            case FragmentResult.RETURN_PAYMENT_TYPE:
                setReturnedPaymentType(args);
                break;
        }

        // Runs after every result, including unrecognised ones, so the preferences always hold the
        // latest picks.
        saveSelection();
    }

    /**
     * Builds an OrderRequest only to store the last picks, which tryRestoreLastOrder and
     * tryRestoreFuelTypeFromLastOrder read back. Fields that are not set keep OrderRequest's
     * defaults.
     */
    private void saveSelection() {
        OrderRequest request = new OrderRequest();

        if (nonContactData != null) {
            // The station id is stored as text, e.g. 1234 becomes "1234".
            request.setAzsId(String.valueOf(nonContactData.gasStationServerId));
        }
        if (dispensersView != null) {
            request.setDispenser(dispensersView.getSelectedDispenser());
        }

        Order order = getOrder();
        if (order != null) {
            if (order.fuelStation != null) {
                request.setGoodCode(Integer.toString(order.fuelStation.getCode()));
            }
            if (order.payment != null) {
                request.setPaymentType(order.payment.getId());
            }
            if (order.fillType != null) {
                // Unboxing is safe here because the null case was checked above.
                int fillType = order.fillType;
                switch (fillType) {
                    case FuelAmountFragment.FILL_TYPE_SUM:
                        // Example: a sum of 250 is stored as "250.0"; an amount of 20 litres is
                        // stored as "20.0", which the restore code rounds back to 20.
                        request.setSumm(String.valueOf(order.fillValue));
                        request.setFullFuelTank(false);
                        request.setGoodCount("0");
                        break;
                    case FuelAmountFragment.FILL_TYPE_AMOUNT:
                        request.setSumm("0");
                        request.setGoodCount(String.valueOf(order.fillValue));
                        request.setFullFuelTank(false);
                        break;
                    // For a full tank, sum and count are not set here; the restore code checks
                    // isFullFuelTank first, so they are not read.
                    case FuelAmountFragment.FILL_TYPE_FULL_TANK:
                        request.setFullFuelTank(true);
                        break;
                }
            }
        }

        SharedPrefFacade.saveNonContactLastSelection(request);
    }

    private void setReturnedGasStation(Bundle bundle) {
        // Unwraps the station that the sender parcelled under this key.
        GasStation gasStation = Parcels.unwrap(bundle.getParcelable("bundle_gas_station"));
        // Selecting the station also starts a fresh request for that station's info.
        setGasStation(gasStation);

        checkOrderButton();
    }

    private void setReturnedFillTankType(Bundle bundle) {
        int type = bundle.getInt("bundle_fill_type");
        // The type is stored before the switch, so an unknown type is still stored but changes no
        // text.
        getOrder().fillType = type;

        switch (type) {
            case FuelAmountFragment.FILL_TYPE_SUM: {
                // The sum is read as a float and the amount as an int from the same key, so the
                // value must have been put with the type that matches the fill type; reading with
                // the other type returns 0.
                float sum = bundle.getFloat("bundle_value");
                getOrder().fillValue = sum;
                fuelAmountView.setCompoundDrawables(null, null, null, null);
                fuelAmountView.setText(getString(R.string.nc_uah, sum));
                break;
            }
            case FuelAmountFragment.FILL_TYPE_AMOUNT: {
                int amount = bundle.getInt("bundle_value");
                getOrder().fillValue = (float) amount;
                fuelAmountView.setCompoundDrawables(null, null, null, null);
                fuelAmountView.setText(getString(R.string.nc_liters, Integer.toString(amount)));
                break;
            }
            // For a full tank fillValue keeps its old value; it is not used in that case.
            case FuelAmountFragment.FILL_TYPE_FULL_TANK:
                fuelAmountView.setCompoundDrawables(null, null, null, null);
                fuelAmountView.setText(R.string.nc_full_tank);
                break;
        }

        checkOrderButton();
    }

    private void setReturnedFuelStation(Bundle bundle) {
        NCFuelStation fuelStation = Parcels.unwrap(bundle.getParcelable("bundle_fuel_station"));
        setFuelStation(fuelStation);

        checkOrderButton();
    }

    /**
     * A null fuel shows the placeholder view; INVISIBLE rather than GONE keeps both views' layout
     * space steady.
     */
    private void setFuelStation(NCFuelStation fuelStation) {
        if (fuelStation == null) {
            fuelTypeDefView.setVisibility(View.VISIBLE);
            fuelTypeIconView.setVisibility(View.INVISIBLE);
        } else {
            int fuelIconNCResId = FuelHelper.getFuelIconNCResId(fuelStation.getFuelType());
            fuelTypeIconView.setImageResource(fuelIconNCResId);

            fuelTypeDefView.setVisibility(View.INVISIBLE);
            fuelTypeIconView.setVisibility(View.VISIBLE);
        }

        // Stored before the payment check and the button check, which both rely on the new fuel.
        getOrder().fuelStation = fuelStation;

        // A PRIDE payment is tied to a wallet for one fuel code. If the new fuel has no wallet,
        // including when the fuel is null, the payment is dropped; otherwise its litres are shown.
        checkSelectedPayment(fuelStation);

        checkOrderButton();
    }

    /**
     * Only PRIDE payments depend on the fuel; every other payment type is left as it is when the
     * fuel changes.
     */
    private void checkSelectedPayment(NCFuelStation fuelStation) {
        NCPayment payment = getOrder().payment;
        if (payment != null && payment.getType().get() == NCPayment.Type.PRIDE.get()) {
            NCFuelWallet fuelWallet = getFuelWallet(fuelStation);
            if (fuelWallet == null) {
                // Clears the payment and puts back the default prompt text with no icon and no
                // value.
                getOrder().payment = null;
                paymentTypeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                paymentTypeView.setText(getString(R.string.nc_payments_type));
                paymentValueView.setText("");
            } else {
                paymentValueView.setText(PaymentTypeFragment.getPrideWalletSpannable(getContext(), fuelWallet));
            }
        }
    }

    /**
     * The key is shared with tryRestoreLastOrder, which wraps a payment under it in the same way.
     */
    private void setReturnedPaymentType(Bundle bundle) {
        NCPayment payment = Parcels.unwrap(bundle.getParcelable("bundle_fuel_wallet"));
        paymentTypeView.setText(payment.getDescription(getContext()));

        int type = payment.getType().get();
        if (type == NCPayment.Type.BONUSES.get()) {
            UiHelper.setLeftDrawable(getContext(), paymentTypeView, R.drawable.ic_bonuses_wallet);
            // The bonus balance is shown only after station data has arrived; until then the value
            // is empty.
            paymentValueView.setText(nonContactData == null ? "" : PaymentTypeFragment.getBonusesSpannable(getContext(), nonContactData.bonuses));
        } else if (type == NCPayment.Type.PRIDE.get()) {
            UiHelper.setLeftDrawable(getContext(), paymentTypeView, R.drawable.ic_pride_wallet);
            NCFuelStation fuelStation = getOrder().fuelStation;
            // A PRIDE payment with no wallet for the current fuel shows an empty value.
            NCFuelWallet fuelWallet = getFuelWallet(fuelStation);
            paymentValueView.setText(fuelWallet == null ? "" : PaymentTypeFragment.getPrideWalletSpannable(getContext(), fuelWallet));
        } else if (type == NCPayment.Type.VISA.get()) {
            UiHelper.setLeftDrawable(getContext(), paymentTypeView, R.drawable.ic_visa);
            paymentValueView.setText("");
        } else if (type == NCPayment.Type.MASTER_CARD.get()) {
            UiHelper.setLeftDrawable(getContext(), paymentTypeView, R.drawable.ic_master_card);
            paymentValueView.setText("");
        } else {
            paymentTypeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            paymentValueView.setText("");
        }

        // Stored last, just before checkOrderButton reads it.
        getOrder().payment = payment;

        checkOrderButton();
    }

    /**
     * Created lazily, so callers never see a null Order.
     */
    private Order getOrder() {
        if (order == null) {
            order = new Order();
        }
        return order;
    }

    /**
     * getMapAsync is requested even when the transaction is skipped. The fragment is only added
     * while isAttach holds and MainActivity.isSaveInstanceState is false. Any RuntimeException
     * from creating or adding the map is only logged.
     */
    private void initMapFragment() {
        try {
            SupportMapFragment mapFragment = SupportMapFragment.newInstance();
            mapFragment.getMapAsync(this);

            if (isAttach && !MainActivity.isSaveInstanceState) {
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // The map fragment replaces whatever is in the container with gasStationsMapView's
                // id, tagged with its class name.
                ft.replace(gasStationsMapView.getId(), mapFragment, SupportMapFragment.class.getName());
                ft.commit();
            }

        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback sends an entered PIN to the server check, while cancelling leaves the screen.
     */
    private void showPinCodeDialog() {
        PinCodeDialog pinCodeDialog = PinCodeDialog.newInstance(new PinCodeDialog.PinCodeCallback() {
            @Override
            public void OnPinEntered(String pin) {
                checkNoContactPin(pin);
            }

            @Override
            public void onCancel() {
                onBackPressed();
            }
        });
        // Not cancelable, so back presses and outside taps can't dismiss the dialog without one of
        // the two callbacks running.
        pinCodeDialog.setCancelable(false);
        DialogLauncher.show(getActivity(), pinCodeDialog, PinCodeDialog.TAG);
    }

    private void checkNoContactPin(String pin) {
        RestApi restApi = RestApi.init();
        Observable<CheckPinResponse> observable = restApi.checkPin(pin);
        // The result of checkResponseStatus is cast back to CheckPinResponse; any exception thrown
        // there goes to the error branch below.
        observable = observable.map(response -> (CheckPinResponse) restApi.checkResponseStatus(response));
        observable = restApi.onNewThread(observable);
        // The progress dialog is attached to this fragment for the duration of the request.
        observable = restApi.addProgressDialog(observable, this);
        Subscription subscription = observable.subscribe(response -> {
            // A valid pin just unlocks this screen. An invalid pin, or any error from the request,
            // shows a message and opens the dialog again, until a valid pin or a cancel.
            if (!response.isValid()) {
                showToast(getResources().getString(R.string.check_pin_not_valid));
                showPinCodeDialog();
            }
        }, throwable -> {
            showToast(getResources().getString(R.string.msg_smth_went_wrong));
            showPinCodeDialog();
        });
        addToSubscriptions(subscription);
    }

    @OnClick({R.id.header_back_btn, R.id.qr_code_scan_btn, R.id.gas_station_layout, R.id.fuel_type_btn, R.id.fuel_amount_btn, R.id.payments_type_btn, R.id.order_btn})
    protected void onViewClick(View view) {
        // Clicks are ignored whenever isCanClick(true) refuses them.
        if (!isCanClick(true)) {
            return;
        }
        switch (view.getId()) {
            case R.id.header_back_btn:
                onBackPressed();
                break;
            case R.id.qr_code_scan_btn:
                onQrCodeScanBtn();
                break;
            case R.id.gas_station_layout:
                onGasStationLayoutClick();
                break;
            case R.id.fuel_type_btn:
                onFuelTypeBtnClick();
                break;
            case R.id.fuel_amount_btn:
                onFuelAmountBtnClick();
                break;
            case R.id.payments_type_btn:
                onPaymentsTypeBtnClick();
                break;
            case R.id.order_btn:
                onOrderBtnClick();
                break;
        }
    }

    /**
     * The prerequisites are checked in order, dispenser then fuel, and the toast names the first
     * one that is missing.
     */
    private void onFuelAmountBtnClick() {
        if (TextUtils.isEmpty(dispensersView.getSelectedDispenser())) {
            CustomToast.showTextToast(getString(R.string.nc_first_dispenser));
            return;
        }

        if (getOrder().fuelStation == null) {
            CustomToast.showTextToast(getString(R.string.nc_first_fuel_type));
            return;
        }

        // An existing fill type opens the amount editor with the current type and value filled in.
        Integer fillType = getOrder().fillType;
        if (fillType == null) {
            displayFragment(FuelAmountFragment.newInstance());
        } else {
            float fillValue = getOrder().fillValue;
            displayFragment(FuelAmountFragment.newInstance(fillType, fillValue));
        }
    }

    private void onGasStationLayoutClick() {
        // The list is null until the first non-empty load, so the search can't open before then.
        if (gasStations != null) {
            displayFragment(FindGasStationFragment.newInstance(gasStations));
        } else {
            CustomToast.showTextToast(getString(R.string.nc_gas_stations_not_found));
        }
    }

    private void onFuelTypeBtnClick() {
        if (TextUtils.isEmpty(dispensersView.getSelectedDispenser())) {
            CustomToast.showTextToast(getString(R.string.nc_first_dispenser));
            return;
        }

        // Nothing opens, and no message is shown, if station data is missing or the dispenser has
        // no entry in the map.
        if (nonContactData != null) {
            String selectedDispenser = dispensersView.getSelectedDispenser();
            Map<String, ArrayList<NCFuelStation>> dispensersMap = nonContactData.dispensersMap;
            if (dispensersMap.containsKey(selectedDispenser)) {
                ArrayList<NCFuelStation> fuelStations = dispensersMap.get(selectedDispenser);
                displayFragment(FuelTypeFragment.newInstance(fuelStations));
            }
        }
    }

    private void onQrCodeScanBtn() {
        // Built for a support fragment, so the scan result comes back through this fragment's
        // onActivityResult; orientation is left free and only QR codes are accepted.
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
        integrator.setOrientationLocked(false);
        integrator.setPrompt(getString(R.string.scan_qr_code));
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
        integrator.initiateScan();
    }

    /**
     * Checks dispenser, fuel and amount in that order before the payment picker can open.
     */
    private void onPaymentsTypeBtnClick() {
        if (TextUtils.isEmpty(dispensersView.getSelectedDispenser())) {
            CustomToast.showTextToast(getString(R.string.nc_first_dispenser));
            return;
        }

        if (getOrder().fuelStation == null) {
            CustomToast.showTextToast(getString(R.string.nc_first_fuel_type));
            return;
        }

        if (getOrder().fillType == null) {
            CustomToast.showTextToast(getString(R.string.nc_first_fuel_amount));
            return;
        }

        if (nonContactData != null) {
            NCFuelStation fuelStation = getOrder().fuelStation;
            NCFuelWallet fuelWallet = getFuelWallet(fuelStation);
            // Passes this fragment as the listener, so onPaymentsUpdated can replace the cached
            // payment list.
            PaymentTypeFragment paymentTypeFragment = PaymentTypeFragment.newInstance(nonContactData.payments, nonContactData.bonuses, fuelWallet, this);
            displayFragment(paymentTypeFragment);
        }
    }

    /**
     * Looks up the wallet by the fuel code as text, e.g. code 42 looks for key "42". Returns null
     * when there is no station data, no fuel, or no wallet for that code.
     */
    private NCFuelWallet getFuelWallet(NCFuelStation fuelStation) {
        if (nonContactData != null) {
            Map<String, NCFuelWallet> fuelWalletMap = nonContactData.fuelWalletMap;
            if (fuelStation != null) {
                String code = String.valueOf(fuelStation.getCode());
                if (fuelWalletMap.containsKey(code)) {
                    return fuelWalletMap.get(code);
                }
            }
        }
        return null;
    }

    private void onOrderBtnClick() {
        Order order = getOrder();
        // An incomplete order returns silently; checkOrderButton keeps the button disabled in that
        // state.
        if (order.fillType == null ||
                order.fuelStation == null ||
                order.payment == null ||
                TextUtils.isEmpty(dispensersView.getSelectedDispenser())) {
            return;
        }

        WogApp wogApp = WogApp.get();
        NetworkConnectionChecker connectionChecker = wogApp.getConnectionChecker();
        // The connection is checked before any request is built, and a connection message is shown
        // when offline.
        if (!connectionChecker.isConnectedNow()) {
            CustomToast.showTextToast(getString(R.string.err_connect_title));
            return;
        }

        OrderRequest request = new OrderRequest();
        request.setAzsId(String.valueOf(nonContactData.gasStationServerId));
        request.setDispenser(dispensersView.getSelectedDispenser());
        request.setGoodCode(Integer.toString(order.fuelStation.getCode()));
        request.setPaymentType(order.payment.getId());

        // Unlike saveSelection, a full-tank order sends "0" for both sum and count.
        int fillType = order.fillType;
        switch (fillType) {
            case FuelAmountFragment.FILL_TYPE_SUM:
                request.setSumm(String.valueOf(order.fillValue));
                request.setFullFuelTank(false);
                request.setGoodCount("0");
                break;
            case FuelAmountFragment.FILL_TYPE_AMOUNT:
                request.setSumm("0");
                request.setGoodCount(String.valueOf(order.fillValue));
                request.setFullFuelTank(false);
                break;
            case FuelAmountFragment.FILL_TYPE_FULL_TANK:
                request.setFullFuelTank(true);
                request.setSumm("0");
                request.setGoodCount("0");
                break;
        }

        RestApi restApi = RestApi.init();
        Observable<OrderResponse> observable = restApi.doFuelOrder(request);
        observable = RxUtils.addProgressDialog(restApi.onNewThread(observable), this);
        Subscription subscription = observable.subscribe(response -> {
            // Success needs an OK status, response data and a successful flag; anything else shows
            // the generic message.
            if (response.isStatusOk() && response.getData() != null && response.getData().isSuccessful()) {
                // The success dialog's callback leaves the screen.
                NcOrderSuccessfulDialog dialog = NcOrderSuccessfulDialog.newInstance(() -> onBackPressed());
                DialogLauncher.show(getActivity(), dialog, NcOrderSuccessfulDialog.TAG);
            } else {
                CustomToast.showTextToast(getString(R.string.msg_smth_went_wrong));
            }
        }, throwable -> {
            throwable.printStackTrace();
            // An unknown host or a lost connection gives the connection message, a
            // ResponseException shows its own message, and any other error gives the generic one.
            if (throwable instanceof UnknownHostException || !connectionChecker.isConnectedNow()) {
                CustomToast.showTextToast(getString(R.string.err_connect_title));
            } else if (throwable instanceof ResponseException) {
                String message = throwable.getMessage();
                CustomToast.showTextToast(message);
            } else {
                CustomToast.showTextToast(getString(R.string.msg_smth_went_wrong));
            }
        });
        addToSubscriptions(subscription);
    }

    @Override
    protected void onBackPressed() {
        super.onBackPressed();
    }

    private void setGasStation(GasStation gasStation) {
        setGasStation(gasStation, null);
    }

    /**
     * Shows the address, starts the info request with an optional dispenser to preselect, and
     * moves the highlight and camera to the station's marker when there is one.
     */
    private void setGasStation(GasStation gasStation, String dispenserId) {
        locationText.setText(gasStation.getAddress());
        getGasStationInfo(gasStation.getWogId(), dispenserId);
        if (previousMarker != null) {
            previousMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.point_map));
        }
        if (markersList != null) {
            // Markers are keyed by the station's local getId(), not by the server id used for the
            // info request.
            Marker marker = markersList.get(gasStation.getId());
            if (marker != null) {
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.point_selected));
                LatLng location = new LatLng(gasStation.getLatitude(), gasStation.getLongitude());
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, DEFAULT_ZOOM));
                // Every other marker goes back to the normal pin; the selected one keeps its
                // highlight.
                clearMarkers(markersList, gasStation.getId());
            }
        }
    }

    /**
     * Shows the spinner and a waiting message, then either uses a recent last location or asks for
     * a new fix.
     */
    private void findLocationNew() {
        progressBar.setVisibility(View.VISIBLE);
        String locationText = getResources().getString(R.string.non_contact_autolocation_waiting_msg);
        this.locationText.setText(locationText);
        SmartLocation.LocationControl locationControl = SmartLocation.with(getContext()).location();
        Location lastLocation = locationControl.getLastLocation();
        if (lastLocation != null) {
            long maxAge = 1000 * 60 * 5; //5 mins as max age
            long locationLifeTime = System.currentTimeMillis() - lastLocation.getTime();
            // Example: a fix taken 3 minutes ago is 180000 ms old, under the 300000 ms limit, so
            // it is used; one 6 minutes old triggers a new request.
            if (locationLifeTime < maxAge) {
                currentLocation = lastLocation;
                startLoader(7, getArguments(), this);
            } else {
                requestLocation(locationControl);
            }
        } else {
            requestLocation(locationControl);
        }
    }

    /**
     * Asks for one best-effort fix with a 30 second timeout and handles the result on the main
     * thread.
     */
    private void requestLocation(SmartLocation.LocationControl locationControl) {
        Subscription subscription = ObservableFactory.from(locationControl.config(LocationParams.BEST_EFFORT).oneFix())
                .timeout(30, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(location -> {
                            currentLocation = location;
                            startLoader(11, getArguments(), NonContactFragment.this);
                        },
                        throwable -> {
                            Location lastLocation = locationControl.getLastLocation();
                            if (lastLocation != null) {
                                // When there is no last location, any earlier currentLocation is
                                // kept.
                                currentLocation = lastLocation;
                            }
                            startLoader(11, getArguments(), NonContactFragment.this);
                        });
        addToSubscriptions(subscription);
    }

    /**
     * The map step turns the card response into a NonContactData for this station before the
     * result reaches the UI handlers below.
     */
    private void getGasStationInfo(long gasStationServerId, String dispenserId) {
        RestApi restApi = RestApi.init();
        Observable<NonContactData> observable = restApi.getCardInfo(gasStationServerId)
                .map(getCardResponse -> {
                    GetCardResponse.Data data = getCardResponse.getData();

                    Map<String, ArrayList<NCFuelStation>> dispensersMap = getDispensers(data.getFuelStations());
                    List<String> dispensersName = new ArrayList<>(dispensersMap.keySet());
                    // Names sort as text, so "10" comes before "2".
                    Collections.sort(dispensersName);

                    double bonuses;
                    try {
                        // A comma decimal is accepted: "12,5" becomes 12.5. Missing bonuses or
                        // remains, or unparsable text, give 0.
                        String remains = data.getBonuses().getRemains().replace(",", ".");
                        bonuses = Double.parseDouble(remains);
                    } catch (NullPointerException | NumberFormatException e) {
                        bonuses = 0;
                    }
                    Map<String, NCFuelWallet> fuelWalletMap = new HashMap<>();
                    List<NCFuelWallet> fuelWallets = data.getFuelWallets();
                    if (fuelWallets != null) {
                        for (NCFuelWallet fuelWallet : fuelWallets) {
                            // Wallets are keyed by goods code; if a code repeats, the later wallet
                            // replaces the earlier one.
                            fuelWalletMap.put(fuelWallet.getGoodsCode(), fuelWallet);
                        }
                    }


                    NonContactData nonContactData = new NonContactData();
                    nonContactData.gasStationServerId = gasStationServerId;
                    nonContactData.dispensersName = dispensersName;
                    nonContactData.dispensersMap = dispensersMap;
                    nonContactData.payments = data.getPayments();
                    nonContactData.bonuses = bonuses;
                    nonContactData.fuelWalletMap = fuelWalletMap;

                    return nonContactData;
                });
        observable = RxUtils.addProgressDialog(restApi.onNewThread(observable), this);
        Subscription subscription = observable.subscribe(data -> {
            // The data is stored first so the restore and the pickers see the new station.
            nonContactData = data;
            tryRestoreLastOrder(data);
            // The dispenser id from a QR code, or null, is passed along to preselect a dispenser.
            dispensersView.setDispensersName(data.dispensersName, dispenserId);
            // Clearing the fuel also drops a PRIDE payment restored just above, since a null fuel
            // has no wallet.
            setFuelStation(null);
            // Restoring again puts back the fill type and payment lost in the previous step; the
            // fuel itself is restored later through the dispenser listener.
            tryRestoreLastOrder(data);
        }, throwable -> {
            // On failure the previous nonContactData, if any, is kept.
            CustomToast.showTextToast(getString(R.string.nc_can_not_get_gas_station_data));
        });
        addToSubscriptions(subscription);
    }

    /**
     * Groups fuels by dispenser name, keeping list order. Example: fuels a, b, c on dispensers
     * "1", "2", "1" give {"1":[a,c], "2":[b]}.
     */
    private Map<String, ArrayList<NCFuelStation>> getDispensers(List<NCFuelStation> fuelStations) {
        Map<String, ArrayList<NCFuelStation>> dispensersMap = new HashMap<>();
        for (NCFuelStation fuelStation : fuelStations) {
            String dispenser = fuelStation.getDispenser();
            if (dispensersMap.containsKey(dispenser)) {
                dispensersMap.get(dispenser).add(fuelStation);
            } else {
                ArrayList<NCFuelStation> subFuelStations = new ArrayList<>();
                subFuelStations.add(fuelStation);
                dispensersMap.put(dispenser, subFuelStations);
            }
        }
        return dispensersMap;
    }

    /**
     * Restores the fill type and then the payment, each in its own try, so a failure in one does
     * not stop the other.
     */
    private void tryRestoreLastOrder(NonContactData nonContactData) {
        OrderRequest request = SharedPrefFacade.getNonContactLastSelection();
        if (request != null) {
            //restore fill tank type
            try {
                Bundle bundle = new Bundle();
                // A full tank takes priority; otherwise a non-zero count and then a non-zero sum
                // are applied, so when both are non-zero the sum, applied last, wins.
                if (request.isFullFuelTank()) {
                    bundle.putInt("bundle_fill_type", FuelAmountFragment.FILL_TYPE_FULL_TANK);
                    setReturnedFillTankType(bundle);
                } else {
                    String goodCount = request.getGoodCount();
                    if (!TextUtils.isEmpty(goodCount) && Float.parseFloat(goodCount) != 0) {
                        bundle.putInt("bundle_fill_type", FuelAmountFragment.FILL_TYPE_AMOUNT);
                        // Litres are rounded: "20.6" becomes 21.
                        bundle.putInt("bundle_value", Math.round(Float.parseFloat(goodCount)));
                        setReturnedFillTankType(bundle);
                    }

                    String summ = request.getSumm();
                    if (!TextUtils.isEmpty(summ) && Float.parseFloat(summ) != 0) {
                        // The same bundle is reused; putting a float under "bundle_value" replaces
                        // the int put there earlier.
                        bundle.putInt("bundle_fill_type", FuelAmountFragment.FILL_TYPE_SUM);
                        bundle.putFloat("bundle_value", Float.parseFloat(summ));
                        setReturnedFillTankType(bundle);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //restore payment
            try {
                List<NCPayment> payments = nonContactData.payments;
                String boughtPaymentId = request.getPaymentType();
                if (boughtPaymentId == null) boughtPaymentId = "";
                // Matched by id; the first match is restored, and with no match the current
                // payment is left unchanged.
                for (NCPayment payment : payments) {
                    if (boughtPaymentId.equals(payment.getId())) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("bundle_fuel_wallet", Parcels.wrap(payment));
                        setReturnedPaymentType(bundle);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Selects the first fuel whose code equals the saved good code; a missing or non-numeric code
     * throws inside the try and is only logged.
     */
    private void tryRestoreFuelTypeFromLastOrder(ArrayList<NCFuelStation> fuelStations) {
        OrderRequest request = SharedPrefFacade.getNonContactLastSelection();
        if (request != null) {
            //restore fuel type
            try {
                int boughtGoodCode = Integer.parseInt(request.getGoodCode());
                for (NCFuelStation fuelStation : fuelStations) {
                    int fuelStationGoodCode = fuelStation.getCode();
                    if (fuelStationGoodCode == boughtGoodCode) {
                        setFuelStation(fuelStation);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The my-location dot is shown without its button, and marker taps come back to onMarkerClick.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        googleMap.setMyLocationEnabled(true);
        UiSettings uiSettings = googleMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setMyLocationButtonEnabled(false);
        }
        googleMap.setOnMarkerClickListener(this);

        // Move the camera over Ukraine until the markers are added
        LatLng ukraineLocation = new LatLng(48.383022, 31.1828699);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ukraineLocation, 4.5f));
        // Cancels a delayed add left over from an earlier map-ready call before posting a new one.
        if (addMarkersToMapHandler != null) {
            addMarkersToMapHandler.removeCallbacksAndMessages(null);
        }
        addMarkersToMapHandler = new Handler();
        // The add runs 450 ms later on the main thread; if stations are not loaded yet it returns
        // early, and onLoadFinished adds the markers instead.
        addMarkersToMapHandler.postDelayed(() -> addMarkersToMap(), 450);
    }

    /**
     * Highlights the tapped marker, finds its station and selects it. Returning false lets the map
     * also perform its default marker behaviour.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (markers != null && marker != null && markers.containsKey(marker.getId())) {
            GasStationOnMap gasStationOnMap = markers.get(marker.getId());
            if (gasStationOnMap != null) {
                // With key -1, every marker whose id is not -1 gets the normal pin before the
                // tapped one is highlighted.
                clearMarkers(markersList, -1l);
                final BitmapDescriptor icon = BitmapDescriptorFactory
                        .fromResource(R.drawable.point_selected);
                Log.v("gasStationsOnMaps", "gasStationsOnMaps 1!");

                marker.setIcon(icon);

                if (previousMarker == null) {
                    previousMarker = marker;
                } else {
                    previousMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.point_map));
                    previousMarker = marker;
                }

                GasStation selectedStation = null;
                // The loop does not break, so if station ids repeat, the last match is the one
                // selected.
                for (int i = 0; i < gasStations.size(); i++) {
                    if (gasStations.get(i).getId().equals(gasStationOnMap.getId())) {
                        selectedStation = gasStations.get(i);
                    }
                }
                if (selectedStation != null) {
                    setGasStation(selectedStation);

                    locationText.setText(selectedStation.getAddress());
                    // Set only when the tapped marker's station was found.
                    isFirstAzkDefined = true;
                }
            }
        }
        return false;
    }

    /**
     * Does nothing until both the map and the station list exist. It then clears the map, rebuilds
     * both marker maps from scratch and centres the camera.
     */
    final void addMarkersToMap() {
        boolean isContainGasStationsOnMap = gasStations != null;
        if (googleMap == null || !isContainGasStationsOnMap) {
            return;
        }
        googleMap.clear();

        if (markers == null) {
            markers = new HashMap<>();
        } else {
            markers.clear();
        }

        ArrayList<GasStationOnMap> gasStationsOnMaps = new ArrayList<>();
        for (GasStation gasStation : gasStations) {
            // Null entries in the station list get no marker.
            if (gasStation != null) {
                gasStationsOnMaps.add(new GasStationOnMap(gasStation));
            }
        }

        markersList = new HashMap<>();
        final BitmapDescriptor icon = BitmapDescriptorFactory
                .fromResource(R.drawable.point_map);

        for (int i = 0; i < gasStationsOnMaps.size(); i++) {
            GasStationOnMap gasStationOnMap = gasStationsOnMaps.get(i);
            LatLng ll = new LatLng(gasStationOnMap.getLatitude(),
                    gasStationOnMap.getLongitude());

            Marker marker = googleMap.addMarker(new MarkerOptions()
                    .position(ll)
                    .icon(icon));

            markers.put(marker.getId(), gasStationOnMap);
            // If two stations share an id, the later station's marker is the one kept in this map.
            markersList.put(gasStationOnMap.getId(), marker);
        }

        // Uses the map's own location, then the last known location, and finally a fixed fallback
        // point.
        LatLng myLocation = getMyLocation(getMyLocation());
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, DEFAULT_ZOOM));
    }

    private LatLng getMyLocation(Location location) {
        LatLng myLocation;
        if (location != null) {
            myLocation = new LatLng(location.getLatitude(), location.getLongitude());
        } else {
            myLocation = new LatLng(50.4020355, 30.5326905);
        }
        return myLocation;
    }

    /**
     * Only called after addMarkersToMap has checked that googleMap is not null.
     */
    private Location getMyLocation() {
        Location location = googleMap.getMyLocation();
        if (location == null) {
            location = SmartLocation.with(getContext()).location().getLastLocation();
        }
        return location;
    }

    /**
     * Resets every marker except the one under key to the normal pin. Example: with key 5, the
     * marker for station 5 is left as it is.
     */
    public static void clearMarkers(HashMap<Long, Marker> markersMap, long key) {
        Iterator<?> it = markersMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            if (!pair.getKey().equals(key)) {
                markersMap.get(pair.getKey()).setIcon(BitmapDescriptorFactory
                        .fromResource(R.drawable.point_map));
            }
        }
    }

    @Override
    public void showProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (progressView != null) {
            // INVISIBLE rather than GONE keeps the overlay's layout space.
            progressView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public Loader<List<GasStation>> onCreateLoader(int id, Bundle args) {
        // The loader takes currentLocation as it is when the loader is created, which may be null.
        return new GasStationsLoader(getContext(), currentLocation);
    }

    @Override
    public void onLoadFinished(Loader<List<GasStation>> loader, List<GasStation> gasStations) {
        // A null or empty result only shows a message; any stations loaded earlier are kept.
        if (gasStations != null && !gasStations.isEmpty()) {
            this.gasStations = gasStations;
            addMarkersToMap();
            progressBar.setVisibility(View.GONE);
            GasStation gasStation = gasStations.get(0);
            // The first station in the loader's order is selected automatically, which also starts
            // its info request.
            setGasStation(gasStation);
        } else {
            CustomToast.showTextToast(getString(R.string.non_contact_autolocation_not_find_station_msg));
        }
    }

    @Override
    public void onLoaderReset(Loader<List<GasStation>> loader) {

    }

    public void onEventMainThread(NetworkEvent event) {
        // Events that arrive while the fragment is detached are ignored.
        if (event == null || !isAttach) {
            return;
        }
        EventType eventType = event.getEventType();
        if (eventType == EventType.NETWORK_GET_GAS_STATIONS &&
                event.getEventStatus() == EventStatus.SYNC_GAS_STATIONS_FINISH &&
                event.isNeedReload()) {
            // Stations are reloaded only when the sync has finished and the event asks for a
            // reload.
            startLoader(11, getArguments(), this);
        }
    }

    @Override
    public void onPaymentsUpdated(List<NCPayment> payments) {
        // Keeps the updated list, so the next time the payment picker opens it gets the new
        // payments.
        if (nonContactData != null) {
            nonContactData.payments = payments;
        }
    }

    /**
     * The user's current picks. A null fillType means no amount has been chosen yet; fillValue
     * holds a sum or litres depending on fillType and is unused for a full tank.
     */
    public class Order {
        NCFuelStation fuelStation;
        Integer fillType;
        float fillValue;
        NCPayment payment;
    }

    /**
     * Everything fetched for one station. dispensersMap and fuelWalletMap are keyed by dispenser
     * name and by fuel code as text.
     */
    public class NonContactData {
        long gasStationServerId;
        List<String> dispensersName;
        Map<String, ArrayList<NCFuelStation>> dispensersMap;
        List<NCPayment> payments;
        double bonuses;
        Map<String, NCFuelWallet> fuelWalletMap;
    }

    /**
     * Uses the same four checks as onOrderBtnClick, so the button is enabled only when pressing it
     * can build a request.
     */
    private void checkOrderButton() {
        Order order = getOrder();
        if (order.fillType != null &&
                order.fuelStation != null &&
                order.payment != null &&
                !TextUtils.isEmpty(dispensersView.getSelectedDispenser())) {
            orderBtn.setEnabled(true);
        } else {
            orderBtn.setEnabled(false);
        }
    }
}
