package ua.lorroto.network;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import ua.lorroto.AppTestCase;
import ua.lorroto.database.DatabaseApi;
import ua.lorroto.database.entity.FuelPrice;
import ua.lorroto.database.entity.News;
import ua.lorroto.database.entity.Offer;
import ua.lorroto.eventbus.EventStatus;
import ua.lorroto.eventbus.EventType;
import ua.lorroto.eventbus.event.BaseNetworkEvent;
import ua.lorroto.eventbus.event.GetFuelPriceEvent;
import ua.lorroto.eventbus.event.GetFuelPricesEvent;
import ua.lorroto.eventbus.event.NetworkEvent;
import ua.lorroto.eventbus.event.NetworkRegistrationCardEvent;
import ua.lorroto.network.rest.RestApi;
import ua.lorroto.network.rest.exception.ResponseException;
import ua.lorroto.push.gcm.GcmHelper;
import ua.lorroto.ui.WogApp;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.utils.SharedPrefFacade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Each background sync job started as the app starts it (NetworkRequester → NetworkService →
 * command) against the backend stand-in: what it stores and the event it posts.
 */
public class SyncJobsTest extends AppTestCase {

    /** Records every network event, on whichever thread it is posted. */
    public static class Events {
        /**
         * CopyOnWriteArrayList, since events are posted on service and response threads while the
         * test thread reads the list.
         */
        final List<BaseNetworkEvent> list = new CopyOnWriteArrayList<>();

        /**
         * EventBus calls this by its onEvent name for each BaseNetworkEvent and its subclasses.
         */
        public void onEvent(BaseNetworkEvent event) {
            list.add(event);
        }
    }

    private final Events mEvents = new Events();
    private WogApp mApp;
    private DatabaseApi mDb;

    @Before
    public void register() {
        // Registered before each test, so events of the jobs started in it are caught.
        EventBus.getDefault().register(mEvents);
        mApp = WogApp.get();
        mDb = DatabaseApi.get();
    }

    @Test
    public void withoutSignInStartLoadDataSyncsSettingsNewsAndStations() {
        // Not signed in: settings, news and gas stations sync, but neither the profile nor offers.
        MainActivity.startLoadData(mApp);
        runServices();

        // The contact phone comes from the synced settings.
        assertEquals("0800300500", SharedPrefFacade.getWogContacts().getContactPhone());
        assertFinished(EventType.NETWORK_GET_SETTINGS, EventStatus.GETTING_SETTINGS_FINISH, true);

        assertFinished(EventType.NETWORK_GET_NEWS, EventStatus.SYNC_NEWSES_FINISH, true);
        List<News> news = mDb.getAllNews();
        assertEquals(2, news.size());
        assertTrue(find(news, 1).getBody().contains("Five new drinks"));
        assertNotNull(SyncDateFacade.getSyncNewsesDate());

        assertFinished(EventType.NETWORK_GET_GAS_STATIONS, EventStatus.SYNC_GAS_STATIONS_FINISH, true);
        assertEquals(2, mDb.getGasStationDao().loadAll().size());
        // Station 1001 keeps the fuel types listed for it on the server.
        assertEquals("[1, 3, 6]", mDb.getGasStationByWogId("1001").getFuelTypesList().toString());
        assertNotNull(SyncDateFacade.getSyncGasStationsDate());

        assertNull(event(EventType.NETWORK_GET_PROFILE));
        // No offers sync ran, so its sync date is never stored.
        assertNull(SyncDateFacade.getSyncOffersDate());
    }

