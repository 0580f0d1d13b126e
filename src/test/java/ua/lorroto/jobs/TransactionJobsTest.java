package ua.lorroto.jobs;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import ua.lorroto.AppTestCase;
import ua.lorroto.R;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.base.fragment.MainFragment;
import ua.lorroto.ui.check.CheckFragment;
import ua.lorroto.ui.check.ChecksFragment;
import ua.lorroto.ui.feedback.GasStationFeedbackFragment;
import ua.lorroto.ui.transaction.TransactionFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Transactions jobs (J17-J20) from the pride tab's tiles. Fixture rows: money tx-1..tx-3 (receipt
 * FN-000123, 01.03.2024, +11.85 bonus) and tx-7 (receipt FN-000077, 14.02.2024, -5.00, station
 * 1003 unknown); fuel tx-4 (DP, -10 L) and tx-8 (A-95, +40 L); coffee tx-5 (espresso, -1 cup).
 * A tall screen, so that every row is laid out.
 */
@Config(qualifiers = "h1600dp")
public class TransactionJobsTest extends AppTestCase {

    /**
     * The four money rows top to bottom, with the February car wash last; subList(0, 3) is the
     * three rows of 01.03.2024 and subList(1, 4) the three goods rows.
     */
    private static final List<String> MONEY = Arrays.asList("A-95", "Water 0.5 l", "Hot dog", "Car wash");

    /**
     * The activity started in startSignedIn, read by open and back.
     */
    private MainActivity mActivity;

    @Before
    public void startSignedIn() {
        // Sign-in and the tutorial flags are stored first, so the app reads them when startApp
        // launches it.
        signIn();
        prideTutorialsSeen();
        mActivity = startApp();
        // Runs the sync jobs queued on launch, so the tiles open on synced data.
        runServices();
    }

    @Test
    public void j17TransactionsOfEachTileAndPullToRefreshSyncs() {
        // Fuel tile: the litres type is preselected and the sum is -10 + 40 = 30.00 litres.
        View fuel = open(R.id.liter_balance_layout);
        assertTrue(((CompoundButton) fuel.findViewById(R.id.radio_litres)).isChecked());
        waitFor(() -> rows(fuel).equals(Arrays.asList("DP", "A-95")));
        assertEquals("Litres: 30.00", text(fuel, R.id.sum_text));
        // Used and Earned show the spent and earned litres without their signs.
        assertTrue(visibleTexts(mActivity).containsAll(Arrays.asList("Used", "10.00 L", "Earned", "40.00 L")));
        // Each tile is opened from the pride tab, so the test returns there before the next one.
        back(fuel);

        View coffee = open(R.id.coffee_balance_layout);
        assertTrue(((CompoundButton) coffee.findViewById(R.id.radio_cup)).isChecked());
        waitFor(() -> rows(coffee).equals(Arrays.asList("Espresso")));
        // The only coffee row spent one cup, so the sum is -1.
        assertEquals("Cups: -1", text(coffee, R.id.sum_text));
        back(coffee);

        View money = open(R.id.money_balance_layout);
        waitFor(() -> rows(money).equals(MONEY));
        // 6.85 is the +11.85 bonus of the three March rows minus the 5.00 car wash.
        assertEquals("On card: 6.85", text(money, R.id.sum_text));

        // A new money row of 09.03.2024, newer than every fixture row, so it sorts to the top; it
        // earns 0.45 of bonus.
        JsonObject row = JsonParser.parseString("{\"HashTag\": \"tx-9\", \"Type\": 1, \"ProductType\": 2,"
                + " \"Count\": 1.0, \"Sum\": 45.0, \"BonusAmount\": 0.45, \"BonusOperationType\": 1, \"CheckId\": \"CHK-9\","
                + " \"Date\": \"2024-03-09T10:00:00\", \"Description\": \"Sandwich\", \"PlaceName\": \"Kyiv, Peremohy Ave 10\","
                + " \"FuelType\": 0, \"GasStationsId\": \"1001\", \"FiscalNumber\": \"FN-000300\", \"CoffeType\": \"\"}")
                .getAsJsonObject();
        server.account(CARD).transactions.add(row);
        // touch marks the row as changed, so the next sync returns it.
        server.touch(row);
        // pull calls the refresh listener; runServices then runs the sync that the listener
        // queues.
        SwipeRefreshLayout layout = pull(money);
        runServices();
        waitFor(() -> rows(money).size() == 5);
        // The spinner stops only once that sync has finished.
        assertFalse(layout.isRefreshing());
        assertEquals("Sandwich", rows(money).get(0));
        // 6.85 + 0.45 = 7.30.
        assertEquals("On card: 7.30", text(money, R.id.sum_text));
        back(money);
    }

