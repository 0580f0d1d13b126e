/*
 * Maps News objects to rows of NEWS and back: a server id, a status, a priority and five optional
 * text fields. Each Properties ordinal is both the field's position and its column: bindValues
 * writes it to parameter ordinal+1, and the readEntity pair read it from column offset+ordinal.
 * These methods and createTable must list the fields in the same order. DatabaseApi filters this
 * table on STATUS_ID and sorts it on PRIORITY, and logout empties it.
 */
package ua.lorroto.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import ua.lorroto.database.entity.News;

/**
 * DAO for table "NEWS".
 */
public class NewsDao extends AbstractDao<News, Long> {

    public static final String TABLENAME = "NEWS";

    /**
     * Properties of entity News.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerId = new Property(1, long.class, "serverId", false, "SERVER_ID");
        /**
         * DatabaseApi.getAllActiveNews keeps only the rows whose value equals
         * News.Status.ACTIVE.get().
         */
        public final static Property StatusId = new Property(2, int.class, "statusId", false, "STATUS_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Text = new Property(4, String.class, "text", false, "TEXT");
        public final static Property ImageUrl = new Property(5, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Url = new Property(6, String.class, "url", false, "URL");
        /**
         * DatabaseApi.getAllActiveNews orders by this column descending, then by _id ascending.
         * For example, with priorities 5, 1 and 5, the two rows with 5 come first, the lower id
         * ahead.
         */
        public final static Property Priority = new Property(7, int.class, "priority", false, "PRIORITY");
        public final static Property Body = new Property(8, String.class, "body", false, "BODY");
    }

    public NewsDao(DaoConfig config) {
        super(config);
    }

    public NewsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The serverId, statusId and priority fields are primitive and NOT NULL; title, text,
        // imageUrl, url and body may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVER_ID\" INTEGER NOT NULL ," + // 1: serverId
                "\"STATUS_ID\" INTEGER NOT NULL ," + // 2: statusId
                "\"TITLE\" TEXT," + // 3: title
                "\"TEXT\" TEXT," + // 4: text
                "\"IMAGE_URL\" TEXT," + // 5: imageUrl
                "\"URL\" TEXT," + // 6: url
                "\"PRIORITY\" INTEGER NOT NULL ," + // 7: priority
                "\"BODY\" TEXT);"); // 8: body
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, News entity) {
        // The statement is reused, so old bindings are cleared; otherwise a null title, text,
        // imageUrl, url or body would store the previous entity's string.
        stmt.clearBindings();

        Long id = entity.getId();
        // With no id, parameter 1 stays NULL and SQLite assigns the next AUTOINCREMENT rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getServerId());
        stmt.bindLong(3, entity.getStatusId());

        // Each optional string is bound only when present; null leaves its parameter NULL, which
        // the readers map back to null.
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(5, text);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(6, imageUrl);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
        // Priority sits between url and body, at parameter 8, because that is its ordinal 7 plus
        // one.
        stmt.bindLong(8, entity.getPriority());

        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(9, body);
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
    public News readEntity(Cursor cursor, int offset) {
        // Arguments go in Properties order; title, text, imageUrl and url are all Strings, so a
        // wrong order would mix them up without any error.
        News entity = new News( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // serverId
                cursor.getInt(offset + 2), // statusId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // text
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imageUrl
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // url
                cursor.getInt(offset + 7), // priority
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // body
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, News entity, int offset) {
        // Refills an existing News in place, using the same column order as the constructor call
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.getLong(offset + 1));
        entity.setStatusId(cursor.getInt(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setText(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImageUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPriority(cursor.getInt(offset + 7));
        entity.setBody(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(News entity, long rowId) {
        // Writes the rowid SQLite assigned back into the entity as its id.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(News entity) {
        // A null entity gives a null key rather than an exception.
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
