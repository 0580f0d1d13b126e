/*
 * Drives the fuel page of the main pager. The first test seeds two old local prices and checks
 * that they show with their age, then lets the sync replace them with the server's prices and age.
 * The second test completes the page's tutorial step, picks origin and destination through the
 * autocomplete, and sets the consumption and a fuel price from the dialog. It then checks the
 * route cost, the saved consumption and the map link that a route tap opens.
 */
package ua.lorroto.jobs;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import ua.lorroto.AppTestCase;
import ua.lorroto.CustomViewPager;
import ua.lorroto.MainFragmentPageAdapter;
import ua.lorroto.R;
import ua.lorroto.database.DatabaseApi;
import ua.lorroto.database.entity.FuelPrice;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.base.fragment.BaseFragment;
import ua.lorroto.utils.DateHelper;
import ua.lorroto.utils.SharedPrefFacade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fuel tab jobs (J26, J27) against the backend stand-in.
 */
public class FuelJobsTest extends AppTestCase {

    @Test
    public void seeStationAndOnlinePricesWithTheirAge() {
        // Five minutes old, so the age line differs from the one after the sync.
        Date stale = new Date(System.currentTimeMillis() - 5 * 60000);
        DatabaseApi.get().getFuelPriceDao().insertInTx(new FuelPrice(null, FuelPrice.DEFAULT_GAS_STATION_ID, 3, 40.0, stale),
                new FuelPrice(null, FuelPrice.ONLINE_GAS_STATION_ID, 3, 39.0, stale));
        MainActivity activity = startApp();
        ((CustomViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2, false);
        idle(100);
        List<String> texts = visibleTexts(activity);
        // Before any sync the page shows the local rows, with prices to two decimals and the age
        // taken from their date.
        assertTrue(texts.containsAll(Arrays.asList("40.00", "39.00",
                "Prices as of " + DateHelper.getFormattedDate(stale, "dd.MM.yyyy HH:mm"))));

        runServices();
        texts = visibleTexts(activity);
        // The sync replaces the seeded rows, so the old price is gone.
        assertFalse(texts.contains("40.00"));
        assertTrue(texts.containsAll(Arrays.asList("53.99", "52.99", "50.49", "49.49", "52.49", "51.49")));
        // The age line follows the updated time of the synced default-station rows.
        Date synced = DatabaseApi.get().getFuelPrices(FuelPrice.DEFAULT_GAS_STATION_ID).get(0).getUpdatedAt();
        assertTrue(texts.contains("Prices as of " + DateHelper.getFormattedDate(synced, "dd.MM.yyyy HH:mm")));
    }

    @Test
    public void workOutTheFuelAndItsCostForARoute() {
        // Signed in, swipe tutorial done and no first install: the page shows tutorial 9.
        signIn();
        SharedPrefFacade.setIsVersionChecked(true);
        SharedPrefFacade.setIsShowTutorialSwipe(true);
        MainActivity activity = startApp();
        CustomViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(2, false);
        idle(100);
        BaseFragment fuel = ((MainFragmentPageAdapter) pager.getAdapter()).getItem(2);
        View screen = fuel.getView();
        // The online price heading that tutorial 9 points at completes it (D-2).
        screen.findViewById(R.id.online_price_title).performClick();
        // Tapping the heading sets the flag for the next tutorial step.
        assertTrue(SharedPrefFacade.isShowTutorialFuelAmount());

        pickPlace(screen.findViewById(R.id.origin_edit_text), "Kyi", "Kyiv, Ukraine");
        pickPlace(screen.findViewById(R.id.destination_edit_text), "Irp", "Irpin, Kyiv Oblast, Ukraine");
        ((TextView) screen.findViewById(R.id.consumption_edit_text)).setText("8");

        TextView fuelButton = screen.findViewById(R.id.fuel_price_btn);
        fuelButton.performClick();
        idle(100);
        // Loads the price list the dialog shows, and waitFor then polls until the row appears.
        runServices();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> findText(dialog.getWindow().getDecorView(), "53.99") != null);
        ViewGroup prices = dialog.findViewById(R.id.recyclerView);
        for (int i = 0; i < prices.getChildCount(); i++) {
            if (findText(prices.getChildAt(i), "53.99") != null) {
                // Tapping a price row picks it and closes the dialog.
                prices.getChildAt(i).performClick();
            }
        }
        assertFalse(dialog.isShowing());
        assertEquals("A-95 53.99 UAH", fuelButton.getText().toString());

        // Polls the fragment's isCanClick(false) until it returns true before tapping calculate.
        waitFor(() -> fuel.isCanClick(false));
        screen.findViewById(R.id.calculate_btn).performClick();
        RecyclerView routes = screen.findViewById(R.id.routes_recycler_view);
        waitFor(() -> routes.getChildCount() > 0);
        String distance = ((TextView) routes.findViewById(R.id.direction_length_text)).getText().toString();
        // The distance text starts with the number before its first space.
        double km = Double.parseDouble(distance.substring(0, distance.indexOf(' ')));
        assertTrue(km > 15 && km < 25);
        // Cost is km / 100 × consumption × price. For 20 km that is 20 / 100 × 8 × 53.99 = 86.384,
        // shown as Cost: 86.38 UAH.
        assertEquals(String.format("Cost: %.2f UAH", km / 100 * 8 * 53.99),
                ((TextView) routes.findViewById(R.id.waste_fuel_text)).getText().toString());
        assertEquals("8", SharedPrefFacade.getFuelConsumption());

        routes.getChildAt(0).findViewById(R.id.fuel_root_item_layout).performClick();
        // The picked place names go into saddr and daddr percent-encoded, with a comma as %2C and
        // a space as %20.
        assertEquals("http://maps.google.com/maps?saddr=Kyiv%2C%20Ukraine&daddr=Irpin%2C%20Kyiv%20Oblast%2C%20Ukraine",
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    /**
     * Types the start of a place and picks the suggestion the Places stand-in offers.
     */
    private void pickPlace(AutoCompleteTextView view, String typed, String place) {
        // AutoCompleteTextView shows its dropdown only while focused, so without focus the typed
        // text would filter but no popup would open.
        view.requestFocus();
        view.setText(typed);
        waitFor(view::isPopupShowing);
        assertEquals(place, view.getAdapter().getItem(0));
        view.setListSelection(0);
        // Replaces the typed prefix with the selected suggestion.
        view.performCompletion();
        assertEquals(place, view.getText().toString());
    }
}
