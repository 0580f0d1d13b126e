/*
 * Upgrades the app's SQLite schema from the version stored on the device to the version the helper
 * is opened with, one version at a time. onUpgrade walks every version in that range and calls the
 * step method for that version, which creates tables, adds columns with ALTER TABLE, or clears
 * rows. Column names come from the DAO Property constants, so the SQL uses the same names the DAO
 * mappings read and write. The step starting at version 12 also resets sync dates through
 * SyncDateFacade and issues requests through NetworkRequester.
 */
package ua.lorroto.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ua.lorroto.network.NetworkRequester;
import ua.lorroto.network.SyncDateFacade;
import ua.lorroto.ui.WogApp;
import ua.lorroto.utils.dev.Logger;

public class WogOpenHelper extends DaoMaster.OpenHelper {
    /**
     * Each constant names the version that a step upgrades from; VERSION_USE_COFFEE_TYPE is the
     * version reached after the last step.
     */
    private static final int VERSION_FIRST = 10;
    private static final int VERSION_GAS_STATION = 11;
    private static final int VERSION_NEWS_PRIORITY = 12;
    private static final int VERSION_RELEASE_NUMBER_THREE = 13;
    private static final int VERSION_USE_OFFERS = 14;
    private static final int VERSION_USE_COFFEE_TYPE = 15;

    public WogOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.d("Upgrading schema from version " + oldVersion + " to " + newVersion);

        // Each pass applies the step that starts at curVersion, so steps chain in order, e.g.
        // oldVersion 12 and newVersion 15 run the 12, 13 and 14 steps; a curVersion with no
        // matching step, such as any below 10, is only logged.
        for (int curVersion = oldVersion; curVersion < newVersion; curVersion++) {
            Logger.d("Upgrading schema for() curVersion: " + curVersion);

            if (curVersion == VERSION_FIRST) {
                upgradeFrom10ToVersion11(db);
            }

            if (curVersion == VERSION_GAS_STATION) {
                upgradeFrom11ToVersion12(db);
            }

            if (curVersion == VERSION_NEWS_PRIORITY) {
                upgradeFrom12ToVersion13(db);
            }

            if (curVersion == VERSION_RELEASE_NUMBER_THREE) {
                upgradeFrom13ToVersion14(db);
            }

            if (curVersion == VERSION_USE_OFFERS) {
                upgradeFrom14ToVersion15(db);
            }
        }
    }

    private void upgradeFrom10ToVersion11(SQLiteDatabase db) {
        Logger.d("Upgrading schema upgradeFrom10ToVersion11()");
        GasStationDao.createTable(db, true);
    }

    private void upgradeFrom11ToVersion12(SQLiteDatabase db) {
        Logger.d("Upgrading schema upgradeFrom11ToVersion12()");
        // SQLite accepts ADD COLUMN with NOT NULL only when a default is given, so existing news
        // rows get priority 0.
        db.execSQL("ALTER TABLE 'NEWS' ADD COLUMN '" + NewsDao.Properties.Priority.columnName + "' INTEGER NOT NULL DEFAULT '0';");
    }

    private void upgradeFrom12ToVersion13(SQLiteDatabase db) {
        Logger.d("Upgrading schema upgradeFrom12ToVersion13()");

        FuelPriceDao.createTable(db, true);

        db.execSQL("ALTER TABLE 'NEWS' ADD COLUMN '" +
                NewsDao.Properties.Body.columnName + "' TEXT DEFAULT NULL;");

        // Existing gas station rows get WogId 0 and are then deleted, and the gas station sync
        // date is reset.
        db.execSQL("ALTER TABLE 'GAS_STATION' ADD COLUMN '" +
                GasStationDao.Properties.WogId.columnName + "' INTEGER NOT NULL DEFAULT '0';");
        db.execSQL("DELETE FROM 'GAS_STATION'");
        SyncDateFacade.resetSyncGasStationsDate();
        // This request is issued from inside the upgrade, using the application object returned by
        // WogApp.get().
        NetworkRequester.getTransactions(WogApp.get());

        // The three new text columns default to the empty string so that existing rows satisfy NOT
        // NULL; those rows are deleted right after.
        db.execSQL("ALTER TABLE '" + TransactionDao.TABLENAME + "' ADD COLUMN '" +
                TransactionDao.Properties.ServerCheckId.columnName + "' TEXT NOT NULL DEFAULT '';");
        db.execSQL("ALTER TABLE '" + TransactionDao.TABLENAME + "' ADD COLUMN '" +
                TransactionDao.Properties.WogGasStationId.columnName + "' TEXT NOT NULL DEFAULT '';");
        db.execSQL("ALTER TABLE '" + TransactionDao.TABLENAME + "' ADD COLUMN '" +
                TransactionDao.Properties.FiscalNumber.columnName + "' TEXT NOT NULL DEFAULT '';");
        // After the rows are removed, both sync dates are reset and a gas station request is
        // issued.
        db.execSQL("DELETE FROM '" + TransactionDao.TABLENAME + "'");
        SyncDateFacade.resetSyncTransactionsDate();
        SyncDateFacade.resetSyncGasStationsDate();
        NetworkRequester.getGasStations(WogApp.get());

    }

    private void upgradeFrom13ToVersion14(SQLiteDatabase db) {
        Logger.d("Upgrading schema upgradeFrom13ToVersion14()");

        // These offer columns are nullable and have no default, so existing offers read NULL in
        // all three.
        db.execSQL("ALTER TABLE 'OFFER' ADD COLUMN '" +
                OfferDao.Properties.TimeLockInMinutes.columnName + "' INTEGER;");

        db.execSQL("ALTER TABLE 'OFFER' ADD COLUMN '" +
                OfferDao.Properties.UseLeft.columnName + "' INTEGER;");

        db.execSQL("ALTER TABLE 'OFFER' ADD COLUMN '" +
                OfferDao.Properties.LastUseUtcDate.columnName + "' TEXT;");
    }

    private void upgradeFrom14ToVersion15(SQLiteDatabase db) {
        Logger.d("Upgrading schema upgradeFrom14ToVersion15()");
        // Added without NOT NULL, so transactions that exist before this step hold a NULL coffee
        // type.
        db.execSQL("ALTER TABLE '" + TransactionDao.TABLENAME + "' ADD COLUMN '" +
                TransactionDao.Properties.CoffeeType.columnName + "' TEXT;");
    }
}
