/*
 * Builds the seven-table schema and hands out sessions over it. The constructor registers each DAO
 * class so that its config lands in daoConfigMap, and newSession passes that map to a new
 * DaoSession, which builds the DAOs themselves. OpenHelper creates all the tables the first time
 * the database file is opened.
 */
package ua.lorroto.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 15): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 15;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Every table is created in one pass; with ifNotExists false, a table that already exists
        // makes its CREATE statement fail.
        TransactionDao.createTable(db, ifNotExists);
        FuelWalletDao.createTable(db, ifNotExists);
        FuelPriceDao.createTable(db, ifNotExists);
        UserActionDao.createTable(db, ifNotExists);
        GasStationDao.createTable(db, ifNotExists);
        NewsDao.createTable(db, ifNotExists);
        OfferDao.createTable(db, ifNotExists);
    }

    /**
     * Abstract because SQLiteOpenHelper.onUpgrade is not implemented here, so a subclass must
     * decide what happens when a stored database has a version older than 15.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // A DAO class left out here has no entry in daoConfigMap, and DaoSession then fails when
        // it calls clone on the missing config.
        registerDaoClass(TransactionDao.class);
        registerDaoClass(FuelWalletDao.class);
        registerDaoClass(FuelPriceDao.class);
        registerDaoClass(UserActionDao.class);
        registerDaoClass(GasStationDao.class);
        registerDaoClass(NewsDao.class);
        registerDaoClass(OfferDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