    @Test
    public void signedInStartLoadDataSyncsProfileBalanceOffersTransactionsAndAppVersion() {
        signIn();
        MainActivity.startLoadData(mApp);
        runServices();

        // Signed in, the same start also syncs profile, balance, offers and transactions.
        assertEquals("Ivan", SharedPrefFacade.getUserProfile().getName());
        assertEquals("380501234567", SharedPrefFacade.getUserProfile().getPhone());
        assertFinished(EventType.NETWORK_GET_PROFILE, EventStatus.GETTING_USER_PROFILE_FINISH, true);

        assertEquals(250.5, SharedPrefFacade.getBalance().getBonusBalance(), 0);
        assertEquals(65.5, SharedPrefFacade.getBalance().getFuelBalance(), 0);
        // The balance sync stores two fuel wallets.
        assertEquals(2, mDb.getFuelWalletDao().loadAll().size());
        assertFinished(EventType.NETWORK_GET_BALANCE, EventStatus.SYNC_BALANCE_FINISH, true);

        List<Offer> offers = mDb.getAllOffers();
        assertEquals(2, offers.size());
        // Offer 12 is stored with the two uses left that the server reports.
        assertEquals(Integer.valueOf(2), mDb.getOfferByServerId(12).getUseLeft());
        assertNotNull(SyncDateFacade.getSyncOffersDate());
        assertFinished(EventType.NETWORK_GET_OFFERS, EventStatus.SYNC_OFFERS_FINISH, true);

        // Seven transaction rows are stored.
        assertEquals(7, mDb.getAllTransaction().size());
        assertNotNull(SyncDateFacade.getSyncTransactionsDate());
        assertFinished(EventType.NETWORK_GET_TRANSACTIONS, EventStatus.SYNC_TRANSACTIONS_FINISH, true);

        // sendAppVersion runs on the REST pool, outside the service.
        waitFor(() -> "1.0".equals(server.account(CARD).appVersion));
    }

    @Test
    public void userActionsAreSavedThenSentAndKeptWhenTheServerRefuses() {
        signIn();
        // Each action is stored in the database first; nothing is sent yet.
        NetworkRequester.saveUserAction(mApp, 5, 0);
        NetworkRequester.saveUserAction(mApp, 6, 12);
        runServices();
        assertEquals(2, mDb.getUserActionDao().loadAll().size());

        // An access token the server doesn't know: the send is refused and both actions stay
        // stored.
        SharedPrefFacade.setAccessToken("expired");
        NetworkRequester.sendUserActions(mApp);
        runServices();
        assertEquals(2, mDb.getUserActionDao().loadAll().size());
        assertTrue(server.state.activity.isEmpty());

        // With the valid token both are sent, in order, and deleted locally.
        SharedPrefFacade.setAccessToken(TOKEN);
        NetworkRequester.sendUserActions(mApp);
        runServices();
        assertTrue(mDb.getUserActionDao().loadAll().isEmpty());
        assertEquals(2, server.state.activity.size());
        JsonObject sent = server.state.activity.get(1);
        assertEquals(6, sent.get("ActionTypeId").getAsInt());
        assertEquals(12, sent.get("Value").getAsLong());
        // The second action carries its type 6, value 12 and the signed-in card.
        assertEquals(CARD, sent.get("CardNumber").getAsString());
    }

    @Test
    public void fuelPricesForAllStationsAndForOneStationAreMerged() {
        // Prices for all stations and for station 1001 are fetched in one run and stored side by
        // side.
        NetworkRequester.getFuelPrices(mApp);
        NetworkRequester.getFuelPrice(mApp, 1001);
        runServices();

        // The online and default price lists are stored under separate station ids, three prices
        // each.
        assertEquals(3, mDb.getFuelPrices(FuelPrice.ONLINE_GAS_STATION_ID).size());
        assertEquals(3, mDb.getFuelPrices(FuelPrice.DEFAULT_GAS_STATION_ID).size());
        List<FuelPrice> station = mDb.getFuelPrices(1001);
        assertEquals(3, station.size());
        FuelPrice a95 = price(station, 3);
        assertEquals(53.49, a95.getPrice(), 0);
        // The all-stations event is told apart by its exact class and the default station id.
        GetFuelPriceEvent all = fuelEvent(GetFuelPricesEvent.class, FuelPrice.DEFAULT_GAS_STATION_ID);
        assertEquals(EventStatus.SUCCESSFUL_RESPONSE, all.getEventStatus());
        assertEquals(EventStatus.SUCCESSFUL_RESPONSE, fuelEvent(GetFuelPriceEvent.class, 1001).getEventStatus());

        // A changed price updates its row in place; a fuel no longer sold is removed.
        server.state.prices.put("1001", JsonParser.parseString("[{\"FuelType\":3,\"Price\":54.1}]").getAsJsonArray());
        // The server now lists only A-95 for 1001 at 54.1.
        NetworkRequester.getFuelPrice(mApp, 1001);
        runServices();
        station = mDb.getFuelPrices(1001);
        assertEquals(1, station.size());
        // The A-95 row keeps its id, so it was updated in place.
        assertEquals(a95.getId(), station.get(0).getId());
        assertEquals(54.1, station.get(0).getPrice(), 0);
    }

