/*
 * Checks the database layer against the Robolectric app. It covers news and station queries, fuel
 * prices, what logout keeps, the upgrade of a version 14 transaction table, and the parceling of
 * station lists. Each test writes rows through the DAOs and clears the session's entity cache. It
 * then reads back through DatabaseApi, so the results come from SQLite and not from cached
 * objects. setUp empties every DAO first because the session is shared across tests.
 */
package ua.lorroto.database;

import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import de.greenrobot.dao.AbstractDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import ua.lorroto.database.dao.DaoMaster;
import ua.lorroto.database.dao.DaoSession;
import ua.lorroto.database.dao.TransactionDao;
import ua.lorroto.database.dao.WogOpenHelper;
import ua.lorroto.database.entity.FuelPrice;
import ua.lorroto.database.entity.FuelWallet;
import ua.lorroto.database.entity.GasStation;
import ua.lorroto.database.entity.News;
import ua.lorroto.database.entity.Offer;
import ua.lorroto.database.entity.Transaction;
import ua.lorroto.database.entity.UserAction;
import ua.lorroto.ui.WogApp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseApiTest {

    private DaoSession session;
    private DatabaseApi db;

    @Before
    public void setUp() {
        session = WogApp.get().getDaoSession();
        db = DatabaseApi.get();
        // The session is static and outlives each test's application, so rows of earlier tests stay.
        for (AbstractDao<?, ?> dao : session.getAllDaos()) {
            dao.deleteAll();
        }
    }

    @Test
    public void activeNewsSavedThroughTheSessionComeBackByPriority() {
        // Priorities are 1 and 5 for the active rows, 9 for the deleted row and 7 for the pending
        // row. Only the two active rows may come back, higher priority first, so server id 2
        // (priority 5) comes before id 1 (priority 1).
        session.getNewsDao().insertInTx(news(1, News.Status.ACTIVE, 1), news(2, News.Status.ACTIVE, 5),
                news(3, News.Status.DELETED, 9), news(4, News.Status.PENDING, 7));
        // Without this, the DAOs could hand back the instances inserted above, and the read would
        // never exercise loading from the table.
        session.clear();

        List<News> active = db.getAllActiveNews();

        assertEquals(2, active.size());
        assertEquals(2L, active.get(0).getServerId());
        assertEquals(1L, active.get(1).getServerId());
    }

    @Test
    public void stationsAndPricesAreFoundByWogIdWithTheirTypeBlobs() {
        // Id 7 and WogId 107 differ, so the lookups below show that the match is on the wog id.
        // The service blob is null and must decode to an empty list.
        GasStation station = new GasStation(null, 7, 107, GasStation.Status.ACTIVE.get(), "Street 1", 50.4, 30.5,
                true, ints(1, 5, 9), null);
        db.getGasStationDao().insert(station);
        // One price for station 107, one for 108 and one for the default station id. So 107 finds
        // exactly one, the default finds type 2, and 109 finds none.
        db.getFuelPriceDao().insertInTx(new FuelPrice(null, 107, 1, 30.5, new Date()),
                new FuelPrice(null, 108, 1, 31.0, null), new FuelPrice(null, FuelPrice.DEFAULT_GAS_STATION_ID, 2, 29.0, null));
        session.clear();

        GasStation read = db.getGasStationByWogId("107");
        assertEquals("Street 1", read.getAddress());
        assertTrue(read.getIsHavePride());
        assertEquals(Arrays.asList(1, 5, 9), read.getFuelTypesList());
        assertEquals(Collections.emptyList(), read.getServiceTypesList());
        assertNull(db.getGasStationByWogId("7"));

        assertEquals(1, db.getFuelPrices(107).size());
        assertEquals(2, db.getFuelPrices(FuelPrice.DEFAULT_GAS_STATION_ID).get(0).getType());
        assertTrue(db.getFuelPrices(109).isEmpty());
    }

    @Test
    public void logoutClearsUserDataButKeepsStationsAndPrices() {
        db.getTransactionDao().insert(new Transaction(null, "h1", Transaction.Type.MONEY.get(), 1, 1.0, 10.0, 0.5, 1,
                new Date(), null, null, 0, "c1", "107", "f1", ""));
        db.getOfferDao().insert(new Offer(null, 42, Offer.Status.ACTIVE.get(), Offer.Type.PUBLIC.get(), "n", null,
                null, "q", null, null, 3, null));
        db.getFuelWalletDao().insert(new FuelWallet(null, 1, 20.0));
        db.getUserActionDao().insert(new UserAction(null, UserAction.LOYALTY_CARD_OPENED, 1, new Date()));
        db.getNewsDao().insert(news(1, News.Status.ACTIVE, 0));
        db.getGasStationDao().insert(new GasStation(null, 7, 107, 1, "a", 0, 0, false, null, null));
        db.getFuelPriceDao().insert(new FuelPrice(null, 107, 1, 30.5, null));
        // The offer's use-left count reads back as 3, which shows the row is stored before logout
        // runs.
        assertEquals(Integer.valueOf(3), db.getOfferByServerId(42).getUseLeft());

        db.logout();

        assertTrue(db.getAllTransaction().isEmpty());
        assertNull(db.getOfferByServerId(42));
        assertTrue(db.getFuelWalletDao().loadAll().isEmpty());
        assertTrue(db.getUserActionDao().loadAll().isEmpty());
        assertTrue(db.getAllNews().isEmpty());
        // Stations and fuel prices are not user data, so each still has its single row after
        // logout.
        assertEquals(1, db.getGasStationDao().loadAll().size());
        assertEquals(1, db.getFuelPrices(107).size());
    }

    @Test
    public void aTransactionKeptFromVersion14IsSavedAgainAfterTheUpgrade() {
        // Builds a version 14 file by hand: the current table minus COFFEE_TYPE, one row, then
        // version 14. It is closed so that the next open goes through the open helper.
        SQLiteDatabase old = WogApp.get().openOrCreateDatabase("v14.db", 0, null);
        TransactionDao.createTable(old, false);
        old.execSQL("ALTER TABLE USER_TRANSACTION DROP COLUMN COFFEE_TYPE");
        old.execSQL("INSERT INTO USER_TRANSACTION (HASH_TAG, TYPE, PRODUCT_TYPE, BONUS_OPERATION_TYPE, DATE, FUEL_TYPE,"
                + " SERVER_CHECK_ID, WOG_GAS_STATION_ID, FISCAL_NUMBER) VALUES ('h1', 1, 1, 1, 0, 0, 'c1', '107', 'f1')");
        old.setVersion(14);
        old.close();

        // Opening it writable through WogOpenHelper runs the upgrade from version 14 before the
        // session is made.
        TransactionDao dao = new DaoMaster(new WogOpenHelper(WogApp.get(), "v14.db", null).getWritableDatabase())
                .newSession().getTransactionDao();
        Transaction kept = dao.loadAll().get(0);
        kept.setSum(20.0);
        // The update writes every mapped column, COFFEE_TYPE included. It succeeds only if the
        // upgrade brought the column back and kept the old row.
        dao.update(kept);

        assertEquals(Double.valueOf(20.0), dao.loadAll().get(0).getSum());
    }

    @Test
    public void gasStationListSurvivesParcels() {
        GasStation station = new GasStation(5L, 7, 107, 1, "Street 1", 50.4, 30.5, true, ints(2), ints(3, 4));
        station.setDistanceTo(1.5);
        station.getServiceTypesList(); // decoded before parceling, as GasStationsLoader does
        ArrayList<GasStation> stations = new ArrayList<>(Collections.singletonList(station));

        Parcel parcel = Parcel.obtain();
        // Parceler wraps the list. Writing it, rewinding to position 0 and reading it with this
        // class's loader sends it through a real Parcel.
        parcel.writeParcelable(Parcels.wrap(stations), 0);
        parcel.setDataPosition(0);
        Parcelable parcelable = parcel.readParcelable(getClass().getClassLoader());
        List<GasStation> read = Parcels.unwrap(parcelable);
        parcel.recycle();

        GasStation back = read.get(0);
        // The checks cover the id, the coordinates, the distance set outside the constructor and
        // both type blobs, one of which was decoded before parceling.
        assertEquals(Long.valueOf(5), back.getId());
        assertEquals(107L, back.getWogId());
        assertEquals("Street 1", back.getAddress());
        assertEquals(30.5, back.getLongitude(), 0);
        assertEquals(1.5, back.getDistanceTo(), 0);
        assertTrue(back.getIsHavePride());
        assertArrayEquals(ints(2), back.getFuelTypes());
        assertEquals(Arrays.asList(3, 4), back.getServiceTypesList());
    }

    /**
     * Only server id, status and priority matter to the tests. The title is "t" plus the server
     * id, for example "t3".
     */
    private static News news(long serverId, News.Status status, int priority) {
        return new News(null, serverId, status.get(), "t" + serverId, "text", null, null, priority, null);
    }

    /**
     * The blob layout GetGasStationsCommand writes: 4-byte big-endian ints.
     */
    private static byte[] ints(int... values) {
        // Four bytes per value, in ByteBuffer's default big-endian order. ints(1, 5, 9) gives 12
        // bytes: 00 00 00 01, 00 00 00 05, 00 00 00 09.
        ByteBuffer buffer = ByteBuffer.allocate(values.length * 4);
        for (int value : values) {
            buffer.putInt(value);
        }
        return buffer.array();
    }
}
