/*
 * Holds one offer as stored locally and as received from the server, with int codes for status and
 * type that the Status and Type enums supply through get(). JSON goes through BuilderFromJson:
 * Gson fills its fields by their serialized names, the Offer(BuilderFromJson) constructor copies
 * them, and getOffers does this for a whole list. Identity rests on serverId alone, so equals and
 * hashCode ignore the local id and every other field, and an offer read from JSON equals a stored
 * one with the same server id.
 */
package ua.lorroto.database.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class Offer {

    /**
     * Codes of statusId, shared with the server.
     */
    public enum Status {

        /**
         * Compare statusId with get(), not ordinal(): ACTIVE has ordinal 0 but code 1, DELETED
         * ordinal 1 but code 2.
         */
        ACTIVE(1), DELETED(2);

        public int get() {
            return mStatus;
        }

        /**
         * Set once by the constructor and never changed, so each constant always returns the same
         * code.
         */
        private int mStatus;

        Status(int status) {
            mStatus = status;
        }

    }

    /**
     * Codes of type: a PUBLIC offer can be shared, a PERSONAL one belongs to the card holder.
     */
    public enum Type {

        /**
         * As with Status, PERSONAL.get() is 2 while its ordinal is 1, so only get() matches the
         * stored type.
         */
        PUBLIC(1), PERSONAL(2);

        public int get() {
            return mType;
        }

        private int mType;

        Type(int type) {
            mType = type;
        }

    }

    /**
     * Boxed so it can be null; the no-arg and JSON constructors leave it null.
     */
    private Long id;
    /**
     * The only field equals and hashCode look at.
     */
    private long serverId;
    /**
     * A plain int, so a code neither enum knows is kept as received.
     */
    private int statusId;
    private int type;
    private String name;
    private String description;
    private String imageUrl;
    /**
     * The QR payload shown when the offer is used.
     */
    private String number;
    private String url;
    /**
     * Null means no lock between uses, and a null useLeft means unlimited uses.
     */
    private Integer timeLockInMinutes;
    private Integer useLeft;
    /**
     * Kept as text; nothing here parses it.
     */
    private String lastUseUtcDate;

    public Offer() {
    }

    public Offer(Long id) {
        this.id = id;
    }

    /**
     * Copies every value as given, with no checks or defaults.
     */
    public Offer(Long id, long serverId, int statusId, int type, String name, String description, String imageUrl,
                 String number, String url, Integer timeLockInMinutes, Integer useLeft, String lastUseUtcDate) {
        this.id = id;
        this.serverId = serverId;
        this.statusId = statusId;
        this.type = type;
        this.name = name;
        this.description = description;
        this.imageUrl = imageUrl;
        this.number = number;
        this.url = url;
        this.timeLockInMinutes = timeLockInMinutes;
        this.useLeft = useLeft;
        this.lastUseUtcDate = lastUseUtcDate;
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

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getTimeLockInMinutes() {
        return timeLockInMinutes;
    }

    public void setTimeLockInMinutes(Integer timeLockInMinutes) {
        this.timeLockInMinutes = timeLockInMinutes;
    }

    public Integer getUseLeft() {
        return useLeft;
    }

    public void setUseLeft(Integer useLeft) {
        this.useLeft = useLeft;
    }

    public String getLastUseUtcDate() {
        return lastUseUtcDate;
    }

    public void setLastUseUtcDate(String lastUseUtcDate) {
        this.lastUseUtcDate = lastUseUtcDate;
    }

    //Builder
    public Offer(BuilderFromJson builder) {
        // The id stays null; the JSON Id becomes serverId.
        this.serverId = builder.id;
        this.statusId = builder.statusId;
        this.type = builder.type;
        this.name = builder.name;
        this.description = builder.description;
        this.imageUrl = builder.imageUrl;
        this.number = builder.number;
        this.url = builder.url;
        this.timeLockInMinutes = builder.timeLockInMinutes;
        this.useLeft = builder.useLeft;
        this.lastUseUtcDate = builder.lastUseUtcDate;
    }

    //Builder from json
    public static class BuilderFromJson {
        /**
         * Gson sets these private fields by reflection, and only the Offer constructor reads them;
         * a key missing from the JSON leaves 0 for the primitives and null for the objects.
         */
        @SerializedName("Id")
        private long id;
        @SerializedName("StatusId")
        private int statusId;
        @SerializedName("Type")
        private int type;
        @SerializedName("Name")
        private String name;
        @SerializedName("Description")
        private String description;
        @SerializedName("ImageUrl")
        private String imageUrl;
        @SerializedName("Number")
        private String number;
        @SerializedName("Url")
        private String url;
        /**
         * Boxed, so an absent or JSON null value stays null and keeps the meaning given on Offer's
         * fields.
         */
        @SerializedName("TimeLockInMinutes")
        private Integer timeLockInMinutes;
        @SerializedName("UseLeft")
        private Integer useLeft;
        /**
         * Spelled as in UseOfferResponse.
         */
        @SerializedName("LastUseUTCDate")
        private String lastUseUtcDate;
    }

    /**
     * Null entries are skipped. A null list throws NullPointerException.
     */
    public static ArrayList<Offer> getOffers(ArrayList<BuilderFromJson> builders) {
        // A new list in input order, so its size can be smaller than the input's.
        ArrayList<Offer> offers = new ArrayList<>();
        for (BuilderFromJson builder : builders) {
            if (builder != null) {
                offers.add(new Offer(builder));
            }
        }
        return offers;
    }

    /**
     * Offers are the same when their server ids are.
     */
    @Override
    public boolean equals(Object obj) {
        // getClass() rather than instanceof, so a subclass instance never equals an Offer; two
        // offers whose serverId was never set are both 0 and therefore equal.
        return obj != null && getClass() == obj.getClass() && serverId == ((Offer) obj).serverId;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low 32, as Long.hashCode does, so equal server ids give
        // equal hashes; for serverId 0x100000001, serverId>>>32 is 1, the XOR is 0x100000000 and
        // the cast gives 0.
        return (int) (serverId ^ (serverId >>> 32));
    }

}
