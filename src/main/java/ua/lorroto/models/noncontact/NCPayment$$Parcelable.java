/*
 * Wraps an NCPayment as an Android Parcelable, flattening its fields into a Parcel in one fixed
 * order and rebuilding them in that same order. writeToParcel and CREATOR.createFromParcel each
 * start a new IdentityCollection and hand off to the static write and read. Callers can also pass
 * one shared collection to write and read, so an instance met twice is written once and read back
 * as the same object. Each record starts with an int identity. Each nullable Float is preceded by
 * a -1 or 1 presence int, and the enum is written as its constant name.
 */
package ua.lorroto.models.noncontact;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class NCPayment$$Parcelable
    implements Parcelable, ParcelWrapper<NCPayment>
{

    /**
     * The wrapped payment, set by the constructor and returned unchanged by getParcel.
     */
    private NCPayment nCPayment$$0;
    public final static Creator<NCPayment$$Parcelable> CREATOR = new Creator<NCPayment$$Parcelable>() {


        @Override
        public NCPayment$$Parcelable createFromParcel(Parcel parcel$$3) {
            // Each top-level read gets its own IdentityCollection, so identities from one Parcel
            // are never matched against objects from another.
            return new NCPayment$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public NCPayment$$Parcelable[] newArray(int size) {
            return new NCPayment$$Parcelable[size] ;
        }

    }
    ;

    public NCPayment$$Parcelable(NCPayment nCPayment$$2) {
        nCPayment$$0 = nCPayment$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(nCPayment$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(NCPayment nCPayment$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        // getKey gives -1 when this instance has not yet gone through this collection. Any other
        // value means the object was already written, so only its identity int is written and read
        // resolves it to the earlier object.
        int identity$$0 = identityMap$$0 .getKey(nCPayment$$1);
        if (identity$$0 != -1) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            // On first sight the instance is registered, then its identity and every field follow.
            // Read must use exactly this field order because a Parcel stores no names; moving one
            // line would shift every later value.
            identity$$0 = identityMap$$0 .put(nCPayment$$1);
            parcel$$1 .writeInt(identity$$0);
            parcel$$1 .writeString(nCPayment$$1.descriptionEN);
            // A null Float writes only the -1 marker. A present one writes 1 and then the float,
            // so a minSum of 5.0 costs the int 1 plus the float 5.0.
            if (nCPayment$$1.minSum == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeFloat(nCPayment$$1.minSum);
            }
            if (nCPayment$$1.maxSum == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeFloat(nCPayment$$1.maxSum);
            }
            parcel$$1 .writeInt(nCPayment$$1.controlBalances);
            if (nCPayment$$1.minCount == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeFloat(nCPayment$$1.minCount);
            }
            parcel$$1 .writeString(nCPayment$$1.id);
            parcel$$1 .writeString(nCPayment$$1.descriptionRU);
            // The boolean goes out as 1 or 0, and read treats only 1 as true.
            parcel$$1 .writeInt(((nCPayment$$1.isRemovable)? 1 : 0));
            parcel$$1 .writeString(nCPayment$$1.descriptionUA);
            // Type goes out as its constant name, or a null string when it is null. Read maps the
            // name back with Enum.valueOf, which throws IllegalArgumentException for a name with
            // no matching constant.
            parcel$$1 .writeString((nCPayment$$1.type == null)?null:nCPayment$$1.type.name());
            if (nCPayment$$1.maxCount == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeFloat(nCPayment$$1.maxCount);
            }
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public NCPayment getParcel() {
        return nCPayment$$0;
    }

    public static NCPayment read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$2 .readInt();
        NCPayment nCPayment$$3;
        // A known identity means this record is only a back-reference to an instance already read
        // into this collection.
        if (identityMap$$1 .containsKey(identity$$1)) {
            // A reserved identity belongs to an object still being built, so reading stops with an
            // exception instead of returning an unfinished instance.
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            nCPayment$$3 = ((NCPayment) identityMap$$1 .get(identity$$1));
        } else {
            // For a new record, the empty payment is stored under a reservation before any field
            // is read. At the end it is also stored under the identity taken from the Parcel, so
            // later back-references find it.
            int nextReservation$$0 = identityMap$$1 .reserve();
            NCPayment nCPayment$$4 = new NCPayment();
            identityMap$$1 .put(nextReservation$$0, nCPayment$$4);
            nCPayment$$4.descriptionEN = parcel$$2 .readString();
            // A negative marker matches the -1 that write uses for null. Only after a 1 marker is
            // the float read, which keeps later fields aligned.
            Float minSum$$1 = ((parcel$$2 .readInt()<0)?null:parcel$$2 .readFloat());
            nCPayment$$4.minSum = minSum$$1;
            Float maxSum$$1 = ((parcel$$2 .readInt()<0)?null:parcel$$2 .readFloat());
            nCPayment$$4.maxSum = maxSum$$1;
            nCPayment$$4.controlBalances = parcel$$2 .readInt();
            Float minCount$$1 = ((parcel$$2 .readInt()<0)?null:parcel$$2 .readFloat());
            nCPayment$$4.minCount = minCount$$1;
            nCPayment$$4.id = parcel$$2 .readString();
            nCPayment$$4.descriptionRU = parcel$$2 .readString();
            nCPayment$$4.isRemovable = (parcel$$2 .readInt() == 1);
            nCPayment$$4.descriptionUA = parcel$$2 .readString();
            String name$$0 = parcel$$2 .readString();
            nCPayment$$4.type = ((name$$0 == null)?null:((NCPayment.Type) Enum.valueOf(NCPayment.Type.class, name$$0)));
            Float maxCount$$1 = ((parcel$$2 .readInt()<0)?null:parcel$$2 .readFloat());
            nCPayment$$4.maxCount = maxCount$$1;
            nCPayment$$3 = nCPayment$$4;
            identityMap$$1 .put(identity$$1, nCPayment$$3);
        }
        return nCPayment$$3;
    }

}