    @Test
    public void theTypeButtonsShowTheBalanceOfTheSyncOnOpening() {
        // The balance is changed on the server before the tile opens; opening syncs it, so the
        // money button shows 300.00.
        server.account(CARD).balance.bonusBalance = 300;
        View money = open(R.id.money_balance_layout);
        assertEquals("300.00 UAH", text(money, R.id.radio_money));
    }

    @Test
    public void j18j19AReceiptOpensAndItsCommentGoesToItsStation() {
        View money = open(R.id.money_balance_layout);
        // The checks filter switches the list to receipt rows, which rows reads by their number.
        money.findViewById(R.id.filter_picker_checkbox).performClick();
        money.findViewById(R.id.filter_checks).performClick();
        waitFor(() -> rows(money).equals(Arrays.asList("Receipt FN-000123", "Receipt FN-000077")));
        // Only receipt FN-000123 earned bonus, so total earned is its 11.85.
        assertEquals("11.85", text(money, R.id.increase));
        assertEquals("Total earned", text(money, R.id.increase_title));

        // findText gives the caption; the loop climbs to the enclosing row view, which is the view
        // that gets clicked.
        View row = findText(money, "Receipt FN-000077");
        while (row.getId() != R.id.root_item_layout) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Lets the receipt pager open before it is looked up by tag.
        idle(500);
        ChecksFragment checks = (ChecksFragment) mActivity.getSupportFragmentManager().findFragmentByTag(ChecksFragment.TAG);
        waitFor(() -> visibleTexts(mActivity).contains("Car wash"));
        List<String> texts = visibleTexts(mActivity);
        // The receipt page shows its number, station address, item line, total and the -5.00 of
        // bonus.
        assertTrue(texts.containsAll(Arrays.asList("Receipt FN-000077", "Irpin, Soborna St 5", "60.00 \u00d7 1",
                "Total: 60.00", "-5.00")));
        // Station 1003 is unknown to the server, so the comment button ends in an error toast and
        // the receipt screen stays on top.
        page(checks, "FN-000077").findViewById(R.id.comment_btn).performClick();
        waitFor(() -> toasts().contains("Error: Unknown Gas Station identifier!"));
        assertEquals(ChecksFragment.TAG, mActivity.getCurrentCBTag());

        ((ViewPager) checks.getView().findViewById(R.id.container)).setCurrentItem(0, false);
        // The pager has just been moved to the first receipt; the wait lets its page lay out.
        idle(500);
        waitFor(() -> visibleTexts(mActivity).contains("Hot dog"));
        // Station 1001 is known, so the feedback screen opens with that station's server id in its
        // arguments.
        page(checks, "FN-000123").findViewById(R.id.comment_btn).performClick();
        idle(0);
        assertEquals(GasStationFeedbackFragment.TAG, mActivity.getCurrentCBTag());
        assertEquals(1001, mActivity.getSupportFragmentManager().findFragmentByTag(GasStationFeedbackFragment.TAG)
                .getArguments().getLong("bundle_gas_station_server_id"));
    }

    @Test
    public void j20BuyOpensThePaymentPageWithTheCard() {
        View fuel = open(R.id.liter_balance_layout);
        // The button is tapped only once it shows its caption and is on screen.
        waitFor(() -> "Buy fuel".equals(text(fuel, R.id.buy_btn)) && fuel.findViewById(R.id.buy_btn).isShown());
        fuel.findViewById(R.id.buy_btn).performClick();
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The payment page is opened in a browser, with the card number as param0.
        assertEquals("https://payment.example/payment/gc?serviceId=705&catId=1&param0=" + CARD,
                intent.getDataString());
    }

