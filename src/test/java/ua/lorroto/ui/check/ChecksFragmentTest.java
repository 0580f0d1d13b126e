package ua.lorroto.ui.check;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Test;

import ua.lorroto.AppTestCase;
import ua.lorroto.R;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.transaction.TransactionFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ChecksFragmentTest extends AppTestCase {

    @Test
    public void aCheckRowOpensThatCheckAndSwipingShowsTheOthers() {
        server.state.accounts.get(0).transactions.add(JsonParser.parseString(
                "{\"HashTag\": \"tx-6\", \"Type\": 1, \"ProductType\": 2, \"Count\": 1.0, \"Sum\": 40.0,"
                        + " \"BonusAmount\": 0.4, \"BonusOperationType\": 1, \"CheckId\": \"CHK-2\","
                        + " \"Date\": \"2024-03-10T12:00:00\", \"Description\": \"Coffee\","
                        + " \"PlaceName\": \"Brovary, Kyivska St 200\", \"FuelType\": 0, \"GasStationsId\": \"1002\","
                        + " \"FiscalNumber\": \"FN-000200\", \"CoffeType\": \"\"}").getAsJsonObject());
        signIn();
        MainActivity activity = startApp();
        runServices();

        activity.findViewById(R.id.money_balance_layout).performClick();
        idle(0);
        View transactions = activity.getSupportFragmentManager().findFragmentByTag(TransactionFragment.TAG).getView();
        ((CompoundButton) transactions.findViewById(R.id.filter_checks)).setChecked(true);
        waitFor(() -> findText(transactions, "Receipt FN-000123") != null);
        View row = findText(transactions, "Receipt FN-000123");
        while (row.getId() != R.id.root_item_layout) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Pages are laid out on frames, which need the clock to move.
        idle(500);

        assertEquals(ChecksFragment.TAG, activity.getCurrentCBTag());
        View checks = activity.getSupportFragmentManager().findFragmentByTag(ChecksFragment.TAG).getView();
        TextView title = checks.findViewById(R.id.header_title);
        waitFor(() -> visibleTexts(activity).contains("Water 0.5 l"));
        assertEquals("Receipt FN-000123", title.getText().toString());
        assertFalse(visibleTexts(activity).contains("Coffee"));

        ((ViewPager) checks.findViewById(R.id.container)).setCurrentItem(0, false);
        idle(500);
        waitFor(() -> visibleTexts(activity).contains("Coffee"));
        assertEquals("Receipt FN-000200", title.getText().toString());
        assertTrue(visibleTexts(activity).contains("Brovary, Kyivska St 200"));
        assertFalse(visibleTexts(activity).contains("Water 0.5 l"));
    }
}
