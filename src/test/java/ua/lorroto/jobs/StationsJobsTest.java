/*
 * Robolectric tests of the stations tab: a list sorted by distance from a simulated or last known
 * location, route intents from rows and details, fuel and service filters, map markers, a price
 * dialog that refreshes stale prices and offers a retry, and station feedback with a photo
 * attached. Most tests begin with openStations, which starts the app on the stations page, syncs
 * and optionally feeds a Brovary fix. openDetails builds on openStations to open the Kyiv details.
 * Server data is changed through server.state before the sync or the request that reads it. One
 * test swaps the Rx computation scheduler, so the hooks are reset after each test.
 */
package ua.lorroto.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import ua.lorroto.AppTestCase;
import ua.lorroto.CustomViewPager;
import ua.lorroto.R;
import ua.lorroto.database.DatabaseApi;
import ua.lorroto.database.entity.FuelPrice;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.base.fragment.BaseFragment;
import ua.lorroto.ui.feedback.GasStationFeedbackFragment;
import ua.lorroto.ui.gas.station.GasStationDetailFragment;
import ua.lorroto.ui.gas.station.GasStationsOnMapFragment;
import ua.lorroto.utils.DateHelper;
import ua.lorroto.utils.ImageHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stations tab jobs (J21-J25) against the backend stand-in. The device stands in Brovary, so the
 * Brovary station (second in the DB) is the nearest and Kyiv comes next.
 */
@Config(qualifiers = "w360dp-h1200dp")
public class StationsJobsTest extends AppTestCase {

    /**
     * These address texts serve both to find rows and to check their order; KYIV also ends every
     * route URI.
     */
    private static final String KYIV = "Kyiv, Peremohy Ave 10";
    private static final String BROVARY = "Brovary, Kyivska St 200";

    /**
     * Undoes the computation scheduler that the fallback test swaps in, so later tests run on the
     * normal scheduler again.
     */
    @After
    public void resetRxHooks() {
        RxJavaHooks.reset();
    }

    @Test
    public void findStationsNearMe() {
        MainActivity activity = openStations(true);
        List<String> texts = visibleTexts(activity);
        assertTrue(texts.indexOf("Nearest station") < texts.indexOf(BROVARY));
        assertTrue(texts.indexOf(BROVARY) < texts.indexOf(KYIV));
        // Distances from the simulated Brovary fix: 0.43 km to the Brovary station and 25.43 km to
        // Kyiv.
        assertTrue(texts.containsAll(Arrays.asList("0.43 km", "25.43 km")));

        // Adapter position 1 holds the Kyiv row, as the route URI asserted below shows.
        View row = row(activity, 1);
        row.findViewById(R.id.open_animate_btn).performClick();
        idle(300);
        // The open button slides the row's front layer to the left, so a negative translation
        // shows that the buttons behind it are exposed.
        assertTrue(row.findViewById(R.id.front).getTranslationX() < 0);
        row.findViewById(R.id.make_route_btn).performClick();
        Intent route = shadowOf(activity).getNextStartedActivity();
        // The route is a geo URI with the station's coordinates at six decimals and its address in
        // parentheses.
        assertEquals("geo:0,0?q=50.454700,30.441200(" + KYIV + ")", route.getData().toString());
    }

    @Test
    public void withoutAFixWithinThirtySecondsTheLastKnownLocationIsUsed() throws InterruptedException {
        // Every computation-scheduler timer now runs on this TestScheduler, so the thirty-second
        // wait for a fix ends only when the test advances the clock.
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        // A last known GPS location in Brovary is set, while openStations(false) below simulates
        // no live fix.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, brovary());
        MainActivity activity = openStations(false);
        // Until the wait runs out, no location is known, so the nearest-station header is absent.
        assertFalse(visibleTexts(activity).contains("Nearest station"));

        // The clock is advanced on its own thread and joined, so the timeout has fired before
        // waitFor starts polling.
        Thread timer = new Thread(() -> clock.advanceTimeBy(30, TimeUnit.SECONDS));
        timer.start();
        timer.join();
        // Kyiv showing at 25.43 km proves the list was sorted from the last known Brovary
        // location.
        waitFor(() -> findText(activity.getWindow().getDecorView(), "25.43 km") != null);
        List<String> texts = visibleTexts(activity);
        assertTrue(texts.indexOf("Nearest station") < texts.indexOf(BROVARY) && texts.indexOf(BROVARY) < texts.indexOf(KYIV));
    }

