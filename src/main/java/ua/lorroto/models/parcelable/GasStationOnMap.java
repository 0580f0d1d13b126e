/*
 * A station snapshot holding an id, a distance and coordinates, copied from a GasStation entity
 * and marked @Parcel so GasStationOnMap$$Parcelable can pass it between components.
 */
package ua.lorroto.models.parcelable;

import org.parceler.Parcel;

import ua.lorroto.database.entity.GasStation;

@Parcel
public class GasStationOnMap {

    protected Long id;
    protected double distanceTo;
    protected double latitude, longitude;

    /**
     * GasStationOnMap$$Parcelable.read calls this empty constructor and then sets the fields
     * directly.
     */
    public GasStationOnMap() {}

    public GasStationOnMap(GasStation gasStation) {
        this.id = gasStation.getId();
        this.distanceTo = gasStation.getDistanceTo();
        this.latitude = gasStation.getLatitude();
        this.longitude = gasStation.getLongitude();
    }

    public Long getId() {
        return id;
    }

    public double getDistanceTo() {
        return distanceTo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
