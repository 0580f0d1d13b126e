/*
 * Represents one account transaction of type money, fuel or coffee, with optional count, sum and
 * bonus amounts and the place, station and check details. Gson parses server JSON into
 * BuilderFromJson, and getTransactions converts a list of those into entities, skipping null
 * entries and passing a null list through as null. Equality and the hash code depend only on
 * hashTag, so hash-based collections treat two transactions with the same hashTag as duplicates.
 * As an OrderCombine it always reports order type 0.
 */
package ua.lorroto.database.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

import ua.lorroto.models.OrderCombine;

@SuppressWarnings("unused")
public class Transaction implements OrderCombine {

    /**
     * Codes stored as int in the type field. get() returns 1 for MONEY, 2 for FUEL and 3 for
     * COFFEE.
     */
    public enum Type {

        MONEY(1), FUEL(2), COFFEE(3);

        public int get() {
            return mType;
        }

        private int mType;

        Type(int type) {
            mType = type;
        }

    }

    /**
     * Codes for productType. CHECK_LOCAL uses -1, while FUEL and GOODS use 1 and 2.
     */
    public enum ProductType {

        CHECK_LOCAL(-1), FUEL(1), GOODS(2);

        public int get() {
            return mProductType;
        }

        private int mProductType;

        ProductType(int productType) {
            mProductType = productType;
        }

    }

    /**
     * Codes for bonusOperationType. INCREASE is 1 and DECREASE is 2. The direction is kept here,
     * apart from bonusAmount.
     */
    public enum BonusOperationType {

        INCREASE(1), DECREASE(2);

        public int get() {
            return mBonusOperationType;
        }

        private int mBonusOperationType;

        BonusOperationType(int bonusOperationType) {
            mBonusOperationType = bonusOperationType;
        }

    }

    /**
     * Left null by the JSON constructor. Only the id-taking constructors set it.
     */
    private Long id;
    /**
     * The only field that equals and hashCode look at.
     */
    private String hashTag;
    private int type;
    private int productType;
    /**
     * count, sum and bonusAmount are boxed, so a value missing from the JSON stays null. Callers
     * must null-check them before unboxing into arithmetic.
     */
    private Double count;
    private Double sum;
    private Double bonusAmount;
    private int bonusOperationType;
    private Date date;
    private String description;
    private String placeName;
    /**
     * A FuelType integer code. It is 0 when the JSON carries no FuelType key.
     */
    private int fuelType;
    private String serverCheckId;
    /**
     * Kept as a String here, unlike the long station id in FuelPrice. It is filled from the
     * "GasStationsId" JSON key.
     */
    private String wogGasStationId;
    private String fiscalNumber;
    /**
     * Kept as the raw JSON string. getCoffeeTypeInt gives the numeric form.
     */
    private String coffeeType;

    public Transaction() {
    }

    public Transaction(Long id) {
        this.id = id;
    }

