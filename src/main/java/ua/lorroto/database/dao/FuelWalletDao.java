/*
 * Maps FuelWallet objects, each a type and a balance, to rows of FUEL_WALLET and back. Each
 * Properties ordinal doubles as a column index: bindValues writes field n to parameter n+1, and
 * the readEntity methods read column offset+n. DatabaseApi.logout deletes every row of this table.
 */
package ua.lorroto.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import ua.lorroto.database.entity.FuelWallet;

/**
 * DAO for table "FUEL_WALLET".
 */
public class FuelWalletDao extends AbstractDao<FuelWallet, Long> {

    public static final String TABLENAME = "FUEL_WALLET";

    /**
     * Properties of entity FuelWallet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Balance = new Property(2, double.class, "balance", false, "BALANCE");
    }

    public FuelWalletDao(DaoConfig config) {
        super(config);
    }

    public FuelWalletDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only _id may be NULL; type and balance are primitives and so are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"FUEL_WALLET\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"BALANCE\" REAL NOT NULL );"); // 2: balance
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FUEL_WALLET\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FuelWallet entity) {
        // Cleared first because the statement is reused; without this, a null id would carry over
        // the previous entity's key.
        stmt.clearBindings();

        Long id = entity.getId();
        // An unbound id stays NULL, so SQLite picks the next AUTOINCREMENT rowid, which
        // updateKeyAfterInsert then copies back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
        stmt.bindDouble(3, entity.getBalance());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the entity's columns start anywhere in the cursor; column offset+0 holds
        // the key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public FuelWallet readEntity(Cursor cursor, int offset) {
        // Builds a new instance; the overload below refills an existing one using the same column
        // order.
        FuelWallet entity = new FuelWallet( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // type
                cursor.getDouble(offset + 2) // balance
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, FuelWallet entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setBalance(cursor.getDouble(offset + 2));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(FuelWallet entity, long rowId) {
        // After an insert, the rowid becomes the entity's id, so later updates and deletes by key
        // find the row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(FuelWallet entity) {
        // Returns null for a null entity, and also for an entity whose id is still null.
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