    @Test
    public void aStationMustHaveEverySelectedFuelAndService() {
        // Bucha offers only fuel types 1 and 3 and service type 4; Gson's parseString reads
        // leniently, which allows the single quotes.
        JsonObject bucha = JsonParser.parseString("{'Id':1099,'WogId':1099,'StatusId':1,'Address':'Bucha, Vokzalna St 3',"
                + "'Latitude':50.54,'Longitude':30.22,'IsHavePride':false,'FuelTypes':[1,3],'ServiceTypes':[4]}")
                .getAsJsonObject();
        server.touch(bucha);
        // Adding the station to server state puts it into the sync that openStations runs.
        server.state.stations.add(bucha);
        MainActivity activity = openStations(true);
        View window = activity.getWindow().getDecorView();
        assertTrue(visibleTexts(activity).containsAll(Arrays.asList(BROVARY, KYIV, "Bucha, Vokzalna St 3")));

        // These filter views are driven by raw touch events here: DOWN on the filter button, then
        // UP on a tile.
        touch(activity.findViewById(R.id.fuel_filter_btn), MotionEvent.ACTION_DOWN);
        touch(filterTile(activity, R.id.fuel_filter_view, 0).findViewById(R.id.selected_fuel), MotionEvent.ACTION_UP);
        // Selecting the first fuel tile removes Bucha while both other stations stay.
        waitFor(() -> findText(window, "Bucha, Vokzalna St 3") == null);
        assertTrue(visibleTexts(activity).containsAll(Arrays.asList(BROVARY, KYIV)));

        touch(activity.findViewById(R.id.service_filter_btn), MotionEvent.ACTION_DOWN);
        touch(filterTile(activity, R.id.service_filter_view, 4), MotionEvent.ACTION_UP);
        // Service tile 4 removes Kyiv but keeps Brovary.
        waitFor(() -> findText(window, KYIV) == null);
        assertTrue(visibleTexts(activity).contains(BROVARY));

        // Tile 0 is added while tile 4 stays selected; Brovary then drops out too, so a station
        // must match every selection at once.
        touch(filterTile(activity, R.id.service_filter_view, 0), MotionEvent.ACTION_UP);
        waitFor(() -> findText(window, BROVARY) == null);
        assertTrue(visibleTexts(activity).contains("No stations found"));
    }

