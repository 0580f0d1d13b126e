/*
 * Wraps an NCGoodWallet so Android can carry it in a Parcel as four strings. write and read take
 * an IdentityCollection, so a repeated object is emitted only as its integer key after the first
 * time. The field order is GUID, remain, code, name, unlike the declaration order, and read must
 * follow it exactly.
 */
package ua.lorroto.models.noncontact;

public class NCGoodWallet$$Parcelable
    implements android.os.Parcelable, org.parceler.ParcelWrapper<ua.lorroto.models.noncontact.NCGoodWallet>
{

  private ua.lorroto.models.noncontact.NCGoodWallet goodWallet$$0;

  public NCGoodWallet$$Parcelable(ua.lorroto.models.noncontact.NCGoodWallet goodWallet$$2) {
    goodWallet$$0 = goodWallet$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    write(goodWallet$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
  }

  public static void write(ua.lorroto.models.noncontact.NCGoodWallet goodWallet$$1, android.os.Parcel parcel$$1, int flags$$0, org.parceler.IdentityCollection identityMap$$0) {
    // getKey returns -1 for an object not yet seen in this parcel; otherwise only its existing key
    // is written.
    int identity$$0 = identityMap$$0 .getKey(goodWallet$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      // The key put first lets read decide between building a new object and reusing an earlier
      // one.
      parcel$$1.writeInt(identityMap$$0 .put(goodWallet$$1));
      parcel$$1.writeString(goodWallet$$1.goodsGUID);
      parcel$$1.writeString(goodWallet$$1.remain);
      parcel$$1.writeString(goodWallet$$1.goodsCode);
      parcel$$1.writeString(goodWallet$$1.goodsName);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public ua.lorroto.models.noncontact.NCGoodWallet getParcel() {
    return goodWallet$$0;
  }

  public static ua.lorroto.models.noncontact.NCGoodWallet read(android.os.Parcel parcel$$2, org.parceler.IdentityCollection identityMap$$1) {
    ua.lorroto.models.noncontact.NCGoodWallet goodWallet$$1;
    int identity$$1 = parcel$$2.readInt();
    // A known key means reuse, but a reserved one means the object is still unfinished, so read
    // throws rather than return it.
    if (identityMap$$1.containsKey(identity$$1)) {
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      goodWallet$$1 = ((ua.lorroto.models.noncontact.NCGoodWallet) identityMap$$1 .get(identity$$1));
    } else {
      // Reserving before reading the fields is what marks the object as under construction for the
      // loop check.
      int reservation$$0 = identityMap$$1 .reserve();
      goodWallet$$1 = new ua.lorroto.models.noncontact.NCGoodWallet();
      identityMap$$1 .put(reservation$$0, goodWallet$$1);
      goodWallet$$1.goodsGUID = parcel$$2.readString();
      goodWallet$$1.remain = parcel$$2.readString();
      goodWallet$$1.goodsCode = parcel$$2.readString();
      goodWallet$$1.goodsName = parcel$$2.readString();
      // Files the built object under its parcel key so any later back-reference returns this same
      // instance.
      identityMap$$1.put(identity$$1, goodWallet$$1);
    }
    return goodWallet$$1;
  }

  public static final android.os.Parcelable.Creator<ua.lorroto.models.noncontact.NCGoodWallet$$Parcelable> CREATOR = new android.os.Parcelable.Creator<ua.lorroto.models.noncontact.NCGoodWallet$$Parcelable>() {


    @Override
    public ua.lorroto.models.noncontact.NCGoodWallet$$Parcelable[] newArray(int size) {
      return new ua.lorroto.models.noncontact.NCGoodWallet$$Parcelable[size];
    }

    @Override
    public ua.lorroto.models.noncontact.NCGoodWallet$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
      // Each parcel gets its own identity map, so keys start over for every parcel.
      return new ua.lorroto.models.noncontact.NCGoodWallet$$Parcelable(read(parcel$$3, new org.parceler.IdentityCollection()));
    }

  }
  ;
}
