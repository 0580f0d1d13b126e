/*
 * Lists gas stations with fuel and service filter panels, each of which opens and closes from a
 * button pressed on touch-down. Each resume first tries for one location fix, waiting up to 30
 * seconds and falling back to the last known location, then starts a loader that is given that
 * location. Loaded stations go into GasStationsAdapter, whose filtering reports back through
 * onArrayFilterFinish. That callback reveals the list, plays the list animation once when asked,
 * and toggles between the empty view and the show-on-map button. Selecting filter values stores
 * them in the adapter's filter data and filters again, while swiping rows rotates each row's open
 * button.
 */
package ua.lorroto.ui.gas.station;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.OnClick;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.google.android.gms.maps.SupportMapFragment;

import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.rx.ObservableFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import ua.lorroto.R;
import ua.lorroto.database.entity.GasStation;
import ua.lorroto.eventbus.EventStatus;
import ua.lorroto.eventbus.EventType;
import ua.lorroto.eventbus.event.NetworkEvent;
import ua.lorroto.models.enums.GasStationFilterData;
import ua.lorroto.models.parcelable.GasStationOnMap;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.base.fragment.BaseImageFragment;
import ua.lorroto.ui.view.FuelFilterView;
import ua.lorroto.ui.view.ServiceFilterView;
import ua.lorroto.utils.LocationHelper;
import ua.lorroto.utils.SizeUtility;
import ua.lorroto.utils.WeakHandler;
import ua.lorroto.utils.dev.Logger;

/**
 * Gas stations list with fuel and service filters.
 */