    @Test
    public void registrationCardIsReportedOnlyWhenTheServerOffersOne() {
        NetworkRequester.getRegistrationNumber(mApp);
        runServices();
        // The server offers no card yet, so no event is posted.
        assertNull(event(EventType.NETWORK_GET_REGISTRATION_CARD));

        server.state.registrationCard = JsonParser.parseString(
                "{\"Status\":1,\"CardNumber\":\"100000000000002\",\"Contact\":\"+380671112233\"}").getAsJsonObject();
        NetworkRequester.getRegistrationNumber(mApp);
        runServices();
        // Once the server has a card, its number and contact reach the caller in the event.
        NetworkRegistrationCardEvent event = (NetworkRegistrationCardEvent) assertFinished(
                EventType.NETWORK_GET_REGISTRATION_CARD, EventStatus.GETTING_REGISTRATION_CARD_FINISH, true);
        assertEquals("100000000000002", event.getCardNumber());
        assertEquals("+380671112233", event.getContact());
    }

    @Test
    public void pushTokenIsRegisteredSentOnceAndNotResent() {
        signIn();
        // Registration stores a token asynchronously, hence the wait before the services run.
        GcmHelper.registerGCM(mApp);
        waitFor(() -> !SharedPrefFacade.getPushToken().isEmpty());
        // Running the services sends the token and marks it sent.
        runServices();
        String token = SharedPrefFacade.getPushToken();
        assertEquals(token, server.account(CARD).pushToken);
        assertTrue(SharedPrefFacade.isPushTokenSended());

        // The server forgets the token; a second registration and full start must not send it
        // again.
        server.account(CARD).pushToken = null;
        GcmHelper.registerGCM(mApp);
        MainActivity.startLoadData(mApp);
        runServices();
        // Still null on the server: the sent flag stops a resend, and the local token is
        // unchanged.
        assertNull(server.account(CARD).pushToken);
        assertEquals(token, SharedPrefFacade.getPushToken());
    }

    @Test
    public void secondSyncSendsTheServerDateBackAndGetsOnlyChangesAndTombstones() {
        signIn();
        NetworkRequester.getNews(mApp);
        NetworkRequester.getOffers(mApp);
        runServices();
        assertFinished(EventType.NETWORK_GET_NEWS, EventStatus.SYNC_NEWSES_FINISH, true);
        // The dates stored after the first sync are sent back with the next one.
        String newsDate = SyncDateFacade.getSyncNewsesDate();
        String offersDate = SyncDateFacade.getSyncOffersDate();
        assertEquals(2, mDb.getAllNews().size());
        assertEquals(2, mDb.getAllOffers().size());

        JsonObject first = row(server.state.news, 1);
        // Changed without touch, so the next sync skips this edit and the stored title stays.
        first.addProperty("Title", "Changed without a new date");
        JsonObject second = row(server.state.news, 2);
        // News 2 and offer 11 become deleted tombstones and are touched, so the next sync returns
        // them.
        second.addProperty("StatusId", News.Status.DELETED.get());
        server.touch(second);
        JsonObject offer = row(server.state.offers, 11);
        offer.addProperty("StatusId", Offer.Status.DELETED.get());
        server.touch(offer);
        // Cleared so the second sync's events are checked alone.
        mEvents.list.clear();

        NetworkRequester.getNews(mApp);
        NetworkRequester.getOffers(mApp);
        runServices();
        assertFinished(EventType.NETWORK_GET_NEWS, EventStatus.SYNC_NEWSES_FINISH, true);
        assertFinished(EventType.NETWORK_GET_OFFERS, EventStatus.SYNC_OFFERS_FINISH, true);
        List<News> news = mDb.getAllNews();
        assertEquals(1, news.size());
        // Only news 1 remains, with its first-synced title.
        assertEquals("New coffee menu", news.get(0).getTitle());
        assertNull(mDb.getOfferByServerId(11));
        assertNotNull(mDb.getOfferByServerId(12));
        // The dates are compared as numbers and must grow after the second sync.
        assertTrue(Long.parseLong(SyncDateFacade.getSyncNewsesDate()) > Long.parseLong(newsDate));
        assertTrue(Long.parseLong(SyncDateFacade.getSyncOffersDate()) > Long.parseLong(offersDate));
    }