    public Transaction(Long id, String hashTag, int type, int productType, Double count, Double sum, Double bonusAmount, int bonusOperationType, Date date,
                       String description, String placeName, int fuelType, String serverCheckId, String wogGasStationId, String fiscalNumber, String coffeeType) {
        this.id = id;
        this.hashTag = hashTag;
        this.type = type;
        this.productType = productType;
        this.count = count;
        this.sum = sum;
        this.bonusAmount = bonusAmount;
        this.bonusOperationType = bonusOperationType;
        this.date = date;
        this.description = description;
        this.placeName = placeName;
        this.fuelType = fuelType;
        this.serverCheckId = serverCheckId;
        this.wogGasStationId = wogGasStationId;
        this.fiscalNumber = fiscalNumber;
        this.coffeeType = coffeeType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHashTag() {
        return hashTag;
    }

    public void setHashTag(String hashTag) {
        this.hashTag = hashTag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public Double getCount() {
        return count;
    }

    public void setCount(Double count) {
        this.count = count;
    }

    public Double getSum() {
        return sum;
    }

    public void setSum(Double sum) {
        this.sum = sum;
    }

    public Double getBonusAmount() {
        return bonusAmount;
    }

    public void setBonusAmount(Double bonusAmount) {
        this.bonusAmount = bonusAmount;
    }

    public int getBonusOperationType() {
        return bonusOperationType;
    }

    public void setBonusOperationType(int bonusOperationType) {
        this.bonusOperationType = bonusOperationType;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public int getFuelType() {
        return fuelType;
    }

    public void setFuelType(int fuelType) {
        this.fuelType = fuelType;
    }

    public String getServerCheckId() {
        return serverCheckId;
    }

    public void setServerCheckId(String serverCheckId) {
        this.serverCheckId = serverCheckId;
    }

    public String getWogGasStationId() {
        return wogGasStationId;
    }

    public void setWogGasStationId(String wogGasStationId) {
        this.wogGasStationId = wogGasStationId;
    }

    public String getFiscalNumber() {
        return fiscalNumber;
    }

    public void setFiscalNumber(String fiscalNumber) {
        this.fiscalNumber = fiscalNumber;
    }

    public String getCoffeeType() {
        return coffeeType;
    }

    public int getCoffeeTypeInt() {
        // Falls back to 0 on any parse failure. For example, "12" gives 12, while "abc" gives 0,
        // and so does null, because Integer.parseInt throws NumberFormatException for null as
        // well.
        int result = 0;
        try {
            result = Integer.parseInt(coffeeType);
        } catch (NumberFormatException ignored) {

        }
        return result;
    }

    public void setCoffeeType(String coffeeType) {
        this.coffeeType = coffeeType;
    }

    //Builder
    public Transaction(BuilderFromJson builder) {
        // Copies each JSON field across, renaming checkId to serverCheckId and wogGasStationsId to
        // wogGasStationId. The id stays null.
        this.hashTag = builder.hashTag;
        this.type = builder.type;
        this.productType = builder.productType;
        this.count = builder.count;
        this.sum = builder.sum;
        this.bonusAmount = builder.bonusAmount;
        this.bonusOperationType = builder.bonusOperationType;
        this.date = builder.date;
        this.description = builder.description;
        this.placeName = builder.placeName;
        this.fuelType = builder.fuelType;
        this.serverCheckId = builder.checkId;
        this.wogGasStationId = builder.wogGasStationsId;
        this.fiscalNumber = builder.fiscalNumber;
        this.coffeeType = builder.coffeeType;
    }

    //Builder from json
    public static class BuilderFromJson {
        /**
         * Gson fills these private fields by reflection, matching each JSON key exactly. The
         * constants below can be used as annotation values because they are compile-time
         * constants, even though they are declared later.
         */
        @SerializedName(HASH_TAG_JSON_KEY)
        private String hashTag;
        @SerializedName(TYPE_JSON_KEY)
        private int type;
        @SerializedName(PRODUCT_TYPE_JSON_KEY)
        private int productType;
        @SerializedName(COUNT_JSON_KEY)
        private Double count;
        @SerializedName(SUM_JSON_KEY)
        private Double sum;
        @SerializedName(BONUS_AMOUNT_JSON_KEY)
        private Double bonusAmount;
        @SerializedName(BONUS_OPERATION_TYPE_JSON_KEY)
        private int bonusOperationType;
        /**
         * "CheckId", "GasStationsId" and "FiscalNumber" are written as literals, so unlike the
         * other keys they have no public constant that other code could reference.
         */
        @SerializedName("CheckId")
        private String checkId;
        @SerializedName(DATE_JSON_KEY)
        private Date date;
        @SerializedName(DESCRIPTION_JSON_KEY)
        private String description;
        @SerializedName(PLACE_NAME_JSON_KEY)
        private String placeName;
        @SerializedName(FUEL_TYPE_JSON_KEY)
        private int fuelType;
        @SerializedName("GasStationsId")
        private String wogGasStationsId;
        @SerializedName("FiscalNumber")
        private String fiscalNumber;
        @SerializedName(COFFEE_TYPE_JSON_KEY)
        private String coffeeType;

        public static final String HASH_TAG_JSON_KEY = "HashTag";
        public static final String TYPE_JSON_KEY = "Type";
        public static final String PRODUCT_TYPE_JSON_KEY = "ProductType";
        public static final String COUNT_JSON_KEY = "Count";
        public static final String SUM_JSON_KEY = "Sum";
        public static final String BONUS_AMOUNT_JSON_KEY = "BonusAmount";
        public static final String BONUS_OPERATION_TYPE_JSON_KEY = "BonusOperationType";
        public static final String DATE_JSON_KEY = "Date";
        public static final String DESCRIPTION_JSON_KEY = "Description";
        public static final String PLACE_NAME_JSON_KEY = "PlaceName";
        public static final String FUEL_TYPE_JSON_KEY = "FuelType";
        /**
         * Gson matches this key's spelling exactly. It is not derived from the coffeeType field
         * name.
         */
        public static final String COFFEE_TYPE_JSON_KEY = "CoffeType";
    }

    public static ArrayList<Transaction> getTransactions(ArrayList<BuilderFromJson> builderTransactions) {
        ArrayList<Transaction> transactions;

        // A null input gives null rather than an empty list, so callers must tell the two apart.
        if (builderTransactions == null) {
            transactions = null;
        } else {
            transactions = new ArrayList<>();

            // Null elements are dropped, so the result can be shorter than the input.
            for (BuilderFromJson builder : builderTransactions) {
                if (builder != null) {
                    transactions.add(new Transaction(builder));
                }
            }
        }
        return transactions;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        // Needs an exact class match, so a subclass instance never equals a Transaction. This
        // object's hashTag must be non-null for the comparison; a null hashTag on the other side
        // simply compares unequal.
        if (obj != null && getClass() == obj.getClass()) {
            Transaction transaction = (Transaction) obj;
            if (hashTag.equals(transaction.hashTag)) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: transactions with the same hashTag hash alike, and a null hashTag
        // hashes to 0.
        return hashTag != null ? hashTag.hashCode() : 0;
    }

    @Override
    public int getOrderType() {
        // Every transaction reports the same constant order type, 0.
        return 0;
    }

}
