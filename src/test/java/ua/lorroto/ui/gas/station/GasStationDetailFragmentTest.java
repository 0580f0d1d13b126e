package ua.lorroto.ui.gas.station;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import ua.lorroto.AppTestCase;
import ua.lorroto.CustomViewPager;
import ua.lorroto.R;
import ua.lorroto.ui.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GasStationDetailFragmentTest extends AppTestCase {

    @Test
    public void theNearestStationHeaderOpensTheDetailsOfThatStation() {
        MainActivity activity = startApp();
        View window = activity.getWindow().getDecorView();
        ((CustomViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0, false);
        runServices();
        waitFor(() -> findText(window, "Kyiv, Peremohy Ave 10") != null);

        activity.findViewById(R.id.click_interceptor).performClick();
        waitFor(() -> GasStationDetailFragment.TAG.equals(activity.getCurrentCBTag())
                && findText(window, "Diesel") != null);

        List<String> texts = visibleTexts(activity);
        assertTrue(texts.contains("Kyiv, Peremohy Ave 10"));
        assertFalse(texts.contains("Brovary, Kyivska St 200"));
        assertTrue(texts.containsAll(Arrays.asList("A-92", "A-95", "Diesel", "Build route")));
        assertTrue(findText(window, "Prices") != null && findText(window, "Leave feedback") != null);
        ViewGroup map = activity.findViewById(R.id.gas_station_map);
        assertEquals(1, ((ViewGroup) map.getChildAt(0)).getChildCount());
    }
}
