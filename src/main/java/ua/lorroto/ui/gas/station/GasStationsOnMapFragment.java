/*
 * Shows gas stations passed in through the fragment arguments as markers on a map, and opens a
 * station's detail screen when its marker is tapped. init puts the stations into the arguments,
 * and onViewCreated adds a map fragment and asks for the map asynchronously. onMapReady sets up
 * the map, moves to a fixed starting view and posts addMarkersToMap 450 ms later. addMarkersToMap
 * rebuilds the marker-id-to-station map that onMarkerClick reads, then animates the camera to the
 * user's location or to fixed fallback coordinates. onDestroyView cancels the pending task.
 */
package ua.lorroto.ui.gas.station;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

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

import io.nlopez.smartlocation.SmartLocation;

import java.util.ArrayList;
import java.util.HashMap;

import org.parceler.Parcels;

import ua.lorroto.R;
import ua.lorroto.models.parcelable.GasStationOnMap;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.base.fragment.BaseFragment;

public class GasStationsOnMapFragment extends BaseFragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    public static final String TAG = GasStationsOnMapFragment.class.getName();

    public static final float DEFAULT_ZOOM = 13.f;
    public static final float MY_LOCATION_ZOOM = 13.f;

    // views
    @Bind(R.id.gas_stations_map) protected View gasStationsMapView;
    @Bind(R.id.move_to_my_location_btn) protected View moveToMyLocationBtn;

    // map
    private GoogleMap googleMap;
    /**
     * This map is null until addMarkersToMap first runs, and each rebuild refills it with the ids
     * of the newly added markers.
     */
    private HashMap<String, GasStationOnMap> markers; /** < for each marker {@link Marker#getId()} */

    /**
     * The handler is kept so that a pending marker task can be cancelled when the map becomes
     * ready again or when the view is destroyed.
     */
    private Handler addMarkersToMapHandler;


    /**
     * The stations are wrapped with Parceler under the same key that addMarkersToMap checks and
     * unwraps.
     */
    public static GasStationsOnMapFragment init(ArrayList<GasStationOnMap> gasStationsOnMap){
        Bundle args = new Bundle();
        args.putParcelable("bundle_gas_stations_on_map", Parcels.wrap(gasStationsOnMap));

        GasStationsOnMapFragment fragment = new GasStationsOnMapFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override public String getCBTag(){
        return TAG;
    }


    @Override protected int onLayoutId(){
        return R.layout.fragment_gas_stations_on_map;
    }


    @Override protected String getAnalyticsScreenName(){
        return getScreenName(getCBTag());
    }


    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        try{

            // creates map
            SupportMapFragment mapFragment = SupportMapFragment.newInstance();
            // onMapReady is called later, so googleMap stays null until then, and the location
            // button shows an error toast in the meantime.
            mapFragment.getMapAsync(this);

            // adds map fragment
            if(isAttach && !MainActivity.isSaveInstanceState){
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // The map fragment replaces the contents of the container bound to
                // gasStationsMapView and is tagged with the SupportMapFragment class name.
                ft.replace(gasStationsMapView.getId(), mapFragment, SupportMapFragment.class.getName());
                ft.commit();
            }
        }
        catch(RuntimeException e){
            e.printStackTrace();
        }

    }


    @Override public void onDestroyView(){
        super.onDestroyView();

        if(addMarkersToMapHandler != null){
            // Passing null removes every pending callback, so a delayed addMarkersToMap cannot run
            // after the view is gone.
            addMarkersToMapHandler.removeCallbacksAndMessages(null);
        }
    }


    @Override public void onMapReady(GoogleMap googleMap){
        this.googleMap = googleMap;

        // show my location (google icon)
        googleMap.setMyLocationEnabled(true);

        // disable default google "my position" button (we have own button)
        UiSettings uiSettings = googleMap.getUiSettings();
        if(uiSettings != null){
            uiSettings.setMyLocationButtonEnabled(false);
        }

        googleMap.setOnMarkerClickListener(this);

        // at first we want to see Ukraine
        LatLng ukraineLocation = new LatLng(48.383022, 31.1828699);
        // These fixed coordinates at zoom 4.5 are the starting view until addMarkersToMap animates
        // to the user's location.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ukraineLocation, 4.5f));

        // This cancels a task posted by an earlier onMapReady, so markers are not added twice.
        if(addMarkersToMapHandler != null){
            addMarkersToMapHandler.removeCallbacksAndMessages(null);
        }
        addMarkersToMapHandler = new Handler();
        // The handler is created on the thread that runs onMapReady, and addMarkersToMap runs on
        // it 450 ms later.
        addMarkersToMapHandler.postDelayed(new Runnable(){
            @Override public void run(){
                addMarkersToMap();
            }
        }, 450);

        // The custom location button becomes visible only once a map exists for it to move.
        moveToMyLocationBtn.setVisibility(View.VISIBLE);
    }


    @Override public boolean onMarkerClick(Marker marker){
        // The station is found by the marker's id, so only markers added by addMarkersToMap open a
        // detail screen.
        if(markers != null && marker != null && markers.containsKey(marker.getId())){
            GasStationOnMap gasStationOnMap = markers.get(marker.getId());
            if(gasStationOnMap != null){
                displayFragment(GasStationDetailFragment.init(gasStationOnMap.getId(), gasStationOnMap.getDistanceTo()));
            }
        }

        // Returning false lets the map also run its default marker handling after the detail
        // fragment is shown.
        return false;
    }


    @OnClick(R.id.close_btn) protected void onCloseBtnClick(){
        onBackPressed();
    }


    @OnClick(R.id.move_to_my_location_btn) protected void onMoveToMyLocationBtnClick(){
        if(googleMap != null){
            // The map's own location is tried first, then the last stored location, then the fixed
            // fallback coordinates.
            LatLng myLocation = getMyLocation(getMyLocation());

            googleMap.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(myLocation, MY_LOCATION_ZOOM));
        }
        else{
            showToast("Error! Map not ready");
        }
    }


    private void addMarkersToMap(){
        // check arguments
        Bundle bundle = getArguments();
        boolean isContainGasStationsOnMap = false;
        if(bundle != null && bundle.containsKey("bundle_gas_stations_on_map")){
            isContainGasStationsOnMap = true;
        }

        // Nothing happens without a map or without the station argument. clear removes the old
        // markers so that repeated calls do not duplicate them.
        if(googleMap != null && isContainGasStationsOnMap){
            googleMap.clear();

            // add new gas stations on map
            if(markers == null){
                markers = new HashMap<>();
            }
            else{
                markers.clear();
            }

            // The list is unwrapped again on every call, so a rebuild always shows exactly the
            // stations passed to init.
            ArrayList<GasStationOnMap> gasStationsOnMaps = Parcels.unwrap(bundle.getParcelable("bundle_gas_stations_on_map"));
            // A single icon descriptor is shared by every marker.
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.point_map);
            for(int i = 0; i < gasStationsOnMaps.size(); i++){
                GasStationOnMap gasStationOnMap = gasStationsOnMaps.get(i);

                LatLng ll = new LatLng(gasStationOnMap.getLatitude(), gasStationOnMap.getLongitude());

                Marker marker = googleMap.addMarker(new MarkerOptions()
                        .position(ll)
                        .icon(icon));

                // The key is the id of the marker the map returned, which is the same id
                // onMarkerClick receives.
                markers.put(marker.getId(), gasStationOnMap);
            }

            // move camera to my location
            LatLng myLocation = getMyLocation(getMyLocation());

            googleMap.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(myLocation, DEFAULT_ZOOM));
        }
    }


    /**
     * Falls back to fixed coordinates when the location is null, so the camera always has a
     * target.
     */
    private LatLng getMyLocation(Location location){

        LatLng myLocation;
        if(location != null){
            myLocation = new LatLng(
                    location.getLatitude(),
                    location.getLongitude());
        }
        else{
            myLocation = new LatLng(
                    50.4020355,
                    30.5326905);
        }

        return myLocation;
    }


    private Location getMyLocation(){
        // googleMap must be non-null here, and both callers check this first. If the map has no
        // fix, SmartLocation's last stored location is used, and that may also be null.
        Location location = googleMap.getMyLocation();
        if(location == null){
            location = SmartLocation.with(getContext()).location().getLastLocation();
        }

        return location;
    }

}
