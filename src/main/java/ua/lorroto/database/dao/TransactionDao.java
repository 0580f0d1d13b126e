/*
 * Maps Transaction entities to rows of the USER_TRANSACTION SQLite table for the greenDAO
 * framework. Properties fixes each field's column name and ordinal. That ordinal is the shared
 * index in three places: the column order in createTable, the bind slot (ordinal plus one) in
 * bindValues, and the cursor column (offset plus ordinal) in both readEntity methods. The base
 * AbstractDao calls bindValues before inserts and updates, updateKeyAfterInsert after an insert,
 * and the read methods when it turns query rows into entities. So all of these must stay aligned
 * whenever a column is added or reordered.
 */
package ua.lorroto.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

import ua.lorroto.database.entity.Transaction;

/**
 * DAO for table "USER_TRANSACTION".
 */
public class TransactionDao extends AbstractDao<Transaction, Long> {

    /**
     * Table name that the upgrade helper uses when building ALTER and DELETE statements; it must
     * match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "USER_TRANSACTION";

    /**
     * Properties of entity Transaction.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes ordinal, Java type, field name, primary-key flag and column name;
         * only Id is flagged as primary key, and its column is _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property HashTag = new Property(1, String.class, "hashTag", false, "HASH_TAG");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property ProductType = new Property(3, int.class, "productType", false, "PRODUCT_TYPE");
        public final static Property Count = new Property(4, Double.class, "count", false, "COUNT");
        public final static Property Sum = new Property(5, Double.class, "sum", false, "SUM");
        public final static Property BonusAmount = new Property(6, Double.class, "bonusAmount", false, "BONUS_AMOUNT");
        public final static Property BonusOperationType = new Property(7, int.class, "bonusOperationType", false, "BONUS_OPERATION_TYPE");
        /**
         * Held as an INTEGER column of epoch milliseconds; see bindValues and readEntity for the
         * conversion.
         */
        public final static Property Date = new Property(8, java.util.Date.class, "date", false, "DATE");
        public final static Property Description = new Property(9, String.class, "description", false, "DESCRIPTION");
        public final static Property PlaceName = new Property(10, String.class, "placeName", false, "PLACE_NAME");
        public final static Property FuelType = new Property(11, int.class, "fuelType", false, "FUEL_TYPE");
        public final static Property ServerCheckId = new Property(12, String.class, "serverCheckId", false, "SERVER_CHECK_ID");
        public final static Property WogGasStationId = new Property(13, String.class, "wogGasStationId", false, "WOG_GAS_STATION_ID");
        public final static Property FiscalNumber = new Property(14, String.class, "fiscalNumber", false, "FISCAL_NUMBER");
        /**
         * Ordinal 15 is the last column, so a new property would take ordinal 16, bind slot 17 and
         * cursor column offset plus 16.
         */
        public final static Property CoffeeType = new Property(15, String.class, "coffeeType", false, "COFFEE_TYPE");
    }

    public TransactionDao(DaoConfig config) {
        super(config);
    }

    /**
     * Session-aware constructor, used when the DAO is created as part of a DaoSession.
     */
    public TransactionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must follow the Property ordinals; besides _id, COUNT, SUM,
        // BONUS_AMOUNT, DESCRIPTION and PLACE_NAME are the nullable columns, and they are the ones
        // the read methods test with isNull.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_TRANSACTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"HASH_TAG\" TEXT NOT NULL ," + // 1: hashTag
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"PRODUCT_TYPE\" INTEGER NOT NULL ," + // 3: productType
                "\"COUNT\" REAL," + // 4: count
                "\"SUM\" REAL," + // 5: sum
                "\"BONUS_AMOUNT\" REAL," + // 6: bonusAmount
                "\"BONUS_OPERATION_TYPE\" INTEGER NOT NULL ," + // 7: bonusOperationType
                "\"DATE\" INTEGER NOT NULL ," + // 8: date
                "\"DESCRIPTION\" TEXT," + // 9: description
                "\"PLACE_NAME\" TEXT," + // 10: placeName
                "\"FUEL_TYPE\" INTEGER NOT NULL ," + // 11: fuelType
                "\"SERVER_CHECK_ID\" TEXT NOT NULL ," + // 12: serverCheckId
                "\"WOG_GAS_STATION_ID\" TEXT NOT NULL ," + // 13: wogGasStationId
                "\"FISCAL_NUMBER\" TEXT NOT NULL ," + // 14: fiscalNumber
                "\"COFFEE_TYPE\" TEXT NOT NULL );"); // 15: coffeeType
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there does not throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_TRANSACTION\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Transaction entity) {
        // The compiled statement is reused across rows, so earlier values are cleared first; any
        // slot left unbound below is then NULL rather than a value from the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so AUTOINCREMENT assigns the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The bind slot is the Property ordinal plus one, e.g. HashTag, ordinal 1, goes to slot 2.
        // Non-null columns are bound without a check, and Android's bindString rejects null, so
        // these getters must return a value.
        stmt.bindString(2, entity.getHashTag());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getProductType());

        Double count = entity.getCount();
        if (count != null) {
            stmt.bindDouble(5, count);
        }

        Double sum = entity.getSum();
        if (sum != null) {
            stmt.bindDouble(6, sum);
        }

        Double bonusAmount = entity.getBonusAmount();
        if (bonusAmount != null) {
            stmt.bindDouble(7, bonusAmount);
        }
        stmt.bindLong(8, entity.getBonusOperationType());
        // The date is stored as epoch milliseconds, e.g. a Date 1000 ms after the epoch is stored
        // as 1000; getTime is called directly, so the date must not be null.
        stmt.bindLong(9, entity.getDate().getTime());

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(10, description);
        }

        String placeName = entity.getPlaceName();
        if (placeName != null) {
            stmt.bindString(11, placeName);
        }
        stmt.bindLong(12, entity.getFuelType());
        stmt.bindString(13, entity.getServerCheckId());
        stmt.bindString(14, entity.getWogGasStationId());
        stmt.bindString(15, entity.getFiscalNumber());

        // Rows kept from version 14 have no coffee type; the upgrade adds the column as nullable.
        String coffeeType = entity.getCoffeeType();
        // When coffeeType is null, slot 16 stays unbound and is written as NULL because of the
        // clearBindings call at the top.
        if (coffeeType != null) {
            stmt.bindString(16, coffeeType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset plus 0; the isNull test yields null for a NULL id instead of
        // the 0 that getLong would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Transaction readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-fields constructor, reading column offset plus
        // ordinal for each field; the offset lets the same code read an entity whose columns start
        // later in a wider cursor, e.g. with offset 3 hashTag comes from column 4.
        Transaction entity = new Transaction( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // hashTag
                cursor.getInt(offset + 2), // type
                cursor.getInt(offset + 3), // productType
                cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // count
                cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // sum
                cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // bonusAmount
                cursor.getInt(offset + 7), // bonusOperationType
                new java.util.Date(cursor.getLong(offset + 8)), // date
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // description
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // placeName
                cursor.getInt(offset + 11), // fuelType
                cursor.getString(offset + 12), // serverCheckId
                cursor.getString(offset + 13), // wogGasStationId
                cursor.getString(offset + 14), // fiscalNumber
                cursor.getString(offset + 15) // coffeeType
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Transaction entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the
        // constructor-based readEntity above, so the two methods must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHashTag(cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setProductType(cursor.getInt(offset + 3));
        entity.setCount(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setSum(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setBonusAmount(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setBonusOperationType(cursor.getInt(offset + 7));
        entity.setDate(new java.util.Date(cursor.getLong(offset + 8)));
        entity.setDescription(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPlaceName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFuelType(cursor.getInt(offset + 11));
        entity.setServerCheckId(cursor.getString(offset + 12));
        entity.setWogGasStationId(cursor.getString(offset + 13));
        entity.setFiscalNumber(cursor.getString(offset + 14));
        entity.setCoffeeType(cursor.getString(offset + 15));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(Transaction entity, long rowId) {
        // Stores the SQLite row id as the entity's key after insert, e.g. an insert returning row
        // 42 leaves getId() at 42 and returns 42.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Transaction entity) {
        // A null entity has no key, so null is returned instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update existing rows from this entity.
        return true;
    }
}