    @Test
    public void serverErrorsReachTheCallerWithTheServerMessage() {
        // Volley: a bearer call with a token the server doesn't know.
        SharedPrefFacade.setAccessToken("expired");
        NetworkRequester.getBalance(mApp);
        // The balance call fails; its event carries the server's message and the stored bonus
        // balance stays -1.
        runServices();
        NetworkEvent balance = event(EventType.NETWORK_GET_BALANCE);
        assertEquals(EventStatus.ERROR_RESPONSE, balance.getEventStatus());
        assertEquals("Authorization required", balance.getErrorMessage());
        assertEquals(-1, SharedPrefFacade.getBalance().getBonusBalance(), 0);

        // Retrofit: an error envelope becomes the subscriber's error.
        SharedPrefFacade.setAccessToken(TOKEN);
        AtomicReference<Throwable> error = new AtomicReference<>();
        // getCardInfo is subscribed without a scheduler, and the test reads the error right after,
        // so the call ends before subscribe returns.
        RestApi.init().getCardInfo(9999).subscribe(response -> { }, error::set);
        assertTrue(error.get() instanceof ResponseException);
        assertEquals("Gas station not found", error.get().getMessage());
    }

    /**
     * Returns the last posted event of the type, since later ones overwrite found, or null if none
     * was posted.
     */
    private NetworkEvent event(EventType type) {
        NetworkEvent found = null;
        for (BaseNetworkEvent e : mEvents.list) {
            if (e instanceof NetworkEvent && ((NetworkEvent) e).getEventType() == type) {
                found = (NetworkEvent) e;
            }
        }
        return found;
    }

    /** Waits for the event too: news and stations are stored on the response pool, then posted. */
    private NetworkEvent assertFinished(EventType type, EventStatus status, boolean reload) {
        // Waits until an event of the type arrives; the failure message names the type and the
        // event's error.
        waitFor(() -> event(type) != null);
        NetworkEvent e = event(type);
        assertEquals(type + ": " + e.getErrorMessage(), status, e.getEventStatus());
        assertEquals(reload, e.isNeedReload());
        return e;
    }

    /**
     * Compares exact classes, so asking for GetFuelPriceEvent skips the subclass
     * GetFuelPricesEvent; fails the test if none match.
     */
    private GetFuelPriceEvent fuelEvent(Class<? extends GetFuelPriceEvent> type, long stationId) {
        for (BaseNetworkEvent e : mEvents.list) {
            if (e.getClass() == type && ((GetFuelPriceEvent) e).getGasStationId() == stationId) {
                return (GetFuelPriceEvent) e;
            }
        }
        throw new AssertionError("No " + type.getSimpleName() + " for " + stationId);
    }

    /**
     * Finds a stored news by its server id or fails the test.
     */
    private static News find(List<News> news, long serverId) {
        for (News n : news) {
            if (n.getServerId() == serverId) {
                return n;
            }
        }
        throw new AssertionError("No news " + serverId);
    }

    /**
     * Finds the price of one fuel type in a station's list or fails the test.
     */
    private static FuelPrice price(List<FuelPrice> prices, int type) {
        for (FuelPrice p : prices) {
            if (p.getType() == type) {
                return p;
            }
        }
        throw new AssertionError("No price for fuel " + type);
    }

    /**
     * Finds a server row by its Id, so the test can change it in place; fails if absent.
     */
    private static JsonObject row(List<JsonObject> rows, long id) {
        for (JsonObject r : rows) {
            if (r.get("Id").getAsLong() == id) {
                return r;
            }
        }
        throw new AssertionError("No row " + id);
    }
}
