/*
 * Maps FuelPrice objects to rows of FUEL_PRICE and back. Properties fixes each field's ordinal,
 * which is also its column index: bindValues writes field n to statement parameter n+1, and the
 * two readEntity methods read it from cursor column offset+n. These three must change together
 * with createTable. A row's key is the SQLite rowid, which updateKeyAfterInsert sets on the
 * entity.
 */
package ua.lorroto.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

import ua.lorroto.database.entity.FuelPrice;

/**
 * DAO for table "FUEL_PRICE".
 */
public class FuelPriceDao extends AbstractDao<FuelPrice, Long> {

    public static final String TABLENAME = "FUEL_PRICE";

    /**
     * Properties of entity FuelPrice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Holds the station's wogId; DatabaseApi.getFuelPrices selects prices by this column.
         */
        public final static Property WogGasStationId = new Property(1, long.class, "wogGasStationId", false, "WOG_GAS_STATION_ID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Price = new Property(3, double.class, "price", false, "PRICE");
        public final static Property UpdatedAt = new Property(4, java.util.Date.class, "updatedAt", false, "UPDATED_AT");
    }

    public FuelPriceDao(DaoConfig config) {
        super(config);
    }

    public FuelPriceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone; DaoMaster's onCreate passes
        // false.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Primitive fields get NOT NULL, so only id and updatedAt may be NULL, matching the Long
        // and Date types in Properties.
        db.execSQL("CREATE TABLE " + constraint + "\"FUEL_PRICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"WOG_GAS_STATION_ID\" INTEGER NOT NULL ," + // 1: wogGasStationId
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"PRICE\" REAL NOT NULL ," + // 3: price
                "\"UPDATED_AT\" INTEGER);"); // 4: updatedAt
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FUEL_PRICE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FuelPrice entity) {
        // The statement is reused across entities, so bindings are cleared first; otherwise a null
        // id or updatedAt would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so the AUTOINCREMENT key makes SQLite assign a new
        // rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getWogGasStationId());
        stmt.bindLong(3, entity.getType());
        stmt.bindDouble(4, entity.getPrice());

        Date updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            // Stored as milliseconds since the epoch; readEntity turns the number back into a Date
            // with the same value.
            stmt.bindLong(5, updatedAt.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, giving null when the row has no id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public FuelPrice readEntity(Cursor cursor, int offset) {
        FuelPrice entity = new FuelPrice( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // wogGasStationId
                cursor.getInt(offset + 2), // type
                cursor.getDouble(offset + 3), // price
                cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)) // updatedAt
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, FuelPrice entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWogGasStationId(cursor.getLong(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setPrice(cursor.getDouble(offset + 3));
        entity.setUpdatedAt(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(FuelPrice entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity, so an entity inserted with a null id
        // comes back holding its key.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(FuelPrice entity) {
        // A null entity yields a null key rather than an exception.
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
        return true;
    }
}
