/*
 * Wraps a GasStationOnMap as a Parcelable, writing and reading its four fields in one fixed order
 * through the static write and read methods, which share an IdentityCollection. Within one
 * collection, a repeated instance is written as its identity int only and read back as that same
 * object. The nullable Long id is preceded by a -1 or 1 presence int, while the doubles are
 * written directly.
 */
package ua.lorroto.models.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GasStationOnMap$$Parcelable
    implements Parcelable, ParcelWrapper<GasStationOnMap>
{

    private GasStationOnMap gasStationOnMap$$0;
    public final static Creator<GasStationOnMap$$Parcelable> CREATOR = new Creator<GasStationOnMap$$Parcelable>() {


        @Override
        public GasStationOnMap$$Parcelable createFromParcel(Parcel parcel$$3) {
            // Each top-level read uses a new IdentityCollection, so back-references resolve only
            // within this Parcel.
            return new GasStationOnMap$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public GasStationOnMap$$Parcelable[] newArray(int size) {
            return new GasStationOnMap$$Parcelable[size] ;
        }

    }
    ;

    public GasStationOnMap$$Parcelable(GasStationOnMap gasStationOnMap$$2) {
        gasStationOnMap$$0 = gasStationOnMap$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(gasStationOnMap$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(GasStationOnMap gasStationOnMap$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        // A -1 from getKey means this station has not been written yet. Otherwise only its
        // identity int is written.
        int identity$$0 = identityMap$$0 .getKey(gasStationOnMap$$1);
        if (identity$$0 != -1) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            // Read must mirror this order exactly: latitude, the id marker and id, distanceTo,
            // then longitude. The Parcel carries no field names.
            identity$$0 = identityMap$$0 .put(gasStationOnMap$$1);
            parcel$$1 .writeInt(identity$$0);
            parcel$$1 .writeDouble(gasStationOnMap$$1.latitude);
            // A null id writes only -1. An id of 42 writes 1 and then the long 42.
            if (gasStationOnMap$$1.id == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeLong(gasStationOnMap$$1.id);
            }
            parcel$$1 .writeDouble(gasStationOnMap$$1.distanceTo);
            parcel$$1 .writeDouble(gasStationOnMap$$1.longitude);
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public GasStationOnMap getParcel() {
        return gasStationOnMap$$0;
    }

    public static GasStationOnMap read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$2 .readInt();
        GasStationOnMap gasStationOnMap$$3;
        if (identityMap$$1 .containsKey(identity$$1)) {
            // A reserved identity refers to a station still being built, so reading stops rather
            // than returning it half filled.
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            gasStationOnMap$$3 = ((GasStationOnMap) identityMap$$1 .get(identity$$1));
        } else {
            // The empty station is stored under a reservation before its fields are read. Once
            // filled, it is also stored under the Parcel's identity.
            int nextReservation$$0 = identityMap$$1 .reserve();
            GasStationOnMap gasStationOnMap$$4 = new GasStationOnMap();
            identityMap$$1 .put(nextReservation$$0, gasStationOnMap$$4);
            gasStationOnMap$$4.latitude = parcel$$2 .readDouble();
            // A negative marker means a null id. The long is read only after a 1 marker, which
            // keeps the following doubles aligned.
            Long id$$1 = ((parcel$$2 .readInt()<0)?null:parcel$$2 .readLong());
            gasStationOnMap$$4.id = id$$1;
            gasStationOnMap$$4.distanceTo = parcel$$2 .readDouble();
            gasStationOnMap$$4.longitude = parcel$$2 .readDouble();
            gasStationOnMap$$3 = gasStationOnMap$$4;
            identityMap$$1 .put(identity$$1, gasStationOnMap$$3);
        }
        return gasStationOnMap$$3;
    }

}
