/*
 * Loads every gas station from the local database on a background thread and reads each station's
 * fuel and service type lists there as well. When a location has been set, it stores each
 * station's distance from that location and sorts the list by that distance. Otherwise each
 * distance is set to -1 and the stations keep the order the database returned. The location comes
 * from the two-argument constructor or from setCurrentLocation.
 */
package ua.lorroto.ui.gas.station;

import android.content.Context;
import android.location.Location;
import android.support.v4.content.AsyncTaskLoader;

import java.util.List;

import ua.lorroto.database.DatabaseApi;
import ua.lorroto.database.entity.GasStation;
import ua.lorroto.utils.DistanceHelper;

public class GasStationsLoader extends AsyncTaskLoader<List<GasStation>> {

    // data
    private Location currentLocation;


    public GasStationsLoader(Context context){
        super(context);
    }


    public GasStationsLoader(Context context, Location location){
        super(context);

        currentLocation = location;
    }


    /**
     * Nothing here restarts the loader, so the new location only affects a load that reads the
     * field after this call.
     */
    public void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
    }


    @Override public List<GasStation> loadInBackground(){
        DatabaseApi database = DatabaseApi.get();

        List<GasStation> gasStationList = database.getGasStationDao().loadAll();
        for(GasStation gasStation : gasStationList){
            // loads fuel and service type lists in the background
            gasStation.getFuelTypesList();
            gasStation.getServiceTypesList();
        }

        if(currentLocation != null){
            for(GasStation gasStation : gasStationList){
                // The call passes both latitudes first and then both longitudes, with the current
                // location ahead of the station in each pair.
                double distanceTo = DistanceHelper.distance(currentLocation.getLatitude(), gasStation.getLatitude(),
                        currentLocation.getLongitude(), gasStation.getLongitude());
                gasStation.setDistanceTo(distanceTo);
            }
            // The sort runs only after every station has a distance, so it orders by the values
            // just computed.
            DistanceHelper.sortByDistance(gasStationList);
        }
        else{
            for(GasStation gasStation : gasStationList){
                // -1 marks the distance as unknown, because a real distance is never negative.
                gasStation.setDistanceTo(-1);
            }
        }

        return gasStationList;
    }

}
