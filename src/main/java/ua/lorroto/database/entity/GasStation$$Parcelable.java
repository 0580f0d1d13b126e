/*
 * Wraps a GasStation so it can travel through an Android Parcel. writeToParcel and CREATOR each
 * start a fresh IdentityCollection and delegate to the static write and read, which walk the
 * fields in one fixed sequence. write gives each instance an identity number, and read uses the
 * same kind of map to return an instance already rebuilt when an identity repeats. Nullable values
 * carry a marker int ahead of them so the reader knows whether a value follows.
 */
package ua.lorroto.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Carries a GasStation through an Android Parcel: every column, then distanceTo and the two type
 * lists. read must keep the order write emits.
 */
public class GasStation$$Parcelable
    implements Parcelable, ParcelWrapper<GasStation>
{

    /**
     * The wrapped instance, returned by getParcel and serialized by writeToParcel.
     */
    private GasStation gasStation$$0;
    public final static Creator<GasStation$$Parcelable> CREATOR = new Creator<GasStation$$Parcelable>() {


        @Override
        public GasStation$$Parcelable createFromParcel(Parcel parcel$$3) {
            // Each parcel gets its own identity map, so identity numbers only have meaning within
            // one parcel.
            return new GasStation$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public GasStation$$Parcelable[] newArray(int size) {
            return new GasStation$$Parcelable[size] ;
        }

    }
    ;

    public GasStation$$Parcelable(GasStation gasStation$$2) {
        gasStation$$0 = gasStation$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(gasStation$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * Writes an identity int first. An instance already written through the same map is written as
     * that identity alone.
     */
    public static void write(GasStation gasStation$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        // getKey gives -1 for an instance not yet in the map; put then assigns it a new identity.
        int identity$$0 = identityMap$$0 .getKey(gasStation$$1);
        if (identity$$0 != -1) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            identity$$0 = identityMap$$0 .put(gasStation$$1);
            parcel$$1 .writeInt(identity$$0);
            // A null id is written as -1. Otherwise 1 is written, followed by the long.
            if (gasStation$$1.id == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeLong(gasStation$$1.id);
            }
            parcel$$1 .writeLong(gasStation$$1.serverId);
            parcel$$1 .writeLong(gasStation$$1.wogId);
            parcel$$1 .writeInt(gasStation$$1.statusId);
            // writeString accepts null, and readString returns it as null.
            parcel$$1 .writeString(gasStation$$1.address);
            parcel$$1 .writeDouble(gasStation$$1.latitude);
            parcel$$1 .writeDouble(gasStation$$1.longitude);
            // The boolean travels as an int, 1 for true and 0 for false; read treats only 1 as
            // true.
            parcel$$1 .writeInt(((gasStation$$1.isHavePride)? 1 : 0));
            // writeByteArray writes the length, or -1 for null, then the bytes. createByteArray in
            // read undoes both, so a null blob comes back null.
            parcel$$1 .writeByteArray(gasStation$$1.fuelTypes);
            parcel$$1 .writeByteArray(gasStation$$1.serviceTypes);
            parcel$$1 .writeDouble(gasStation$$1.distanceTo);
            // The cached lists are sent as they stand, so a list taken from JSON survives even
            // when the blobs beside it are null.
            writeList(gasStation$$1.fuelTypesList, parcel$$1);
            writeList(gasStation$$1.serviceTypesList, parcel$$1);
        }
    }

    /**
     * A null list is written as -1; otherwise its size, then each element with its null marker.
     */
    private static void writeList(ArrayList<Integer> list$$0, Parcel parcel$$4) {
        if (list$$0 == null) {
            parcel$$4 .writeInt(-1);
        } else {
            // Example: the list [7, null] is written as 2, 1, 7, -1, and readList turns those four
            // ints back into [7, null].
            parcel$$4 .writeInt(list$$0 .size());
            for (Integer integer$$0 : list$$0) {
                if (integer$$0 == null) {
                    parcel$$4 .writeInt(-1);
                } else {
                    parcel$$4 .writeInt(1);
                    parcel$$4 .writeInt(integer$$0);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return  0;
    }

    @Override
    public GasStation getParcel() {
        return gasStation$$0;
    }

    /**
     * Reads the fields in the same order write emits them.
     */
    public static GasStation read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$2 .readInt();
        GasStation gasStation$$3;
        // A reserved identity means that instance is still under construction, so reading it again
        // would loop.
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            gasStation$$3 = ((GasStation) identityMap$$1 .get(identity$$1));
        } else {
            // The new instance goes into the map under a reserved slot before its fields are read.
            // After filling, it is also stored under the identity read from the parcel, so later
            // references to that identity return this object.
            int nextReservation$$0 = identityMap$$1 .reserve();
            GasStation gasStation$$4 = new GasStation();
            identityMap$$1 .put(nextReservation$$0, gasStation$$4);
            // A negative marker means write saw a null id and no long follows.
            Long id$$1 = ((parcel$$2 .readInt()<0)?null:parcel$$2 .readLong());
            gasStation$$4.id = id$$1;
            gasStation$$4.serverId = parcel$$2 .readLong();
            gasStation$$4.wogId = parcel$$2 .readLong();
            gasStation$$4.statusId = parcel$$2 .readInt();
            gasStation$$4.address = parcel$$2 .readString();
            gasStation$$4.latitude = parcel$$2 .readDouble();
            gasStation$$4.longitude = parcel$$2 .readDouble();
            gasStation$$4.isHavePride = (parcel$$2 .readInt() == 1);
            gasStation$$4.fuelTypes = parcel$$2 .createByteArray();
            gasStation$$4.serviceTypes = parcel$$2 .createByteArray();
            gasStation$$4.distanceTo = parcel$$2 .readDouble();
            gasStation$$4.fuelTypesList = readList(parcel$$2);
            gasStation$$4.serviceTypesList = readList(parcel$$2);
            gasStation$$3 = gasStation$$4;
            identityMap$$1 .put(identity$$1, gasStation$$3);
        }
        return gasStation$$3;
    }

    /**
     * Reverses writeList: a negative size gives null, and each element's marker decides between
     * null and reading the int.
     */
    private static ArrayList<Integer> readList(Parcel parcel$$5) {
        int size$$0 = parcel$$5 .readInt();
        if (size$$0 < 0) {
            return null;
        }
        ArrayList<Integer> list$$1 = new ArrayList<Integer>(size$$0);
        for (int int$$0 = 0; (int$$0 <size$$0); int$$0 ++) {
            Integer integer$$1 = ((parcel$$5 .readInt()<0)?null:parcel$$5 .readInt());
            list$$1 .add(integer$$1);
        }
        return list$$1;
    }

}