    @Test
    public void withLocationOffTheStationsPageAsksToTurnItOn() {
        ShadowLocationManager locationManager = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        // With both providers off, no location can be obtained, which is what triggers the prompt.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity activity = startApp();
        ((CustomViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0, false);
        runServices();
        // The prompt and the rows may come in either order.
        waitFor(() -> visibleTexts(activity).containsAll(Arrays.asList("Turn on location to find nearby stations", KYIV, BROVARY)));

        // Without a location the list has no nearest-station header.
        assertFalse(visibleTexts(activity).contains("Nearest station"));
        inDialog("Turn on").performClick();
        // The prompt's button must open the system location settings screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void seeTheStationsOnTheMap() {
        MainActivity activity = openStations(true);
        activity.findViewById(R.id.show_on_map_btn).performClick();
        waitFor(() -> GasStationsOnMapFragment.TAG.equals(activity.getCurrentCBTag()));
        ViewGroup container = activity.findViewById(R.id.gas_stations_map);
        // The map container's first child holds one view per marker, so two children means both
        // stations' markers are placed.
        waitFor(() -> container.getChildCount() > 0 && ((ViewGroup) container.getChildAt(0)).getChildCount() == 2);

        ViewGroup map = (ViewGroup) container.getChildAt(0);
        // Each marker view carries its Marker as a tag; the view with latitude above 50.5 is
        // Brovary, since Kyiv at 50.4547 falls below it.
        View brovary = ((Marker) map.getChildAt(0).getTag()).getPosition().latitude > 50.5 ? map.getChildAt(0) : map.getChildAt(1);
        brovary.performClick();
        waitFor(() -> GasStationDetailFragment.TAG.equals(activity.getCurrentCBTag())
                && findText(activity.getWindow().getDecorView(), BROVARY) != null);
        // The details still show the distance measured from the earlier fix, 0.43 km.
        assertTrue(visibleTexts(activity).contains("0.43 km"));
    }

    @Test
    public void seeOneStationFromItsRow() {
        MainActivity activity = openStations(true);
        // Tapping the front layer of the row at position 1 opens Kyiv's details.
        row(activity, 1).findViewById(R.id.front).performClick();
        waitFor(() -> GasStationDetailFragment.TAG.equals(activity.getCurrentCBTag())
                && findText(activity.getWindow().getDecorView(), KYIV) != null);

        assertTrue(visibleTexts(activity).containsAll(Arrays.asList("25.43 km", "A-92", "A-95", "Diesel")));
        // Kyiv lists four services, one child view each in services_layout.
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.services_layout)).getChildCount());
        // Build route sends the same geo URI form as the row button, ending with the address in
        // parentheses.
        findText(activity.getWindow().getDecorView(), "Build route").performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().endsWith("(" + KYIV + ")"));
    }

    @Test
    public void seeTheFuelPricesAtOneStation() {
        MainActivity activity = openDetails();
        findText(activity.getWindow().getDecorView(), "Prices").performClick();
        idle(100);
        // Runs the queued price load, so the dialog can fill with prices from the server.
        runServices();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> inDialog("49.99") != null);

        // The expected caption is built from the stored updatedAt of station 1001's first price,
        // formatted as dd.MM.yyyy HH:mm, so it matches whatever time the load saved.
        Date updatedAt = DatabaseApi.get().getFuelPrices(1001L).get(0).getUpdatedAt();
        assertTrue(visibleTexts(activity).containsAll(Arrays.asList("53.49", "51.99",
                "Prices as of " + DateHelper.getFormattedDate(updatedAt, "dd.MM.yyyy HH:mm"))));
        inDialog("OK").performClick();
        idle(100);
        // OK must close the dialog, not just hide its content.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void stationPricesOlderThanAMinuteAreRefreshed() {
        // A stored price of 40.0 dated 61,000 ms ago, one second past a minute, counts as stale;
        // it still shows at once as "40.00" while the loader spins.
        DatabaseApi.get().getFuelPriceDao().insert(new FuelPrice(null, 1001L, 3, 40.0, new Date(System.currentTimeMillis() - 61000)));
        MainActivity activity = openDetails();
        findText(activity.getWindow().getDecorView(), "Prices").performClick();
        idle(100);
        waitFor(() -> inDialog("40.00") != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.refresh_loader_view).getVisibility());

        // Running the refresh replaces 40.00 with 53.49 and hides the loader again.
        runServices();
        waitFor(() -> inDialog("53.49") != null);
        assertFalse(visibleTexts(activity).contains("40.00"));
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.refresh_loader_view).getVisibility());
        // The fresh prices are not asked for again.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
    }

    @Test
    public void aFailedPriceLoadOffersARetry() {
        MainActivity activity = openDetails();
        // The Kyiv station is found in server state by WogId 1001; StatusId 2 makes its price
        // request fail with "Gas station not found".
        JsonObject kyiv = server.state.stations.stream().filter(s -> s.get("WogId").getAsLong() == 1001).findFirst().get();
        kyiv.addProperty("StatusId", 2);
        findText(activity.getWindow().getDecorView(), "Prices").performClick();
        idle(100);
        runServices();
        waitFor(() -> inDialog("Try again") != null);
        assertTrue(visibleTexts(activity).contains("Gas station not found"));

        // StatusId 1 is restored before the retry, so the second load succeeds.
        kyiv.addProperty("StatusId", 1);
        inDialog("Try again").performClick();
        runServices();
        waitFor(() -> inDialog("49.99") != null);
    }

    @Test
    public void reviewAStation() throws Exception {
        MainActivity activity = openDetails();
        findText(activity.getWindow().getDecorView(), "Leave feedback").performClick();
        waitFor(() -> GasStationFeedbackFragment.TAG.equals(activity.getCurrentCBTag()));
        BaseFragment review = (BaseFragment) activity.getSupportFragmentManager().findFragmentByTag(GasStationFeedbackFragment.TAG);
        View screen = review.getView();

        screen.findViewById(R.id.subject_button).performClick();
        idle(100);
        inDialog("Fuel quality").performClick();
        ((RatingBar) screen.findViewById(R.id.rating_bar)).setRating(4);
        ((TextView) screen.findViewById(R.id.comment_edit)).setText("Water in the diesel");
        // A 40x30 PNG is written to the temporary image file, which the fragment then reads as the
        // captured photo.
        try (FileOutputStream out = new FileOutputStream(ImageHelper.getInstance().getTmpImageFile())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the camera result with no data intent, so the photo is taken from the file
        // written above.
        review.onActivityResult(112, Activity.RESULT_OK, null);
        // Sending only works once the photo is shown and isCanClick(false) reports true.
        waitFor(() -> screen.findViewById(R.id.delete_photo_btn).isShown() && review.isCanClick(false));
        screen.findViewById(R.id.send_btn).performClick();
        // Both conditions matter: the server has received the feedback and the app has returned to
        // the station details.
        waitFor(() -> !server.state.feedback.isEmpty() && GasStationDetailFragment.TAG.equals(activity.getCurrentCBTag()));
        assertTrue(toasts().contains("Feedback sent"));
        JsonObject sent = server.state.feedback.get(0);
        assertEquals(1001, sent.get("GasStationId").getAsInt());
        assertEquals(4, sent.get("Rating").getAsInt());
        assertEquals("Fuel quality", sent.get("Reason").getAsString());
        assertEquals("Water in the diesel", sent.get("Message").getAsString());
        // A non-zero FileSize shows the photo was sent along with the text.
        assertTrue(sent.get("FileSize").getAsInt() > 0);
    }

    @Test
    public void aCameraResultWithoutAUriAttachesThePhotoItWrote() throws Exception {
        MainActivity activity = openDetails();
        findText(activity.getWindow().getDecorView(), "Leave feedback").performClick();
        waitFor(() -> GasStationFeedbackFragment.TAG.equals(activity.getCurrentCBTag()));
        BaseFragment review = (BaseFragment) activity.getSupportFragmentManager().findFragmentByTag(GasStationFeedbackFragment.TAG);
        try (FileOutputStream out = new FileOutputStream(ImageHelper.getInstance().getTmpImageFile())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries an empty Intent with no Uri; the photo must still attach from the
        // temporary file.
        review.onActivityResult(112, Activity.RESULT_OK, new Intent());
        waitFor(() -> review.getView().findViewById(R.id.delete_photo_btn).isShown());
    }

    /**
     * Starts the app on the stations page and waits for the synced list; with a location, the
     * device then reports a fix in Brovary and the list is sorted from there.
     */
    private MainActivity openStations(boolean withLocation) {
        // Location permissions are granted before the app starts, so it can request updates
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = startApp();
        ((CustomViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0, false);
        // Runs the sync; the Kyiv row appearing marks the list as filled.
        runServices();
        View window = activity.getWindow().getDecorView();
        waitFor(() -> findText(window, KYIV) != null);
        if (withLocation) {
            ShadowLocationManager locationManager = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
            // simulateLocation only reaches listeners that are already registered, so the test
            // waits for the app to register one first.
            waitFor(() -> !locationManager.getLocationUpdateListeners().isEmpty());
            locationManager.simulateLocation(brovary());
            // Kyiv's 25.43 km appears only after the list is re-sorted from the fix.
            waitFor(() -> findText(window, "25.43 km") != null);
        }
        return activity;
    }

    /**
     * The Kyiv station's details, opened from the header of the list sorted without a location.
     */
    private MainActivity openDetails() {
        MainActivity activity = openStations(false);
        // The click interceptor over the list header opens that station's details; "A-95" showing
        // marks its fuel list as loaded.
        activity.findViewById(R.id.click_interceptor).performClick();
        waitFor(() -> GasStationDetailFragment.TAG.equals(activity.getCurrentCBTag())
                && findText(activity.getWindow().getDecorView(), "A-95") != null);
        return activity;
    }

    private static Location brovary() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // This point in Brovary lies 0.43 km from the Brovary station and 25.43 km from Kyiv at
        // 50.4547, 30.4412.
        location.setLatitude(50.51);
        location.setLongitude(30.79);
        return location;
    }

    private static View row(MainActivity activity, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // position must be on screen.
        return ((RecyclerView) activity.findViewById(R.id.list_view)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static View filterTile(MainActivity activity, int filterId, int index) {
        // The tiles are children of the filter view's first child, indexed from 0.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(filterId)).getChildAt(0)).getChildAt(index);
    }

    private static void touch(View view, int action) {
        // A single-pointer event at (1, 1) with zero down and event times; it is recycled after
        // dispatch because obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 1, 1, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
