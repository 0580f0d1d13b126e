/*
 * Checks app start-up, the Volley and Retrofit clients and the date, distance and phone-input
 * helpers against a local HTTP server started before each test on a free port. The server answers
 * two fixed JSON bodies by path and a 500 for every other path. It stores each request's
 * Authorization header in a shared reference that the REST test reads back after each call. Its
 * address goes into the lorroto.server.url property before a test runs, and the property is
 * cleared and the server stopped after it.
 */
package ua.lorroto;

import android.os.Looper;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import ua.lorroto.database.entity.GasStation;
import ua.lorroto.models.enums.FuelType;
import ua.lorroto.models.noncontact.NCPayment;
import ua.lorroto.network.rest.core.BaseResponse;
import ua.lorroto.network.rest.core.VolleyApi;
import ua.lorroto.network.rest.core.WogBaseRequest;
import ua.lorroto.network.rest.exception.NetworkConnectionException;
import ua.lorroto.network.rest.response.GetAvailablePaymentsMethodsResponse;
import ua.lorroto.network.rest.response.GetFuelPriceResponse;
import ua.lorroto.network.rest.retrofit.ApiService;
import ua.lorroto.network.rest.retrofit.RestClient;
import ua.lorroto.ui.WogApp;
import ua.lorroto.utils.DateHelper;
import ua.lorroto.utils.DistanceHelper;
import ua.lorroto.utils.MyPhoneLengthFilter;
import ua.lorroto.utils.MyPhoneNumberFormattingTextWatcher;
import ua.lorroto.utils.SharedPrefFacade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * App start, the server clients and the helpers the jobs rest on. Server replies come from a small
 * local HTTP server that records the Authorization header it gets.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCoreTest {

    private HttpServer mServer;
    /**
     * Holds only the header of the latest request; it is an AtomicReference because the server's
     * handler thread writes it while the test thread reads it.
     */
    private final AtomicReference<String> mAuthorization = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            // getFirst gives null when the header is absent, which the anonymous call at the end
            // of the REST test asserts.
            mAuthorization.set(exchange.getRequestHeaders().getFirst("Authorization"));
            String path = exchange.getRequestURI().getPath();
            int code = 200;
            String body;
            if (path.equals("/GetFuelPrice")) {
                body = "{\"Status\":\"ok\",\"Data\":{\"OnlinePrice\":[{\"FuelType\":3,\"Price\":31.5}],"
                        + "\"DefaultGSPrice\":[{\"FuelType\":6,\"Price\":29.9}]}}";
            } else if (path.equals("/payment/getAvailablePaymentsMethods")) {
                body = "{\"Status\":\"ok\",\"Data\":{\"Payments\":[{\"Id\":\"v\",\"Type\":4},{\"Id\":\"x\",\"Type\":77}]}}";
            } else {
                // Every unknown path, including the broken one the Volley test requests, gets this
                // 500 reply.
                code = 500;
                body = "{\"Status\":\"error\"}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        mServer.start();
        System.setProperty("lorroto.server.url", "http://127.0.0.1:" + mServer.getAddress().getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty("lorroto.server.url");
        mServer.stop(0);
    }

    @Test
    public void appStartsAndAServerFaultIsNotReportedAsNoConnection() throws Exception {
        WogApp app = WogApp.get();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertTrue(app.getConnectionChecker().isConnectedNow());
        assertTrue(ImageLoader.getInstance().isInited());

        // Through the app's Volley queue: a failing server is a service fault, not "no connection".
        AtomicReference<VolleyError> error = new AtomicReference<>();
        // The path broken is not one the server knows, so the reply is the 500 fallback.
        VolleyApi.getRequestQueue().add(new WogBaseRequest<>(Request.Method.GET, "broken", false,
                BaseResponse.class, response -> { }, error::set));
        long deadline = System.currentTimeMillis() + 10000;
        // Volley hands results to the main looper, which Robolectric runs only when idled, so the
        // loop idles it and sleeps to let the network thread work, for up to 10 s.
        while (error.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(error.get());
        assertFalse(error.get().getCause() instanceof NetworkConnectionException);
    }

    @Test
    public void restClientSendsTheBearerTokenAndDecodesTheCodes() {
        SharedPrefFacade.setAccessToken("T1");
        ApiService api = new RestClient().getApiService();

        // toBlocking().first() waits for the first emitted response, so the header is already
        // recorded when the next line reads it.
        GetFuelPriceResponse prices = api.getFuelPrice("3").toBlocking().first();
        assertEquals("Bearer T1", mAuthorization.get());
        assertTrue(prices.isStatusOk());
        // The JSON codes 3 and 6 are expected to come back as FUEL_95 and FUEL_DPM.
        assertEquals(FuelType.FUEL_95, prices.getOnlinePrices().get(0).fuelType);
        assertEquals(FuelType.FUEL_DPM, prices.getDefaultPrices().get(0).fuelType);

        List<NCPayment> payments = api.getAvailablePaymentsMethods().toBlocking().first().getPayments();
        assertEquals(NCPayment.Type.VISA, payments.get(0).getType());
        // The unmapped type code 77 is expected to become UNKNOWN rather than failing the parse.
        assertEquals(NCPayment.Type.UNKNOWN, payments.get(1).getType());

        // With an empty token the request is expected to carry no Authorization header at all, so
        // the recorded value becomes null.
        SharedPrefFacade.setAccessToken("");
        GetAvailablePaymentsMethodsResponse anonymous = api.getAvailablePaymentsMethods().toBlocking().first();
        assertNotNull(anonymous);
        assertNull(mAuthorization.get());
    }

    @Test
    public void utcDatesRoundTripAndBadTextGivesNull() {
        Date date = new Date(1457000000000L);
        assertEquals("2016-03-03T10:13:20", DateHelper.getUtcDate(date));
        assertEquals(date, DateHelper.getDateFromUtc(DateHelper.getUtcDate(date)));
        // A trailing Z is accepted and .5 adds 500 ms; seven fraction digits keep only
        // milliseconds, .1234567 giving 123.
        assertEquals(1457000000500L, DateHelper.getDateFromUtc("2016-03-03T10:13:20.5Z").getTime());
        assertEquals(1457000000123L, DateHelper.getDateFromUtc("2016-03-03T10:13:20.1234567").getTime());

        assertNull(DateHelper.getDateFromUtc(null));
        assertNull(DateHelper.getDateFromUtc("garbage"));
        // Month 13 and day 45 are rejected rather than rolled over into a later date.
        assertNull(DateHelper.getDateFromUtc("2016-13-45T10:13:20"));
    }

    @Test
    public void distanceTakesBothLatitudesFirstAndSortsNearestFirst() {
        // Kyiv - Lviv, about 469 km.
        double km = DistanceHelper.distance(50.4501, 49.8397, 30.5234, 24.0297);
        // The distance is in kilometres, and the arguments go latitude, latitude, longitude,
        // longitude; the message shows the actual value when it falls outside 460 to 480.
        assertTrue(String.valueOf(km), km > 460 && km < 480);

        List<GasStation> stations = new ArrayList<>();
        // Stations are added out of order, 5, 0.5 and 3, so the sort must move the first one to
        // the end.
        for (double distance : new double[]{5, 0.5, 3}) {
            GasStation station = new GasStation();
            station.setDistanceTo(distance);
            stations.add(station);
        }
        DistanceHelper.sortByDistance(stations);
        assertEquals(Arrays.asList(0.5, 3.0, 5.0), Arrays.asList(stations.get(0).getDistanceTo(),
                stations.get(1).getDistanceTo(), stations.get(2).getDistanceTo()));
    }

    @Test
    public void phoneFieldGroupsTenDigitsAndIgnoresSeparatorsInTheLimit() {
        EditText phone = new EditText(RuntimeEnvironment.getApplication());
        // The limit of 10 counts digits only: twelve digits are typed, the last two, 8 and 9, are
        // dropped, and the three spaces added by the watcher do not count.
        phone.setFilters(new android.text.InputFilter[]{new MyPhoneLengthFilter(10)});
        phone.addTextChangedListener(new MyPhoneNumberFormattingTextWatcher());

        for (char c : "050123456789".toCharArray()) {
            phone.getText().append(c);
        }
        assertEquals("050 123 45 67", phone.getText().toString());
        assertEquals(phone.length(), phone.getSelectionEnd());

        // Deleting a digit in the middle regroups the rest and keeps the cursor after the digit
        // before it.
        phone.setSelection(6);
        // Removes index 5, the digit 2 in 050 123 45 67; the remaining digits 050134567 regroup as
        // 050 134 56 7.
        phone.getText().delete(5, 6);
        assertEquals("050 134 56 7", phone.getText().toString());
        assertEquals(5, phone.getSelectionEnd());
    }
}
