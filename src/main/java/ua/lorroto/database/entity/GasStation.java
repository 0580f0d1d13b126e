/*
 * Holds one station: the stored columns, plus lists of type codes that are decoded lazily from the
 * byte blobs or filled straight from a server JSON object. BuilderFromJson receives the JSON
 * through its serialized names, and the constructor taking it copies the values across;
 * getGasStations converts a whole list. Setting a blob clears its cached list, so the next getter
 * call decodes the new bytes. The @Parcel annotation lets the wrapper in this package send the
 * object between components, and equality depends only on serverId.
 */
package ua.lorroto.database.entity;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Parceler uses this annotation to pair the class with GasStation$$Parcelable, which reads and
 * writes the fields directly.
 */
@Parcel
@SuppressWarnings("unused")
public class GasStation {

    /**
     * Codes of statusId, shared with the server.
     */
    public enum Status {

        ACTIVE(1), DELETED(2), PENDING(3);

        /**
         * Returns the numeric code to compare with statusId; for example ACTIVE.get() gives 1.
         */
        public int get() {
            return mStatus;
        }

        private int mStatus;

        Status(int status) {
            mStatus = status;
        }

    }

    /**
     * The fields are package-private so the Parcelable wrapper in this package can read and assign
     * them directly.
     */
    Long id;
    long serverId;
    long wogId;
    int statusId;
    String address;
    double latitude;
    double longitude;
    boolean isHavePride;
    /**
     * Type codes stored as 4-byte big-endian ints.
     */
    byte[] fuelTypes;
    /**
     * Same encoding as fuelTypes.
     */
    byte[] serviceTypes;

    /**
     * Not stored. The distance in km, or -1 when unknown, and the type codes decoded from the
     * blobs, or taken from JSON.
     */
    double distanceTo;
    /**
     * Cache of the decoded fuelTypes. Null means not decoded yet, which getFuelTypesList resolves
     * on demand.
     */
    ArrayList<Integer> fuelTypesList;
    ArrayList<Integer> serviceTypesList;

    public GasStation() {
    }

    public GasStation(Long id) {
        this.id = id;
    }

    /**
     * Full-column constructor. The lists and distanceTo keep their defaults, null and 0.0, until
     * they are used or set.
     */
    public GasStation(Long id, long serverId, long wogId, int statusId, String address, double latitude, double longitude,
                      boolean isHavePride, byte[] fuelTypes, byte[] serviceTypes) {
        this.id = id;
        this.serverId = serverId;
        this.wogId = wogId;
        this.statusId = statusId;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.isHavePride = isHavePride;
        this.fuelTypes = fuelTypes;
        this.serviceTypes = serviceTypes;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public long getWogId() {
        return wogId;
    }

    public void setWogId(long wogId) {
        this.wogId = wogId;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean getIsHavePride() {
        return isHavePride;
    }

    public void setIsHavePride(boolean isHavePride) {
        this.isHavePride = isHavePride;
    }

    public byte[] getFuelTypes() {
        return fuelTypes;
    }

    public void setFuelTypes(byte[] fuelTypes) {
        this.fuelTypes = fuelTypes;
        // Dropping the cache makes the next getFuelTypesList decode the new blob instead of
        // returning the old codes.
        fuelTypesList = null;
    }

    public byte[] getServiceTypes() {
        return serviceTypes;
    }

    public void setServiceTypes(byte[] serviceTypes) {
        this.serviceTypes = serviceTypes;
        serviceTypesList = null;
    }

    public double getDistanceTo() {
        return distanceTo;
    }

    public void setDistanceTo(double distanceTo) {
        this.distanceTo = distanceTo;
    }

    /**
     * Never null: decoded from the blob on first use, so a missing blob gives an empty list.
     */
    public ArrayList<Integer> getFuelTypesList() {
        if (fuelTypesList == null) {
            fuelTypesList = toList(fuelTypes);
        }
        return fuelTypesList;
    }

    /**
     * Works like getFuelTypesList: decodes serviceTypes on first use and caches the result until
     * setServiceTypes replaces the blob.
     */
    public ArrayList<Integer> getServiceTypesList() {
        if (serviceTypesList == null) {
            serviceTypesList = toList(serviceTypes);
        }
        return serviceTypesList;
    }

    /**
     * Reads the bytes as consecutive 4-byte big-endian ints, ByteBuffer's default order. Example:
     * {0,0,0,2,0,0,1,0} gives [2, 256]. A trailing group shorter than 4 bytes is ignored, and null
     * or empty input gives an empty list.
     */
    private static ArrayList<Integer> toList(byte[] bytes) {
        ArrayList<Integer> list = new ArrayList<>();
        if (bytes != null) {
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            while (buffer.remaining() >= 4) {
                list.add(buffer.getInt());
            }
        }
        return list;
    }

    //Builder
    public GasStation(BuilderFromJson builder) {
        // The id stays null; the type lists stay as JSON gave them until the blobs are set.
        this.serverId = builder.id;
        this.wogId = builder.wogId;
        this.statusId = builder.statusId;
        this.address = builder.address;
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.isHavePride = builder.isHavePride;
        this.fuelTypesList = builder.fuelTypes;
        this.serviceTypesList = builder.serviceTypes;
    }

    //Builder from json
    public static class BuilderFromJson {
        /**
         * Gson fills these private fields by their JSON keys. The Id key holds the server id,
         * which the GasStation constructor stores in serverId.
         */
        @SerializedName("Id")
        private long id;
        @SerializedName("WogId")
        private long wogId;
        @SerializedName("StatusId")
        private int statusId;
        @SerializedName("Address")
        private String address;
        @SerializedName("Latitude")
        private double latitude;
        @SerializedName("Longitude")
        private double longitude;
        @SerializedName("IsHavePride")
        private boolean isHavePride;
        @SerializedName("FuelTypes")
        private ArrayList<Integer> fuelTypes;
        @SerializedName("ServiceTypes")
        private ArrayList<Integer> serviceTypes;
    }

    /**
     * Null entries are skipped. A null list throws NullPointerException.
     */
    public static ArrayList<GasStation> getGasStations(ArrayList<BuilderFromJson> builders) {
        ArrayList<GasStation> gasStations = new ArrayList<>();
        for (BuilderFromJson builder : builders) {
            if (builder != null) {
                gasStations.add(new GasStation(builder));
            }
        }
        return gasStations;
    }

    /**
     * Stations are the same when their server ids are.
     */
    @Override
    public boolean equals(Object obj) {
        return obj != null && getClass() == obj.getClass() && serverId == ((GasStation) obj).serverId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit serverId into 32 bits by XOR of its two halves, the same value
        // Long.hashCode gives, so equal stations hash alike; serverId 5 hashes to 5.
        return (int) (serverId ^ (serverId >>> 32));
    }

}