    @Test
    public void dateRangeIsPickedInMonthDialogsAsWholeDaysPerType() {
        View money = open(R.id.money_balance_layout);
        waitFor(() -> rows(money).equals(MONEY));
        // Shows the From and To date boxes.
        money.findViewById(R.id.calendar_picker_checkbox).performClick();

        // An end of 29.02.2024 leaves only the car wash of 14.02.2024, so the sum is -5.00.
        pick(money, R.id.end_date_checkbox, 2024, Calendar.FEBRUARY, "29");
        waitFor(() -> rows(money).equals(Arrays.asList("Car wash")));
        assertEquals("On card: -5.00", text(money, R.id.sum_text));
        // The end day counts up to its last millisecond, the start day from its first.
        pick(money, R.id.end_date_checkbox, 2024, Calendar.MARCH, "1");
        // With the end on 01.03.2024 the three rows of that day come back.
        waitFor(() -> rows(money).equals(MONEY));
        pick(money, R.id.begin_date_checkbox, 2024, Calendar.MARCH, "1");
        // A start of 01.03.2024 drops the February row: 11.85 remains.
        waitFor(() -> rows(money).equals(MONEY.subList(0, 3)));
        assertEquals("On card: 11.85", text(money, R.id.sum_text));
        assertEquals("01.03.2024", text(money, R.id.begin_date_checkbox));
        assertEquals("01.03.2024", text(money, R.id.end_date_checkbox));

        // Each type keeps its own range.
        money.findViewById(R.id.radio_litres).performClick();
        // The litres type has no range of its own yet, so both fuel rows show.
        waitFor(() -> rows(money).equals(Arrays.asList("DP", "A-95")));
        money.findViewById(R.id.radio_money).performClick();
        // Back on money, its range of 01.03.2024 still applies.
        waitFor(() -> rows(money).equals(MONEY.subList(0, 3)));

        // A start after the end is refused and the dialog stays open; its Clear drops the start.
        pick(money, R.id.begin_date_checkbox, 2024, Calendar.MARCH, "2");
        // 02.03.2024 is after the end of 01.03.2024, so the start keeps its old date.
        waitFor(() -> toasts().contains("Pick a date before the end date"));
        assertEquals("01.03.2024", text(money, R.id.begin_date_checkbox));
        // The refused pick leaves the month dialog open, and its Clear button is tapped there.
        findText(monthDialog().getDialog().getWindow().getDecorView(), "Clear date").performClick();
        waitFor(() -> rows(money).equals(MONEY));
        // With no start, the box shows its From caption again.
        assertEquals("From", text(money, R.id.begin_date_checkbox));
    }

    @Test
    public void productTypeFuelWalletAndCoffeeKindFilters() {
        View screen = open(R.id.money_balance_layout);
        screen.findViewById(R.id.filter_picker_checkbox).performClick();
        // Only the A-95 row is a fuel purchase; it earned 10.70 and spent nothing.
        screen.findViewById(R.id.filter_fuel).performClick();
        waitFor(() -> rows(screen).equals(Arrays.asList("A-95")));
        assertEquals(Arrays.asList("Earned on fuel", "10.70", "Spent on fuel", "0.00"), totals(screen));
        // Goods shows the three goods rows; 10.70 + 1.15 = 11.85, the bonus of all four rows.
        screen.findViewById(R.id.filter_goods).performClick();
        waitFor(() -> rows(screen).equals(MONEY.subList(1, 4)));
        assertEquals(Arrays.asList("Earned on goods", "1.15", "Spent on goods", "5.00"), totals(screen));
        // Tapping goods a second time clears the product filter.
        screen.findViewById(R.id.filter_goods).performClick();
        waitFor(() -> rows(screen).equals(MONEY));
        assertEquals("On card: 6.85", text(screen, R.id.sum_text));

        screen.findViewById(R.id.radio_litres).performClick();
        waitFor(() -> rows(screen).size() == 2);
        // Opens the fuel wallet tiles, one per wallet, each captioned with its litres.
        screen.findViewById(R.id.gas_picker_checkbox).performClick();
        // The 40.0 L wallet keeps the A-95 row of +40; the 25.5 L wallet keeps the DP row of -10.
        tap(screen, "40.0 L");
        waitFor(() -> rows(screen).equals(Arrays.asList("A-95")));
        assertEquals("Litres: 40.00", text(screen, R.id.sum_text));
        tap(screen, "25.5 L");
        waitFor(() -> rows(screen).equals(Arrays.asList("DP")));
        assertEquals("Litres: -10.00", text(screen, R.id.sum_text));
        // Tapping the selected wallet again clears the wallet filter, so both rows return.
        tap(screen, "25.5 L");
        waitFor(() -> rows(screen).equals(Arrays.asList("DP", "A-95")));

        screen.findViewById(R.id.radio_cup).performClick();
        waitFor(() -> rows(screen).equals(Arrays.asList("Espresso")));
        screen.findViewById(R.id.coffee_filter_checkbox).performClick();
        // No row is a latte, so the list is empty and shows its empty caption.
        tap(screen, "Latte");
        waitFor(() -> rows(screen).isEmpty() && findText(screen, "No coffee transactions yet") != null);
        tap(screen, "Espresso");
        waitFor(() -> rows(screen).equals(Arrays.asList("Espresso")));
    }

