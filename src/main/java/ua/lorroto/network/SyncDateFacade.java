/*
 * Stores the last-sync timestamp strings for gas stations, offers, news and transactions in a
 * dedicated SharedPreferences file, opened once when the class loads. Each typed setter, getter or
 * reset passes a fixed key to a shared helper. Writes go through commit, which picks apply or
 * commit by API level.
 */
package ua.lorroto.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import ua.lorroto.ui.WogApp;

public class SyncDateFacade {

    /**
     * A separate file keeps clear() from erasing anything but these sync dates.
     */
    public static final String SYNC_DATE_FILE_NAME = "sync_date_repository";

    public static final String KEY_SYNC_GAS_STATIONS_DATE = "sync_gas_stations_date";
    public static final String KEY_SYNC_OFFERS_DATE = "sync_offers_date";
    public static final String KEY_SYNC_NEWSES_DATE = "sync_newses_date";
    public static final String KEY_SYNC_TRANSACTIONS_DATE = "sync_transactions_date";

    private static SharedPreferences sharedPref;

    static {
        // Runs on first use of the class and needs WogApp.get() to return a Context by then. Every
        // method shares this one instance.
        sharedPref = WogApp.get().getSharedPreferences(SYNC_DATE_FILE_NAME, Context.MODE_PRIVATE);
    }

    ///////////////////////////////////////////////////////////////////////////////
    // Define getters-setters
    ///////////////////////////////////////////////////////////////////////////////

    public static void setSyncGasStationsDate(String utcDate) {
        setSyncDate(KEY_SYNC_GAS_STATIONS_DATE, utcDate);
    }

    public static String getSyncGasStationsDate() {
        return getSyncDate(KEY_SYNC_GAS_STATIONS_DATE);
    }

    public static void resetSyncGasStationsDate() {
        resetSyncDate(KEY_SYNC_GAS_STATIONS_DATE);
    }

    public static void setSyncOffersDate(String utcDate) {
        setSyncDate(KEY_SYNC_OFFERS_DATE, utcDate);
    }

    public static String getSyncOffersDate() {
        return getSyncDate(KEY_SYNC_OFFERS_DATE);
    }

    public static void setSyncNewsesDate(String utcDate) {
        setSyncDate(KEY_SYNC_NEWSES_DATE, utcDate);
    }

    public static String getSyncNewsesDate() {
        return getSyncDate(KEY_SYNC_NEWSES_DATE);
    }

    public static void setSyncTransactionsDate(String utcDate) {
        setSyncDate(KEY_SYNC_TRANSACTIONS_DATE, utcDate);
    }

    public static String getSyncTransactionsDate() {
        return getSyncDate(KEY_SYNC_TRANSACTIONS_DATE);
    }

    public static void resetSyncTransactionsDate() {
        resetSyncDate(KEY_SYNC_TRANSACTIONS_DATE);
    }

    /**
     * Public so any key can be reset, including offers and news, which have no typed reset. After
     * removal, the matching getter returns null again.
     */
    public static void resetSyncDate(String key) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(key);
        SyncDateFacade.commit(editor);
    }

    ///////////////////////////////////////////////////////////////////////////////
    // Common methods
    ///////////////////////////////////////////////////////////////////////////////

    private static void setSyncDate(String key, String utcDate) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, utcDate);
        SyncDateFacade.commit(editor);
    }

    private static String getSyncDate(String key) {
        // Returns null when the date was never set or has been reset or cleared, so callers must
        // handle null.
        return sharedPref.getString(key, null);
    }

    public static void clear() {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.clear();
        SyncDateFacade.commit(editor);
    }

    @SuppressLint("NewApi")
    private static void commit(SharedPreferences.Editor edit) {
        // apply() exists from GINGERBREAD on and writes to disk in the background without a
        // result. Older devices fall back to commit(), which writes synchronously.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            edit.apply();
        } else {
            edit.commit();
        }
    }
}