public class GasStationsFragment extends BaseImageFragment implements
        View.OnTouchListener,
        FuelFilterView.OnSelectListener,
        ServiceFilterView.OnSelectListener,
        GasStationsAdapter.OnEmptyRecyclerViewListener,
        LoaderManager.LoaderCallbacks<List<GasStation>>,
        GasStationsAdapter.OnArrayFilterListener {

    /**
     * Serves as getCBTag and as the base for the analytics screen name.
     */
    public static final String TAG = GasStationsFragment.class.getName();

    /**
     * Stays false until the first onLoadFinished; until then onArrayFilterFinish leaves the loader
     * showing, and afterwards reloads filter without the list animation.
     */
    private boolean mIsGasStationsLoadFinished = false;
    /**
     * One-shot flag set by startFilter and cleared once onArrayFilterFinish has started the list
     * animation.
     */
    private boolean mIsNeedAnimation = false;

    private ImageView mFuelFilterArrowView;
    private Button mFuelFilterBtn;
    private ImageView mFuelFilterCircleView;
    private FuelFilterView mFuelFilterView;

    private ImageView mServiceFilterArrowView;
    private Button mServiceFilterBtn;
    private ImageView mServiceFilterCircleView;
    private ServiceFilterView mServiceFilterView;

    private View mLoaderView;
    private View mContentView;
    private View mEmptyView;

    /**
     * Shown only when the latest filtering left at least one result; hidden while filtering runs.
     */
    protected View showOnMapBtn;

    private SwipeListView mSwipeListView;

    private WeakHandler mHandler;
    /**
     * Null until a fix or a last known location arrives; the loader is created with whatever value
     * it holds at that moment.
     */
    private Location mCurrentLocation;
    private GasStationsAdapter mGasStationsAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Time at which loadGasStations began, used by startLoad to enforce a minimum delay of 500 ms.
     */
    private long callTimeLoadGasStations;

    @Override
    public String getCBTag() {
        return TAG;
    }

    /**
     * Get layout resource id.
     *
     * @return layout resource id.
     */
    @Override
    protected int onLayoutId() {
        return R.layout.fragment_gas_stations;
    }

    @Override
    protected String getAnalyticsScreenName() {
        return getScreenName(getCBTag());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view lookups in initView run after the base call, and mRootView, returned below, is
        // a base-class field.
        super.onCreateView(inflater, container, savedInstanceState);

        initView();

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFuelFilterBtn.setText(getString(R.string.fuel_types).toUpperCase());
        mServiceFilterBtn.setText(getString(R.string.extra_services).toUpperCase());
        // Touch listeners rather than click listeners, so the panels toggle on touch-down (see
        // onTouch).
        mFuelFilterBtn.setOnTouchListener(this);
        mServiceFilterBtn.setOnTouchListener(this);
        mFuelFilterView.setOnSelectListener(this);
        mServiceFilterView.setOnSelectListener(this);
    }

    /**
     * Called when the fragment's activity has been created and this
     * fragment's view hierarchy instantiated.  It can be used to do final
     * initialization once these pieces are in place, such as retrieving
     * views or restoring state.  It is also useful for fragments that use
     * {@link #setRetainInstance(boolean)} to retain their instance,
     * as this callback tells the fragment when it is fully associated with
     * the new activity instance.  This is called after {@link #onCreateView}
     * and before {@link #onViewStateRestored(Bundle)}.
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts with the content hidden behind the loader, the same call startFilter makes when
        // it hides content.
        showContent(mLoaderView, mContentView, false);

        // Used only by startLoad to post the delayed loader start.
        mHandler = new WeakHandler();

        // The adapter receives this fragment as its callback target, so filter results come back
        // through onArrayFilterFinish.
        mGasStationsAdapter = new GasStationsAdapter(getActivity(),
                getChildFragmentManager(),
                mSwipeListView,
                this,
                this);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mSwipeListView.setLayoutManager(mLayoutManager);
        // Offset is the display width less 100 dp in pixels; e.g. a 1080 px wide screen at density
        // 3 gives 1080 - 300 = 780 px.
        mSwipeListView.setOffsetLeft(SizeUtility.getDisplayWidth() - SizeUtility.dipToPixels(getActivity(), 100));
        mSwipeListView.setAdapter(mGasStationsAdapter);
        mSwipeListView.setSwipeListViewListener(new ListViewListener());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to this screen fetches a new location and reloads
        // the list.
        loadGasStations();
    }

    /**
     * Get location and start loader data. On error or after 30 seconds timeout the last known location is used.
     */
    private void loadGasStations() {
        // The timestamp is taken before the location request so startLoad can measure how long the
        // request took.
        callTimeLoadGasStations = System.currentTimeMillis();

        // Если пользователь включил службы геолокации.
        if (LocationHelper.isCanGetLocation(getActivity())) {

            // Asks for a single fix on a new thread and delivers it on the main thread; after 30
            // seconds without a fix the timeout raises an error, which the second action handles.
            mCompositeSubscription.add(ObservableFactory.from(SmartLocation.with(getContext()).location().oneFix())
                    .subscribeOn(Schedulers.newThread())
                    .timeout(30L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Location>() {
                        @Override
                        public void call(Location location) {
                            mCurrentLocation = location;

                            startLoad();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // On any error, including the timeout, the last known location is used
                            // if there is one; otherwise mCurrentLocation keeps its earlier value,
                            // possibly null.
                            Location location = SmartLocation.with(getContext()).location().getLastLocation();
                            if (location != null) {
                                mCurrentLocation = location;
                            }

                            // The load always proceeds, whether or not a location was obtained.
                            startLoad();
                        }
                    }));
        } else {
            // Location services are unavailable, so the loader starts with whatever
            // mCurrentLocation already holds.
            startLoad();
        }
    }

    private void startLoad() {
        // When loadGasStations took less than 500 ms, e.g. 120 ms, the loader starts after a
        // further full 500 ms; at 800 ms it starts at once.
        long timeDif = System.currentTimeMillis() - callTimeLoadGasStations;
        if (timeDif < 500) {
            mHandler.postDelayed(() -> {
                // Checked again inside the delayed task because the fragment may have been
                // detached, or its state saved, during the 500 ms.
                if (isAttach && !MainActivity.isSaveInstanceState) {
                    startLoader(7, getArguments(), GasStationsFragment.this);
                }
            }, 500);
        } else {
            startLoader(7, getArguments(), GasStationsFragment.this);
        }
    }

    private void initView() {
        mLoaderView = findViewById(R.id.loader_view);
        mContentView = findViewById(R.id.content_view);
        mEmptyView = findViewById(R.id.empty_view);
        mSwipeListView = findViewById(R.id.list_view);
        mFuelFilterView = findViewById(R.id.fuel_filter_view);
        mServiceFilterView = findViewById(R.id.service_filter_view);
        mFuelFilterBtn = findViewById(R.id.fuel_filter_btn);
        mFuelFilterArrowView = findViewById(R.id.fuel_filter_arrow);
        mFuelFilterCircleView = findViewById(R.id.fuel_filter_circle);
        mServiceFilterBtn = findViewById(R.id.service_filter_btn);
        mServiceFilterArrowView = findViewById(R.id.service_filter_arrow);
        mServiceFilterCircleView = findViewById(R.id.service_filter_circle);
        showOnMapBtn = findViewById(R.id.show_on_map_btn);
    }

    @Override
    public Loader<List<GasStation>> onCreateLoader(int id, Bundle args) {
        // The loader takes the location current at creation time, which is why loading waits for
        // the location step.
        return new GasStationsLoader(getContext(), mCurrentLocation);
    }

    @Override
    public void onLoadFinished(Loader<List<GasStation>> loader, List<GasStation> data) {
        // Results that arrive after detachment or after the activity has saved its state are
        // dropped, and the first-load flag stays unchanged.
        if (isAttach && !MainActivity.isSaveInstanceState) {

            // An empty result adds nothing, but filtering still runs, so onArrayFilterFinish can
            // show the empty view.
            if (data.size() > 0) {
                mGasStationsAdapter.addItems(data);
            }

            if (mIsGasStationsLoadFinished) {
                // Повторная загрузка данных. Фильтруем без анимации.
                startFilter(false, false);
            } else {
                // При первом открытии показываем список с анимацией.
                startFilter(false, true);
            }

            // Set after startFilter, so the next onLoadFinished takes the reload branch without
            // animation.
            mIsGasStationsLoadFinished = true;
        }
    }

    @Override
    public void onLoaderReset(Loader<List<GasStation>> loader) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int viewId = v.getId();
        // Only ACTION_DOWN on one of the two filter buttons acts. Returning true consumes every
        // event, so the buttons' own touch handling does not run.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch (viewId) {
                    case R.id.fuel_filter_btn:
                        clickOnFuelFilterBtn();
                        break;
                    case R.id.service_filter_btn:
                        clickOnServiceFilterBtn();
                        break;
                }
                break;
        }
        return true;
    }

    /**
     * Click on "Fuel filter" button.
     */
    private void clickOnFuelFilterBtn() {
        // Opening one panel first closes the other, so at most one filter panel is visible at a
        // time.
        if (mFuelFilterView.getVisibility() == View.VISIBLE) {
            hideFuelFilter();
        } else {
            if (mServiceFilterView.getVisibility() == View.VISIBLE) {
                hideServiceFilter();
            }

            // Open style is green text on a white background, with the arrow shown and the
            // selection circle hidden while the panel is open.
            mFuelFilterBtn.setTextColor(getResources().getColor(R.color.bg_green));
            mFuelFilterBtn.setBackgroundResource(R.drawable.bg_gas_station_filter_white_rounded);
            mFuelFilterView.setVisibility(View.VISIBLE);
            mFuelFilterArrowView.setVisibility(View.VISIBLE);
            mFuelFilterCircleView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Click on "Service filter" button.
     */
    private void clickOnServiceFilterBtn() {
        if (mServiceFilterView.getVisibility() == View.VISIBLE) {
            hideServiceFilter();
        } else {
            if (mFuelFilterView.getVisibility() == View.VISIBLE) {
                hideFuelFilter();
            }

            mServiceFilterBtn.setTextColor(getResources().getColor(R.color.bg_green));
            mServiceFilterBtn.setBackgroundResource(R.drawable.bg_gas_station_filter_white_rounded);
            mServiceFilterView.setVisibility(View.VISIBLE);
            mServiceFilterArrowView.setVisibility(View.VISIBLE);
            mServiceFilterCircleView.setVisibility(View.INVISIBLE);
        }
    }

    private void hideFuelFilter() {
        mFuelFilterBtn.setTextColor(getResources().getColor(R.color.white));
        mFuelFilterBtn.setBackgroundResource(R.drawable.bg_gas_station_filter_green_rounded);
        mFuelFilterView.setVisibility(View.GONE);
        mFuelFilterArrowView.setVisibility(View.INVISIBLE);
        // After closing, the circle marks an active fuel filter. It is visible only when the
        // filter data exists and holds at least one fuel id; null data, a null list or an empty
        // list hide it.
        if (getFilterData() != null) {
            ArrayList<Integer> fuelTypeIds = getFilterData().getFuelTypeIds();
            if (fuelTypeIds != null && !fuelTypeIds.isEmpty()) {
                mFuelFilterCircleView.setVisibility(View.VISIBLE);
            } else {
                mFuelFilterCircleView.setVisibility(View.INVISIBLE);
            }
        } else {
            mFuelFilterCircleView.setVisibility(View.INVISIBLE);
        }
    }

    private void hideServiceFilter() {
        mServiceFilterBtn.setTextColor(getResources().getColor(R.color.white));
        mServiceFilterBtn.setBackgroundResource(R.drawable.bg_gas_station_filter_green_rounded);
        mServiceFilterView.setVisibility(View.GONE);
        mServiceFilterArrowView.setVisibility(View.INVISIBLE);
        // Same rule as for fuel: the circle is visible only when at least one service id is
        // selected.
        if (getFilterData() != null) {
            ArrayList<Integer> serviceTypeIds = getFilterData().getServiceTypeIds();
            if (serviceTypeIds != null && !serviceTypeIds.isEmpty()) {
                mServiceFilterCircleView.setVisibility(View.VISIBLE);
            } else {
                mServiceFilterCircleView.setVisibility(View.INVISIBLE);
            }
        } else {
            mServiceFilterCircleView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Filter by fuel type.
     *
     * @param data fuel types.
     */
    private void filterByFuelType(ArrayList<Integer> data) {
        // Before onActivityCreated creates the adapter, there is no filter data and the selection
        // is ignored.
        if (getFilterData() != null) {
            // Stores the selection in the adapter's filter data, then filters again with the
            // content hidden and the animation requested.
            mGasStationsAdapter.getFilterData().setFuelTypeIds(data);
            startFilter(true, true);
        }
    }

    /**
     * Filter by service type.
     *
     * @param data service type.
     */
    private void filterByServiceType(ArrayList<Integer> data) {
        if (getFilterData() != null) {
            // Stores the service selection the same way as the fuel path, then filters again with
            // the content hidden and the animation requested.
            mGasStationsAdapter.getFilterData().setServiceTypeIds(data);
            startFilter(true, true);
        }
    }

    /**
     * Filter process.
     *
     * @param isNeedHideContent true - need hide content and show loader.
     */
    private void startFilter(boolean isNeedHideContent, boolean isNeedAnimation) {
        // The loader is shown only for user-driven filtering; reloads from onLoadFinished keep the
        // current view state.
        if (isNeedHideContent) {
            showContent(mLoaderView, mContentView, false);
        }

        mIsNeedAnimation = isNeedAnimation;

        // Фильтруем заправки.
        mEmptyView.setVisibility(View.GONE);
        // The empty view and the map button stay hidden until onArrayFilterFinish decides from the
        // result count.
        showOnMapBtn.setVisibility(View.GONE);
        // The constraint string is empty; the selections were already written into the adapter's
        // filter data.
        mGasStationsAdapter.getFilter().filter("");
    }

    private GasStationFilterData getFilterData() {
        // Returns null until onActivityCreated has created the adapter.
        return mGasStationsAdapter != null ? mGasStationsAdapter.getFilterData() : null;
    }

    // implement method from interface

    @Override
    public void onSelectFuelType(ArrayList<Integer> fuelTypeIds) {
        filterByFuelType(fuelTypeIds);
    }

    @Override
    public void onSelectServiceType(ArrayList<Integer> serviceTypeIds) {
        filterByServiceType(serviceTypeIds);
    }

    @Override
    public void onArrayFilterFinish(int resultCount) {
        // Before the first load finishes, the loader stays visible, but the empty view and the map
        // button are still updated below.
        if (mIsGasStationsLoadFinished) {
            showContent(mLoaderView, mContentView, true);

            //
            // Если требуется анимация и список не пуст - показываем анимацию списка.
            // Анимация показывается только один раз после фильтрации.
            //
            if (mIsNeedAnimation && mGasStationsAdapter.getItemCount() > 0) {
                try {
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.list);
                    mSwipeListView.startAnimation(animation);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                mIsNeedAnimation = false;
            }
        }

        try {
            // A count of 0 shows the empty view and hides the map button; any other count, e.g. 5,
            // does the opposite.
            mEmptyView.setVisibility(resultCount == 0 ? View.VISIBLE : View.GONE);
            showOnMapBtn.setVisibility(resultCount == 0 ? View.GONE : View.VISIBLE);
        } catch (NullPointerException e) {
            Logger.e(e);
        }
    }

    @Override
    public void onEmptyRecyclerViewListener(boolean isEmpty) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            // Looks up a child fragment under the tag made from the adapter and map fragment class
            // names and removes it with the view. A commit after state was saved throws
            // IllegalStateException, which is only printed.
            String tag = GasStationsAdapter.class.getName() + SupportMapFragment.class.getName();
            Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
            if (fragment != null) {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.remove(fragment);
                ft.commit();
            }
        } catch (IllegalStateException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.show_on_map_btn)
    protected void onShowOnMapBtnClick() {
        // The station list is converted off the main thread and the map screen is opened on the
        // main thread; the subscription joins mCompositeSubscription.
        Observable<ArrayList<GasStationOnMap>> observable = createGasStationsOnMapObservable();

        Subscription subscription = observable.subscribe(createGasStationsOnMapSubscriber());

        mCompositeSubscription.add(subscription);
    }

    /**
     * Observable that converts the adapter's gas stations into map items.
     *
     * @return Observable emitting the list of {@link GasStationOnMap}.
     */
    private Observable<ArrayList<GasStationOnMap>> createGasStationsOnMapObservable() {
        return Observable.create(new Observable.OnSubscribe<ArrayList<GasStationOnMap>>() {
            @Override
            public void call(Subscriber<? super ArrayList<GasStationOnMap>> subscriber) {
                // Always emits exactly one list, empty when the adapter or its objects are null.
                ArrayList<GasStationOnMap> gasStationsOnMap = new ArrayList<>();

                if (mGasStationsAdapter != null && mGasStationsAdapter.getObjects() != null) {
                    ArrayList<GasStation> gasStations = new ArrayList<>();
                    // Copies the adapter's objects first so the loop runs over a separate list;
                    // null entries are skipped.
                    gasStations.addAll(mGasStationsAdapter.getObjects());

                    for (GasStation gasStation : gasStations) {
                        if (gasStation != null) {
                            gasStationsOnMap.add(new GasStationOnMap(gasStation));
                        }
                    }
                }

                subscriber.onNext(gasStationsOnMap);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * An interface for action observer onNext().
     *
     * @return Action onNext().
     */
    private Action1<ArrayList<GasStationOnMap>> createGasStationsOnMapSubscriber() {
        // Opens the map fragment with the converted list, which may be empty.
        return gasStationOnMaps -> displayFragment(GasStationsOnMapFragment.init(gasStationOnMaps));
    }

    /**
     * On event from EventBus.
     *
     * @param event Event from EventBus.
     */
    public void onEventMainThread(NetworkEvent event) {
        // Reloads only for a finished gas station sync that asks for it. The loader restarts
        // directly, without a new location request or the 500 ms delay.
        if (event != null && isAttach) {
            EventType eventType = event.getEventType();
            if (eventType == EventType.NETWORK_GET_GAS_STATIONS) {
                EventStatus eventStatus = event.getEventStatus();
                if (eventStatus == EventStatus.SYNC_GAS_STATIONS_FINISH) {
                    if (event.isNeedReload()) {
                        startLoader(7, getArguments(), GasStationsFragment.this);
                    }
                }
            }
        }
    }

    /**
     * View listener which lists the states for each item.
     */
    public class ListViewListener extends BaseSwipeListViewListener {

        /**
         * Shared duration in milliseconds for both the opening and closing rotation of a row's
         * button.
         */
        private final int OPEN_ANIMATE_BTN_DURATION = 250;

        /**
         * Called when onClick user on item.
         *
         * @param position {@link GasStation} position in {@link RecyclerView}.
         */
        @Override
        public void onClickFrontView(int position) {
            super.onClickFrontView(position);

            // A tap opens the station details only when the item exists and the host activity is
            // MainActivity.
            if (mGasStationsAdapter != null) {
                GasStation gasStation = mGasStationsAdapter.getItem(position);
                if (gasStation != null && getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).displayFragment(GasStationDetailFragment.init(gasStation));
                }
            }
        }

        /**
         * Called when an item is opened.
         *
         * @param position {@link GasStation} position in {@link RecyclerView}.
         * @param toRight  Boolean value for toRight direction.
         */
        @Override
        public void onOpened(int position, boolean toRight) {
            opened(position);
        }

        /**
         * Called when an item is closed.
         *
         * @param position  {@link GasStation} position in {@link RecyclerView}.
         * @param fromRight Boolean value for fromRight direction.
         */
        @Override
        public void onClosed(int position, boolean fromRight) {
            closed(position);
        }

        /**
         * Rotate the item's open button when the user opens the item.
         *
         * @param position {@link GasStation} position in {@link RecyclerView}.
         */
        private void opened(int position) {
            // Acts only when the adapter holds a view for this position. It records the position
            // as the open one, then rotates the button 0 to 180 degrees around its centre.
            if ((mGasStationsAdapter != null) && (mGasStationsAdapter.getItemViews().get(position) != null)) {
                mGasStationsAdapter.setOpenPosition(position);

                RotateAnimation animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setInterpolator(new LinearInterpolator());
                // fillAfter keeps the button at 180 degrees after the animation ends, until closed
                // rotates it back.
                animation.setFillAfter(true);
                animation.setDuration(OPEN_ANIMATE_BTN_DURATION);
                // Any running rotation is cleared first, so a quick open right after a close
                // restarts cleanly.
                mGasStationsAdapter.getItemViews().get(position).openAnimateBtn.clearAnimation();
                mGasStationsAdapter.getItemViews().get(position).openAnimateBtn.startAnimation(animation);
            }
        }

        /**
         * Rotate the item's open button back when the user closes the item.
         *
         * @param position {@link GasStation} position in {@link RecyclerView}.
         */
        public void closed(int position) {
            if ((mGasStationsAdapter != null) && (mGasStationsAdapter.getItemViews().get(position) != null)) {
                // Passes -1 as the open position, then rotates the button from 180 back to 0
                // degrees over the same 250 ms.
                mGasStationsAdapter.setOpenPosition(-1);

                RotateAnimation animation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setInterpolator(new LinearInterpolator());
                animation.setFillAfter(true);
                animation.setDuration(OPEN_ANIMATE_BTN_DURATION);
                mGasStationsAdapter.getItemViews().get(position).openAnimateBtn.clearAnimation();
                mGasStationsAdapter.getItemViews().get(position).openAnimateBtn.startAnimation(animation);
            }
        }
    }
}
