/*
 * Shows a list of gas stations in a RecyclerView. Position 0 is drawn as a header with an embedded
 * map and route button for that station, and every later position is a swipeable row with address,
 * distance and fuel types. Two lists are kept: originalValues holds the full set and objects holds
 * what is displayed. addItems, clear and addAll change both under a shared lock, while ArrayFilter
 * copies the full set, keeps stations matching every selected fuel and service id, swaps the
 * result into objects and reports its size. The map fragment is created once, and later header
 * binds only move its single marker.
 */
package ua.lorroto.ui.gas.station;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ua.lorroto.R;
import ua.lorroto.database.entity.GasStation;
import ua.lorroto.models.enums.GasStationFilterData;
import ua.lorroto.ui.WogApp;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.view.font.CustomFontTextView;
import ua.lorroto.utils.qr.RouteHelper;

public class GasStationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Guards originalValues and objects while they are changed and while the filter copies them,
     * because Filter runs performFiltering on a worker thread.
     */
    private final Object lock = new Object();
    private GasStationFilterData mFilterData;
    /**
     * Maps an adapter position to the last row holder bound there. Entries are overwritten on
     * rebind and never removed here, and position 0 is never stored because it is the header.
     */
    private Map<Integer, VHItem> mItemViews;
    /**
     * -1 means no row is swiped open. It is compared by the open button and reset by the route
     * button; otherwise it changes only through setOpenPosition.
     */
    private int openPosition = -1;
    /**
     * The displayed, possibly filtered, list. publishResults replaces it with a new list, so it is
     * a different instance from originalValues.
     */
    private List<GasStation> objects;
    /**
     * Unfiltered source for every filter pass; only clear and addAll change it.
     */
    private List<GasStation> originalValues;
    private SwipeListView mSwipeListView;
    private OnArrayFilterListener mOnArrayFilterListener;

    /**
     * Set once by the map callback; while null, each header bind goes through fragment creation.
     */
    private GoogleMap mMap;
    /**
     * Reused so that rebinding the header moves one marker instead of adding another.
     */
    private Marker mMarker;

    private Context mActivity;
    private ArrayFilter filter;
    private FragmentManager mFm;

    private OnEmptyRecyclerViewListener mOnEmptyRecyclerViewListener;

    /**
     * Two-decimal distance text, e.g. 3.456 becomes "3.46".
     */
    private DecimalFormat df;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public GasStationsAdapter(Activity activity, FragmentManager fm, SwipeListView swipeListView, OnArrayFilterListener onArrayFilterListener,
                              OnEmptyRecyclerViewListener onEmptyRecyclerViewListener) {
        this.mFm = fm;
        this.mActivity = activity;
        this.objects = new ArrayList<>();
        originalValues = new ArrayList<>();
        mSwipeListView = swipeListView;
        mFilterData = new GasStationFilterData();
        mOnArrayFilterListener = onArrayFilterListener;
        mOnEmptyRecyclerViewListener = onEmptyRecyclerViewListener;
        df = new DecimalFormat("0.00");
        mItemViews = new HashMap<>();
    }

    /**
     * The header also shows a real station, objects[0], so positions map directly onto the list
     * with no offset.
     */
    public GasStation getItem(int position) {
        return objects.get(position);
    }

    /**
     * Both holder types extend BaseVHHeader, so one variable can hold either before it is
     * returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseVHHeader vh;
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gas_station, parent, false);
            vh = new VHItem(v);
        } else if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_nearest_gas_station, parent, false);
            vh = new VHHeader(v);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Read before the type check, so the header binds the first station in the current list.
        final GasStation gasStation = getItem(position);

        if (holder instanceof VHItem) {
            mItemViews.put(position, (VHItem) holder);
            showData(gasStation, position, (VHItem) holder);
        } else if (holder instanceof VHHeader) {
            showHeader(gasStation, position, ((VHHeader) holder));
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever filtering reorders or removes stations.
        return position;
    }

    @Override
    public int getItemCount() {
        // Fires on every count query, which RecyclerView can make many times per layout, reporting
        // true whenever the filtered list is empty.
        if (mOnEmptyRecyclerViewListener != null) {
            mOnEmptyRecyclerViewListener.onEmptyRecyclerViewListener(objects.isEmpty());
        }
        return objects.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Alternates row colours by adapter position. Row 1, the first after the header, gets
     * bg_list_item and row 2 gets white. Front and back get the same colour so a swipe reveals a
     * matching layer.
     */
    private void setItemColor(int position, VHItem holder) {
        Resources resources = mActivity.getResources();
        int color = resources.getColor(position % 2 == 0 ? R.color.white : R.color.bg_list_item);
        holder.front.setBackgroundColor(color);
        holder.back.setBackgroundColor(color);
    }

    /**
     * Listeners are set again on every bind so each click captures the station now at position 0.
     */
    private void showHeader(final GasStation gasStation, final int position, final VHHeader holder) {

        // Swallow touches so the header map cannot be dragged or zoomed
        holder.mapTouchInterceptor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        setMap(holder, gasStation.getLatitude(), gasStation.getLongitude());

        // -1 marks an unknown distance, in which case the title block is hidden rather than
        // showing a number.
        if (gasStation.getDistanceTo() != -1) {
            holder.nearestDistance.setText(WogApp.get().getString(R.string.kilometers,
                    df.format(gasStation.getDistanceTo())));
            holder.nearestGasStationTitle.setVisibility(View.VISIBLE);
        } else {
            holder.nearestGasStationTitle.setVisibility(View.GONE);
        }

        holder.nearestAddress.setText(gasStation.getAddress());

        GasStationHelper.showFuelTypes(mActivity, gasStation.getFuelTypesList(), holder);


        // Opens a route to the station using its coordinates and address.
        holder.nearestMakeRouteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteHelper.openMap(mActivity,
                        gasStation.getLatitude(),
                        gasStation.getLongitude(),
                        gasStation.getAddress());
            }
        });

        // Both the click interceptor and the whole header open the detail screen, but only when
        // the context is MainActivity; otherwise the click does nothing.
        holder.clickInterceptor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity instanceof MainActivity) {
                    ((MainActivity) mActivity).displayFragment(GasStationDetailFragment.init(gasStation));
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity instanceof MainActivity) {
                    ((MainActivity) mActivity).displayFragment(GasStationDetailFragment.init(gasStation));
                }
            }
        });
    }


    /**
     * Colour, fuel types, icon, address and distance are all set on every bind because holders are
     * recycled between stations.
     */
    private void showData(final GasStation gasStation, final int position, final VHItem holder) {

        setItemColor(position, holder);

        GasStationHelper.showFuelTypes(mActivity, gasStation.getFuelTypesList(), holder, false);

        boolean isHavePride = gasStation.getIsHavePride();

        // Pride stations get their own map-point icon; all others get the default one.
        holder.prideIconView.setImageResource(isHavePride ?
                R.drawable.ic_pride_point : R.drawable.ic_wog_point);

        holder.addressView.setText(gasStation.getAddress());

        double distance = gasStation.getDistanceTo();
        // Same -1 sentinel as the header; the distance view is hidden, not left with stale text
        // from a recycled row.
        if (distance != -1) {
            holder.distance.setText(mActivity.getString(R.string.kilometers, df.format(distance)));
            holder.distance.setVisibility(View.VISIBLE);
        } else {
            holder.distance.setVisibility(View.GONE);
        }

        // Toggles the swipe row. A position other than openPosition is opened and the open one is
        // closed. This listener does not itself change openPosition.
        holder.openAnimateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSwipeListView != null) {
                    if (position != openPosition) {
                        mSwipeListView.openAnimate(position);
                    } else {
                        mSwipeListView.closeAnimate(position);
                    }
                }
            }
        });

        holder.makeRouteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the row and clears openPosition before leaving for the route, so the row
                // is not left swiped open.
                if (mSwipeListView != null) {
                    openPosition = -1;
                    mSwipeListView.closeAnimate(position);
                }
                RouteHelper.openMap(mActivity,
                        gasStation.getLatitude(),
                        gasStation.getLongitude(),
                        gasStation.getAddress());
            }
        });

    }

    /**
     * On the first bind a new SupportMapFragment replaces the contents of the header's map frame,
     * tagged by adapter and fragment class names. The ready callback captures that bind's
     * coordinates and places the marker. Once mMap exists, later binds only call addMarker.
     */
    private void setMap(VHHeader holder, final double latitude, final double longitude) {
        if (mMap == null) {
            try {
                SupportMapFragment mapFragment = SupportMapFragment.newInstance();
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        // Any earlier marker belonged to a previous map, so it is dropped before
                        // the first addMarker on this one.
                        mMarker = null;
                        mMap = googleMap;
                        if (mMap != null) {
                            addMarker(latitude, longitude);
                        }
                    }
                });
                FragmentTransaction ft = mFm.beginTransaction();
                ft.replace(holder.nearestMap.getId(), mapFragment,
                        GasStationsAdapter.class.getName() + SupportMapFragment.class.getName());
                ft.commit();

            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        } else {
            addMarker(latitude, longitude);
        }
    }

    /**
     * Requires mMap to be non-null. The first call creates the marker and later calls move it.
     */
    private void addMarker(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);

        if (mMarker == null) {
            mMarker = mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.point_map)));
        } else {
            mMarker.setPosition(latLng);
        }

        // Centres the camera 0.001 degrees of latitude, about 111 m, north of the station, so the
        // marker sits a little below the centre of the view.
        LatLng cameraLatLng = new LatLng(latitude + 0.001, longitude);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                cameraLatLng, 14.5f));
        // Jumps to zoom 14.5 first, then animates to zoom 15 over 2000 ms for a short zoom-in
        // effect.
        mMap.animateCamera(CameraUpdateFactory.zoomTo(15.0f), 2000, null);
    }

    public GasStationFilterData getFilterData() {
        return mFilterData;
    }

    /**
     * Holds the eight fuel-type views that both layouts contain, so GasStationHelper.showFuelTypes
     * can fill either holder type.
     */
    public static class BaseVHHeader extends RecyclerView.ViewHolder {
        public CustomFontTextView fuelType0;
        public CustomFontTextView fuelType1;
        public CustomFontTextView fuelType2;
        public CustomFontTextView fuelType3;
        public CustomFontTextView fuelType4;
        public CustomFontTextView fuelType5;
        public CustomFontTextView fuelType6;
        public CustomFontTextView fuelType7;

        public BaseVHHeader(View itemView) {
            super(itemView);

            fuelType0 = findViewById(itemView, R.id.fuel_type0);
            fuelType1 = findViewById(itemView, R.id.fuel_type1);
            fuelType2 = findViewById(itemView, R.id.fuel_type2);
            fuelType3 = findViewById(itemView, R.id.fuel_type3);
            fuelType4 = findViewById(itemView, R.id.fuel_type4);
            fuelType5 = findViewById(itemView, R.id.fuel_type5);
            fuelType6 = findViewById(itemView, R.id.fuel_type6);
            fuelType7 = findViewById(itemView, R.id.fuel_type7);
        }

        /**
         * The cast is unchecked. An id pointing at a view of another type fails with
         * ClassCastException at the assignment, not here.
         */
        public <T> T findViewById(View parentView, int viewId) {
            return (T) parentView.findViewById(viewId);
        }
    }

    /**
     * Inner (non-static) class. It keeps its own itemView field and repeats the fuel-type lookups
     * already done by the base constructor.
     */
    public class VHHeader extends BaseVHHeader {

        private FrameLayout nearestMap;
        private View nearestGasStationTitle;
        private TextView nearestAddress;
        private TextView nearestDistance;
        private View mapTouchInterceptor;
        private View clickInterceptor;
        private View nearestMakeRouteBtn;
        private View itemView;

        public VHHeader(View itemView) {
            super(itemView);

            this.itemView = itemView;

            fuelType0 = findViewById(itemView, R.id.fuel_type0);
            fuelType1 = findViewById(itemView, R.id.fuel_type1);
            fuelType2 = findViewById(itemView, R.id.fuel_type2);
            fuelType3 = findViewById(itemView, R.id.fuel_type3);
            fuelType4 = findViewById(itemView, R.id.fuel_type4);
            fuelType5 = findViewById(itemView, R.id.fuel_type5);
            fuelType6 = findViewById(itemView, R.id.fuel_type6);
            fuelType7 = findViewById(itemView, R.id.fuel_type7);

            nearestMap = findViewById(itemView, R.id.nearest_map);
            nearestGasStationTitle = findViewById(itemView, R.id.nearest_gas_station_title);
            nearestAddress = findViewById(itemView, R.id.nearest_address);
            nearestDistance = findViewById(itemView, R.id.nearest_distance);
            mapTouchInterceptor = findViewById(itemView, R.id.map_touch_interceptor);
            clickInterceptor = findViewById(itemView, R.id.click_interceptor);
            nearestMakeRouteBtn = findViewById(itemView, R.id.nearest_make_route_btn);

            CustomFontTextView availableFuelsTitleView = findViewById(itemView, R.id.available_fuels_title);
            // Title texts are upper-cased once, when the holder is created, not on each bind.
            availableFuelsTitleView.setText(WogApp.get().getString(R.string.available_fuels).toUpperCase());

            CustomFontTextView nearestMakeRouteTextView = findViewById(itemView, R.id.nearest_make_route_text);
            nearestMakeRouteTextView.setText(WogApp.get().getString(R.string.build_route).toUpperCase());
        }
    }

    public static class VHItem extends BaseVHHeader {


        /**
         * back and front are the two layers of a swipe row; showData colours both.
         */
        private View back;
        private View front;
        public ImageButton openAnimateBtn;
        private ImageView prideIconView;
        private View makeRouteBtn;
        private TextView distance;
        private TextView addressView;

        public VHItem(View itemView) {
            super(itemView);

            back = findViewById(itemView, R.id.back);
            front = findViewById(itemView, R.id.front);
            openAnimateBtn = findViewById(itemView, R.id.open_animate_btn);
            prideIconView = findViewById(itemView, R.id.pride_icon);
            makeRouteBtn = findViewById(itemView, R.id.make_route_btn);
            distance = findViewById(itemView, R.id.distance);
            fuelType0 = findViewById(itemView, R.id.fuel_type0);
            fuelType1 = findViewById(itemView, R.id.fuel_type1);
            fuelType2 = findViewById(itemView, R.id.fuel_type2);
            fuelType3 = findViewById(itemView, R.id.fuel_type3);
            fuelType4 = findViewById(itemView, R.id.fuel_type4);
            fuelType5 = findViewById(itemView, R.id.fuel_type5);
            fuelType6 = findViewById(itemView, R.id.fuel_type6);
            fuelType7 = findViewById(itemView, R.id.fuel_type7);
            addressView = findViewById(itemView, R.id.gas_station_address);
        }
    }

    /**
     * Told the number of stations left after a filter pass.
     */
    public static interface OnArrayFilterListener {
        public void onArrayFilterFinish(int listSize);
    }

    /**
     * Told on every getItemCount call whether the displayed list is empty.
     */
    public static interface OnEmptyRecyclerViewListener {
        public void onEmptyRecyclerViewListener(boolean isEmpty);
    }

    /**
     * Created lazily and reused, so all filter requests go through one ArrayFilter.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new ArrayFilter();
        }
        return filter;
    }


    /**
     * The constraint text is ignored; criteria come from mFilterData, which callers change through
     * getFilterData before filtering.
     */
    public class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {

            FilterResults results = new FilterResults();

            ArrayList<GasStation> values;
            synchronized (lock) {
                // The copy is taken under the lock so that clear or addAll cannot change the list
                // during iteration.
                values = new ArrayList<>(originalValues);
            }

            ArrayList<GasStation> newValues = new ArrayList<>();

            // Read once per pass; an empty filter lets every station through.
            boolean isEmptyFilter = mFilterData.isEmptyFilter();

            for (GasStation value : values) {
                if (isEquals(value, isEmptyFilter)) {
                    newValues.add(value);
                }
            }

            results.values = newValues;
            results.count = newValues.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        private boolean isEquals(GasStation gasStation, boolean isEmptyFilter) {
            boolean isEquals = true;
            if (!isEmptyFilter) {
                ArrayList<Integer> filterFuelTypeIds = getFilterData().getFuelTypeIds();
                if (filterFuelTypeIds != null && !filterFuelTypeIds.isEmpty()) {
                    ArrayList<Integer> fuelTypes = gasStation.getFuelTypesList();
                    for (int i = 0; i < filterFuelTypeIds.size(); i++) {
                        if (!fuelTypes.contains(filterFuelTypeIds.get(i))) {
                            return false;
                        }
                    }
                }

                ArrayList<Integer> filterServiceTypes = getFilterData().getServiceTypeIds();
                if (filterServiceTypes != null && !filterServiceTypes.isEmpty()) {
                    ArrayList<Integer> serviceTypes = gasStation.getServiceTypesList();
                    for (int i = 0; i < filterServiceTypes.size(); i++) {
                        if (!serviceTypes.contains(filterServiceTypes.get(i))) {
                            return false;
                        }
                    }
                }
            }
            return isEquals;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread. objects now points to the filter's new list and the full
            // set stays in originalValues.
            ArrayList<GasStation> gasStations = ((ArrayList<GasStation>) results.values);
            setObjects(gasStations);
            notifyDataSetChanged();
            // Called without a null check, so a filter pass requires a non-null listener from the
            // constructor.
            mOnArrayFilterListener.onArrayFilterFinish(results.count);
        }
    }

    /**
     * Replaces the displayed list without notifying; callers must call notifyDataSetChanged
     * themselves.
     */
    public void setObjects(List<GasStation> objects) {
        this.objects = objects;
    }

    public List<GasStation> getObjects() {
        return objects;
    }

    /**
     * Replaces all content; null leaves the adapter empty. The new stations are shown unfiltered
     * until the filter runs again.
     */
    public void addItems(List<GasStation> gasStations) {
        clear();
        if (gasStations != null) {
            addAll(gasStations);
        }
    }

    public void clear() {
        // Clears both lists under the lock so a running filter never copies a half-cleared set.
        synchronized (lock) {
            originalValues.clear();
            objects.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * The same stations go into both lists, but the lists stay separate instances, so later
     * filtering cannot change originalValues.
     */
    public void addAll(Collection<? extends GasStation> gasStations) {
        synchronized (lock) {
            originalValues.addAll(gasStations);
            objects.addAll(gasStations);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live map, not a copy, so outside changes affect the adapter.
     */
    public Map<Integer, VHItem> getItemViews() {
        return mItemViews;
    }

    public int getOpenPosition() {
        return openPosition;
    }

    public void setOpenPosition(int openPosition) {
        this.openPosition = openPosition;
    }
}
