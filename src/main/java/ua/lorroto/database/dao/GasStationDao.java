/*
 * Maps GasStation objects to rows of GAS_STATION and back, ten columns in all. The ordinal in
 * Properties is the column index: bindValues writes field n to parameter n+1, and both readEntity
 * methods read column offset+n. A new field therefore has to go in the same spot in Properties,
 * createTable, bindValues and both readers. A boolean becomes a 0/1 integer and the two type lists
 * are kept as raw blobs. DatabaseApi.logout leaves this table's rows in place.
 */
package ua.lorroto.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import ua.lorroto.database.entity.GasStation;

/**
 * DAO for table "GAS_STATION".
 */
public class GasStationDao extends AbstractDao<GasStation, Long> {

    public static final String TABLENAME = "GAS_STATION";

    /**
     * Properties of entity GasStation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerId = new Property(1, long.class, "serverId", false, "SERVER_ID");
        /**
         * DatabaseApi.getGasStationByWogId parses a text wogId to a long and matches it against
         * this column.
         */
        public final static Property WogId = new Property(2, long.class, "wogId", false, "WOG_ID");
        public final static Property StatusId = new Property(3, int.class, "statusId", false, "STATUS_ID");
        public final static Property Address = new Property(4, String.class, "address", false, "ADDRESS");
        public final static Property Latitude = new Property(5, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(6, double.class, "longitude", false, "LONGITUDE");
        /**
         * Stored as INTEGER 1 or 0, since SQLite has no boolean type.
         */
        public final static Property IsHavePride = new Property(7, boolean.class, "isHavePride", false, "IS_HAVE_PRIDE");
        /**
         * Kept as raw bytes; this DAO neither reads nor checks their contents.
         */
        public final static Property FuelTypes = new Property(8, byte[].class, "fuelTypes", false, "FUEL_TYPES");
        public final static Property ServiceTypes = new Property(9, byte[].class, "serviceTypes", false, "SERVICE_TYPES");
    }

    public GasStationDao(DaoConfig config) {
        super(config);
    }

    public GasStationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Besides _id, the nullable columns are address, fuelTypes and serviceTypes; all the
        // others are NOT NULL to match their primitive types.
        db.execSQL("CREATE TABLE " + constraint + "\"GAS_STATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVER_ID\" INTEGER NOT NULL ," + // 1: serverId
                "\"WOG_ID\" INTEGER NOT NULL ," + // 2: wogId
                "\"STATUS_ID\" INTEGER NOT NULL ," + // 3: statusId
                "\"ADDRESS\" TEXT," + // 4: address
                "\"LATITUDE\" REAL NOT NULL ," + // 5: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 6: longitude
                "\"IS_HAVE_PRIDE\" INTEGER NOT NULL ," + // 7: isHavePride
                "\"FUEL_TYPES\" BLOB," + // 8: fuelTypes
                "\"SERVICE_TYPES\" BLOB);"); // 9: serviceTypes
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GAS_STATION\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GasStation entity) {
        // Cleared before binding because the statement is reused; otherwise an entity with a null
        // address or blob would store the value bound for the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getServerId());
        stmt.bindLong(3, entity.getWogId());
        stmt.bindLong(4, entity.getStatusId());

        String address = entity.getAddress();
        if (address != null) {
            // A null address is left unbound and so is stored as NULL, which readEntity turns back
            // into null.
            stmt.bindString(5, address);
        }
        stmt.bindDouble(6, entity.getLatitude());
        stmt.bindDouble(7, entity.getLongitude());
        // True binds 1 and false binds 0; the readers treat any non-zero value as true.
        stmt.bindLong(8, entity.getIsHavePride() ? 1L: 0L);

        // Each blob is bound as it is; a null array stays NULL.
        byte[] fuelTypes = entity.getFuelTypes();
        if (fuelTypes != null) {
            stmt.bindBlob(9, fuelTypes);
        }

        byte[] serviceTypes = entity.getServiceTypes();
        if (serviceTypes != null) {
            stmt.bindBlob(10, serviceTypes);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at column offset, giving null if the row has no id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public GasStation readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the ordinals in Properties; passing them in another order
        // would silently swap fields of the same type, such as serverId and wogId.
        GasStation entity = new GasStation( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // serverId
                cursor.getLong(offset + 2), // wogId
                cursor.getInt(offset + 3), // statusId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // address
                cursor.getDouble(offset + 5), // latitude
                cursor.getDouble(offset + 6), // longitude
                cursor.getShort(offset + 7) != 0, // isHavePride
                cursor.isNull(offset + 8) ? null : cursor.getBlob(offset + 8), // fuelTypes
                cursor.isNull(offset + 9) ? null : cursor.getBlob(offset + 9) // serviceTypes
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, GasStation entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.getLong(offset + 1));
        entity.setWogId(cursor.getLong(offset + 2));
        entity.setStatusId(cursor.getInt(offset + 3));
        entity.setAddress(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLatitude(cursor.getDouble(offset + 5));
        entity.setLongitude(cursor.getDouble(offset + 6));
        // The getShort(...) != 0 test maps 1 to true and 0 to false, the reverse of bindValues.
        entity.setIsHavePride(cursor.getShort(offset + 7) != 0);
        entity.setFuelTypes(cursor.isNull(offset + 8) ? null : cursor.getBlob(offset + 8));
        entity.setServiceTypes(cursor.isNull(offset + 9) ? null : cursor.getBlob(offset + 9));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(GasStation entity, long rowId) {
        // Stores SQLite's rowid as the id, so an inserted station can then be updated or deleted
        // by key.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(GasStation entity) {
        // A null entity gives a null key instead of throwing.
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
