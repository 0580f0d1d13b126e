/*
 * Maps UserAction objects to the USER_ACTION table for greenDAO's AbstractDao. createTable and
 * dropTable manage the table, and bindValues fills a prepared statement in Property order. The
 * readEntity overloads rebuild an entity from a cursor row starting at a given offset, and
 * updateKeyAfterInsert stores the generated row id back into the entity. A Date is held in the
 * DATE column as epoch milliseconds.
 */
package ua.lorroto.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

import ua.lorroto.database.entity.UserAction;

/**
 * DAO for table "USER_ACTION".
 */
public class UserActionDao extends AbstractDao<UserAction, Long> {

    public static final String TABLENAME = "USER_ACTION";

    /**
     * Properties of entity UserAction.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ActionTypeId = new Property(1, int.class, "actionTypeId", false, "ACTION_TYPE_ID");
        public final static Property Value = new Property(2, long.class, "Value", false, "VALUE");
        /**
         * SQLite has no date type, so this property maps to an INTEGER column of milliseconds
         * since the epoch.
         */
        public final static Property Date = new Property(3, java.util.Date.class, "Date", false, "DATE");
    }

    public UserActionDao(DaoConfig config) {
        super(config);
    }

    public UserActionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only DATE may be NULL; ACTION_TYPE_ID and VALUE back primitive fields and are always
        // bound.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ACTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ACTION_TYPE_ID\" INTEGER NOT NULL ," + // 1: actionTypeId
                "\"VALUE\" INTEGER NOT NULL ," + // 2: Value
                "\"DATE\" INTEGER);"); // 3: Date
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ACTION\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserAction entity) {
        // Clears the previous entity's parameters so that an unbound null id or date becomes NULL
        // instead of a leftover value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getActionTypeId());
        stmt.bindLong(3, entity.getValue());

        // Stored as Date.getTime(): a date 1500 ms after the epoch is written as 1500, and
        // readEntity rebuilds it with new Date(1500).
        Date Date = entity.getDate();
        if (Date != null) {
            stmt.bindLong(4, Date.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public UserAction readEntity(Cursor cursor, int offset) {
        // Column offset+k holds Property ordinal k. A NULL DATE gives a null Date rather than one
        // at the epoch.
        UserAction entity = new UserAction( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // actionTypeId
                cursor.getLong(offset + 2), // Value
                cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)) // Date
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, UserAction entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setActionTypeId(cursor.getInt(offset + 1));
        entity.setValue(cursor.getLong(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(UserAction entity, long rowId) {
        // Writes the rowid assigned on insert into the entity so that getKey returns it
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(UserAction entity) {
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
