package ua.lorroto.jobs;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ua.lorroto.AppTestCase;
import ua.lorroto.CustomViewPager;
import ua.lorroto.MainFragmentPageAdapter;
import ua.lorroto.R;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.base.fragment.BaseFragment;
import ua.lorroto.utils.SharedPrefFacade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fuel tab jobs against the backend stand-in.
 */
public class FuelJobsTest extends AppTestCase {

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
        assertTrue(SharedPrefFacade.isShowTutorialFuelAmount());

        pickPlace(screen.findViewById(R.id.origin_edit_text), "Kyi", "Kyiv, Ukraine");
        pickPlace(screen.findViewById(R.id.destination_edit_text), "Lvi", "Lviv, Ukraine");
        ((TextView) screen.findViewById(R.id.consumption_edit_text)).setText("8");

        TextView fuelButton = screen.findViewById(R.id.fuel_price_btn);
        fuelButton.performClick();
        idle(100);
        runServices();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> findText(dialog.getWindow().getDecorView(), "53.99") != null);
        ViewGroup prices = dialog.findViewById(R.id.recyclerView);
        for (int i = 0; i < prices.getChildCount(); i++) {
            if (findText(prices.getChildAt(i), "53.99") != null) {
                prices.getChildAt(i).performClick();
            }
        }
        assertFalse(dialog.isShowing());
        assertEquals("A-95 53.99 UAH", fuelButton.getText().toString());

        waitFor(() -> fuel.isCanClick(false));
        screen.findViewById(R.id.calculate_btn).performClick();
        RecyclerView routes = screen.findViewById(R.id.routes_recycler_view);
        waitFor(() -> routes.getChildCount() > 0);
        String distance = ((TextView) routes.findViewById(R.id.direction_length_text)).getText().toString();
        double km = Double.parseDouble(distance.substring(0, distance.indexOf(' ')));
        assertEquals(String.format("Cost: %.2f UAH", km / 100 * 8 * 53.99),
                ((TextView) routes.findViewById(R.id.waste_fuel_text)).getText().toString());
        assertEquals("8", SharedPrefFacade.getFuelConsumption());

        routes.getChildAt(0).findViewById(R.id.fuel_root_item_layout).performClick();
        assertEquals("http://maps.google.com/maps?saddr=Kyiv%2C%20Ukraine&daddr=Lviv%2C%20Ukraine",
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    /**
     * Types the start of a place and picks the suggestion the Places stand-in offers.
     */
    private void pickPlace(AutoCompleteTextView view, String typed, String place) {
        view.requestFocus();
        view.setText(typed);
        waitFor(view::isPopupShowing);
        assertEquals(place, view.getAdapter().getItem(0));
        view.setListSelection(0);
        view.performCompletion();
        assertEquals(place, view.getText().toString());
    }
}
