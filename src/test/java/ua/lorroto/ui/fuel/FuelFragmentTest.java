package ua.lorroto.ui.fuel;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import ua.lorroto.AppTestCase;
import ua.lorroto.CustomViewPager;
import ua.lorroto.R;
import ua.lorroto.database.DatabaseApi;
import ua.lorroto.database.entity.FuelPrice;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.utils.DateHelper;
import ua.lorroto.utils.SharedPrefFacade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FuelFragmentTest extends AppTestCase {

    @Test
    public void stalePricesAreShownWithTheirAgeAndReplacedByTheSyncedOnes() {
        Date stale = new Date(System.currentTimeMillis() - 5 * 60000);
        DatabaseApi.get().getFuelPriceDao().insertInTx(new FuelPrice(null, FuelPrice.DEFAULT_GAS_STATION_ID, 3, 40.0, stale),
                new FuelPrice(null, FuelPrice.ONLINE_GAS_STATION_ID, 3, 39.0, stale));
        MainActivity activity = startApp();
        ((CustomViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2, false);
        idle(100);

        List<String> texts = visibleTexts(activity);
        assertTrue(texts.contains("40.00"));
        assertTrue(texts.contains("39.00"));
        assertTrue(texts.contains("Prices as of " + DateHelper.getFormattedDate(stale, "dd.MM.yyyy HH:mm")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.refresh_loader_view).getVisibility());

        runServices();
        texts = visibleTexts(activity);
        assertFalse(texts.contains("40.00"));
        assertTrue(texts.containsAll(Arrays.asList("53.99", "52.99", "50.49", "49.49", "52.49", "51.49")));
        Date synced = DatabaseApi.get().getFuelPrices(FuelPrice.DEFAULT_GAS_STATION_ID).get(0).getUpdatedAt();
        assertTrue(System.currentTimeMillis() - synced.getTime() < 60000);
        assertTrue(texts.contains("Prices as of " + DateHelper.getFormattedDate(synced, "dd.MM.yyyy HH:mm")));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.refresh_loader_view).getVisibility());
    }

    @Test
    public void routesFromTheDirectionsServiceNeedFuelAtTheSavedConsumption() {
        SharedPrefFacade.setFuelConsumption("8");
        MainActivity activity = startApp();
        ((CustomViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2, false);
        idle(100);
        assertEquals("8", ((TextView) activity.findViewById(R.id.consumption_edit_text)).getText().toString());

        ((TextView) activity.findViewById(R.id.origin_edit_text)).setText("Kyiv");
        ((TextView) activity.findViewById(R.id.destination_edit_text)).setText("Irpin, Kyiv Oblast, Ukraine");
        activity.findViewById(R.id.calculate_btn).performClick();
        View routes = activity.findViewById(R.id.routes_recycler_view);
        waitFor(() -> ((RecyclerView) routes).getChildCount() > 0);

        View window = activity.getWindow().getDecorView();
        assertTrue(findText(window, "Route 1") != null);
        assertTrue(findText(window, "Via Kyiv, Ukraine - Irpin, Kyiv Oblast, Ukraine") != null);
        String distance = ((TextView) activity.findViewById(R.id.direction_length_text)).getText().toString();
        double km = Double.parseDouble(distance.substring(0, distance.indexOf(' ')));
        assertTrue(km > 15 && km < 25);
        assertTrue(findText(window, String.format("Fuel needed: %.1f L", km / 100 * 8)) != null);
    }

    @Test
    public void tappingTheOnlinePriceHeadingCompletesTheFuelTutorial() {
        signIn();
        SharedPrefFacade.setIsVersionChecked(true);
        SharedPrefFacade.setIsShowTutorialSwipe(true);
        MainActivity activity = startApp();
        ((CustomViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2, false);
        idle(100);
        assertEquals(9, activity.getTutorialHelper().getTutorialType());

        activity.findViewById(R.id.online_price_title).performClick();

        assertTrue(SharedPrefFacade.isShowTutorialFuelAmount());
        assertEquals(0, activity.getTutorialHelper().getTutorialType());
    }
}
