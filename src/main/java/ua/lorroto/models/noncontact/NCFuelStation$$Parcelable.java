/*
 * Wraps an NCFuelStation so Android can carry it in a Parcel, writing and reading its seven fields
 * in one fixed order. The static write and read take an IdentityCollection, so an object met twice
 * in one parcel is stored once and afterwards referred to by its integer key. writeToParcel and
 * CREATOR each start a fresh collection. read must take values in exactly the order write put
 * them.
 */
package ua.lorroto.models.noncontact;

public class NCFuelStation$$Parcelable
    implements android.os.Parcelable, org.parceler.ParcelWrapper<ua.lorroto.models.noncontact.NCFuelStation>
{

  private ua.lorroto.models.noncontact.NCFuelStation fuelStation$$0;

  public NCFuelStation$$Parcelable(ua.lorroto.models.noncontact.NCFuelStation fuelStation$$2) {
    fuelStation$$0 = fuelStation$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(fuelStation$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
  }

  public static void write(ua.lorroto.models.noncontact.NCFuelStation fuelStation$$1, android.os.Parcel parcel$$1, int flags$$0, org.parceler.IdentityCollection identityMap$$0) {
    // getKey gives -1 for an object not yet written; any other key means it was already written
    // into this parcel, so only the key is emitted.
    int identity$$0 = identityMap$$0 .getKey(fuelStation$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      // The newly assigned key goes first so read can tell a fresh object from a back-reference;
      // the field order below must match read.
      parcel$$1.writeInt(identityMap$$0 .put(fuelStation$$1));
      parcel$$1.writeString(fuelStation$$1.dispenser);
      parcel$$1.writeInt(fuelStation$$1.nozzle);
      parcel$$1.writeInt(fuelStation$$1.code);
      parcel$$1.writeInt(fuelStation$$1.fuelType);
      parcel$$1.writeDouble(fuelStation$$1.price);
      parcel$$1.writeString(fuelStation$$1.GUID);
      parcel$$1.writeString(fuelStation$$1.name);
    }
  }

  @Override
  public int describeContents() {
    // 0 declares that the parcel holds no file descriptors.
    return 0;
  }

  @Override
  public ua.lorroto.models.noncontact.NCFuelStation getParcel() {
    return fuelStation$$0;
  }

  public static ua.lorroto.models.noncontact.NCFuelStation read(android.os.Parcel parcel$$2, org.parceler.IdentityCollection identityMap$$1) {
    ua.lorroto.models.noncontact.NCFuelStation fuelStation$$1;
    int identity$$1 = parcel$$2.readInt();
    // A known key is a back-reference; if it is only reserved, the object it points to is still
    // being built, so it cannot be returned and read throws.
    if (identityMap$$1.containsKey(identity$$1)) {
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      fuelStation$$1 = ((ua.lorroto.models.noncontact.NCFuelStation) identityMap$$1 .get(identity$$1));
    } else {
      // Reserving a slot before reading the fields marks this object as under construction, which
      // the loop check above relies on.
      int reservation$$0 = identityMap$$1 .reserve();
      fuelStation$$1 = new ua.lorroto.models.noncontact.NCFuelStation();
      identityMap$$1 .put(reservation$$0, fuelStation$$1);
      fuelStation$$1.dispenser = parcel$$2.readString();
      fuelStation$$1.nozzle = parcel$$2.readInt();
      fuelStation$$1.code = parcel$$2.readInt();
      fuelStation$$1.fuelType = parcel$$2.readInt();
      fuelStation$$1.price = parcel$$2.readDouble();
      fuelStation$$1.GUID = parcel$$2.readString();
      fuelStation$$1.name = parcel$$2.readString();
      // Files the finished object under the key read from the parcel, so later back-references
      // resolve to this same instance.
      identityMap$$1.put(identity$$1, fuelStation$$1);
    }
    return fuelStation$$1;
  }

  public static final android.os.Parcelable.Creator<ua.lorroto.models.noncontact.NCFuelStation$$Parcelable> CREATOR = new android.os.Parcelable.Creator<ua.lorroto.models.noncontact.NCFuelStation$$Parcelable>() {


    @Override
    public ua.lorroto.models.noncontact.NCFuelStation$$Parcelable[] newArray(int size) {
      return new ua.lorroto.models.noncontact.NCFuelStation$$Parcelable[size];
    }

    @Override
    public ua.lorroto.models.noncontact.NCFuelStation$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
      // Every parcel is read with a new identity map, so keys never carry over from one parcel to
      // another.
      return new ua.lorroto.models.noncontact.NCFuelStation$$Parcelable(read(parcel$$3, new org.parceler.IdentityCollection()));
    }

  }
  ;
}
