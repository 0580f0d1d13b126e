/*
 * Maps Offer objects to rows of the OFFER SQLite table for greenDAO's AbstractDao, which calls
 * these hooks from its insert, update, load and query paths. createTable and dropTable set up or
 * remove the table. bindValues turns an Offer into the parameters of a prepared statement, and the
 * two readEntity overloads turn a cursor row back into a new or existing Offer. All of them rely
 * on one column order: Property ordinal k is SQL parameter k+1 and cursor column offset+k. After
 * an insert, updateKeyAfterInsert writes the new row id back into the entity, so getKey then
 * returns it.
 */
package ua.lorroto.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import ua.lorroto.database.entity.Offer;

/**
 * DAO for table "OFFER".
 */
public class OfferDao extends AbstractDao<Offer, Long> {

    /**
     * Table name, matching the quoted name used in the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "OFFER";

    /**
     * Properties of entity Offer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, field name, whether it is the primary key,
         * and its column name. The ordinal must equal the column's position in createTable and the
         * index used by bindValues and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerId = new Property(1, long.class, "serverId", false, "SERVER_ID");
        public final static Property StatusId = new Property(2, int.class, "statusId", false, "STATUS_ID");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
        public final static Property ImageUrl = new Property(6, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Number = new Property(7, String.class, "number", false, "NUMBER");
        public final static Property Url = new Property(8, String.class, "url", false, "URL");
        /**
         * Boxed Integer here, as for useLeft, because these columns allow NULL; the primitive long
         * and int properties above map to NOT NULL columns.
         */
        public final static Property TimeLockInMinutes = new Property(9, Integer.class, "timeLockInMinutes", false, "TIME_LOCK_IN_MINUTES");
        public final static Property UseLeft = new Property(10, Integer.class, "useLeft", false, "USE_LEFT");
        public final static Property LastUseUtcDate = new Property(11, String.class, "lastUseUtcDate", false, "LAST_USE_UTC_DATE");
    }

    public OfferDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the owning session to AbstractDao together with the config.
     */
    public OfferDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "OFFER" (...), so
        // running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only SERVER_ID, STATUS_ID and TYPE are NOT NULL, matching the three primitive fields
        // that bindValues always binds. _id uses AUTOINCREMENT, so a row inserted with a NULL id
        // gets a fresh rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"OFFER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVER_ID\" INTEGER NOT NULL ," + // 1: serverId
                "\"STATUS_ID\" INTEGER NOT NULL ," + // 2: statusId
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"NAME\" TEXT," + // 4: name
                "\"DESCRIPTION\" TEXT," + // 5: description
                "\"IMAGE_URL\" TEXT," + // 6: imageUrl
                "\"NUMBER\" TEXT," + // 7: number
                "\"URL\" TEXT," + // 8: url
                "\"TIME_LOCK_IN_MINUTES\" INTEGER," + // 9: timeLockInMinutes
                "\"USE_LEFT\" INTEGER," + // 10: useLeft
                "\"LAST_USE_UTC_DATE\" TEXT);"); // 11: lastUseUtcDate
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists adds IF EXISTS so a missing table is not an error; without it execSQL throws
        // when OFFER is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFER\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Offer entity) {
        // The statement is reused across entities, so old bindings must be cleared first. A null
        // field is then simply left unbound, which SQLite treats as NULL; without this step a null
        // name would keep the previous row's name.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound, so on insert _id is NULL and SQLite assigns the
        // next key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameters are 1-based: Property ordinal k binds at index k+1, so serverId (ordinal 1)
        // goes to index 2.
        stmt.bindLong(2, entity.getServerId());
        stmt.bindLong(3, entity.getStatusId());
        stmt.bindLong(4, entity.getType());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(7, imageUrl);
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(8, number);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(9, url);
        }

        // Integer values are bound through bindLong, which widens them; readEntity narrows them
        // back with getInt.
        Integer timeLockInMinutes = entity.getTimeLockInMinutes();
        if (timeLockInMinutes != null) {
            stmt.bindLong(10, timeLockInMinutes);
        }

        Integer useLeft = entity.getUseLeft();
        if (useLeft != null) {
            stmt.bindLong(11, useLeft);
        }

        String lastUseUtcDate = entity.getLastUseUtcDate();
        if (lastUseUtcDate != null) {
            stmt.bindString(12, lastUseUtcDate);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in column offset+0; a NULL _id yields null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Offer readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor. With offset 0, _id is
        // column 0 and lastUseUtcDate is column 11; a query that puts twelve other columns first
        // would pass offset 12 and read columns 12 to 23. Nullable columns are checked with isNull
        // first so that NULL becomes null rather than a number.
        Offer entity = new Offer( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // serverId
                cursor.getInt(offset + 2), // statusId
                cursor.getInt(offset + 3), // type
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // description
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imageUrl
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // number
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // url
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // timeLockInMinutes
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // useLeft
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // lastUseUtcDate
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Offer entity, int offset) {
        // Uses the same column mapping as the other overload, but fills an existing Offer in
        // place, so a held instance can be refreshed without creating a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.getLong(offset + 1));
        entity.setStatusId(cursor.getInt(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImageUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNumber(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTimeLockInMinutes(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setUseLeft(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setLastUseUtcDate(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(Offer entity, long rowId) {
        // Called after an insert with the rowid SQLite assigned. Storing it in the entity lets
        // getKey and later updates address the new row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Offer entity) {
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
        // Offer has a setter for every column, so AbstractDao may refresh instances in place
        // through the second readEntity overload.
        return true;
    }
}