    /**
     * Taps a pride tile, syncs and returns the root view of the transactions screen it opened.
     */
    private View open(int tile) {
        tapPride(mActivity, tile);
        // Opening syncs the balance and the transactions.
        runServices();
        return mActivity.getSupportFragmentManager().findFragmentByTag(TransactionFragment.TAG).getView();
    }

    /** Taps the header back: one step back to the pride tab, the app stays open. */
    private void back(View screen) {
        screen.findViewById(R.id.header_back_btn).performClick();
        idle(0);
        assertEquals(MainFragment.TAG, mActivity.getCurrentCBTag());
        assertFalse(mActivity.isFinishing());
    }

    /**
     * Pulls the list down. A pull ends in the layout's refresh listener once the spinner has moved
     * into place; that move is a view animation, which runs only as the screen is drawn, so the
     * listener is called here.
     */
    private static SwipeRefreshLayout pull(View screen) {
        SwipeRefreshLayout layout = screen.findViewById(R.id.swipe_refresh_layout);
        // The listener is a private field of SwipeRefreshLayout, read by reflection and called
        // directly.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
        // The refresh stays on until the sync finishes, which the caller checks.
        assertTrue(layout.isRefreshing());
        return layout;
    }

    /** Opens the month dialog of a date box, goes back to the month and taps the day. */
    private void pick(View screen, int dateBox, int year, int month, String day) {
        screen.findViewById(dateBox).performClick();
        idle(0);
        // The calendar opens on the current month.
        View calendar = monthDialog().getDialog().findViewById(R.id.calendar_view);
        Calendar now = Calendar.getInstance();
        // One tap per month back from now, counted with Calendar's zero-based months: from June
        // 2025 to February 2024 it is 12 + 5 - 1 = 16 taps.
        for (int i = (now.get(Calendar.YEAR) - year) * 12 + now.get(Calendar.MONTH) - month; i > 0; i--) {
            findText(calendar, "\u2039").performClick();
        }
        // The day is found by its caption in the shown month.
        findText(calendar, day).performClick();
        idle(0);
    }

    private DialogFragment monthDialog() {
        // The month dialog is found by the tag it is shown under.
        return (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("month_dialog");
    }

    /** Lifts a finger on the wallet or coffee tile with this caption. */
    private void tap(View screen, String caption) {
        // The caption's parent is the tile that handles the touch.
        View tile = (View) findText(screen, caption).getParent();
        // Only a lift event is sent, at (1, 1) with times of zero; the tile acts on it alone.
        tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Finds the pager page of one receipt by its number, or fails the test.
     */
    private static View page(ChecksFragment checks, String number) {
        for (Fragment page : checks.getChildFragmentManager().getFragments()) {
            if (number.equals(((CheckFragment) page).getCheckNumber())) {
                return page.getView();
            }
        }
        throw new AssertionError("No page of receipt " + number);
    }

    /**
     * Returns the earned and spent captions and sums in screen order: earned title, earned, spent
     * title, spent.
     */
    private static List<String> totals(View screen) {
        return Arrays.asList(text(screen, R.id.increase_title), text(screen, R.id.increase),
                text(screen, R.id.decrease_title), text(screen, R.id.decrease));
    }

    /** Descriptions of the transaction rows, or numbers of the receipt rows, top to bottom. */
    private static List<String> rows(View screen) {
        RecyclerView list = screen.findViewById(R.id.transaction_data_list);
        List<String> rows = new ArrayList<>();
        // Only rows that are laid out are children of the list.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.description);
            // A row without a description view is a receipt row, read by its number.
            rows.add((text != null ? text : (TextView) list.getChildAt(i).findViewById(R.id.number)).getText().toString());
        }
        return rows;
    }
}
