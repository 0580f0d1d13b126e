/*
 * Drives contactless fuel ordering and the payment-card jobs through the UI of a signed-in app
 * placed next to a known station, with server answering the app's requests. open starts the app
 * once per test, taps the ordering button, enters the PIN and waits until a location is shown.
 * scan, fuelAndLitres, tap and pick then step through the station, fuel, amount and payment
 * screens, each looked up by fragment tag. Assertions cover both what the screens show and what
 * the server recorded: the order's fields and the account's payment list. The activity field
 * carries the running activity between helpers and is replaced when a test recreates it.
 */
package ua.lorroto.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ua.lorroto.AppTestCase;
import ua.lorroto.R;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.base.fragment.BaseFragment;
import ua.lorroto.ui.base.fragment.MainFragment;
import ua.lorroto.ui.dialog.ConfirmDialog;
import ua.lorroto.ui.dialog.NcOrderSuccessfulDialog;
import ua.lorroto.ui.dialog.PinCodeDialog;
import ua.lorroto.ui.noncontact.FuelAmountFragment;
import ua.lorroto.ui.noncontact.FuelTypeFragment;
import ua.lorroto.ui.noncontact.NonContactFragment;
import ua.lorroto.ui.noncontact.PaymentTypeFragment;
import ua.lorroto.ui.noncontact.gas.station.FindGasStationFragment;
import ua.lorroto.ui.settings.BaseSettingsFragment;
import ua.lorroto.ui.webview.WebViewFragment;
import ua.lorroto.utils.SharedPrefFacade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Contactless ordering and payment-card jobs (J30, J31) driven from the start of the app against
 * the backend stand-in.
 */
public class ContactlessJobsTest extends AppTestCase {

    /**
     * Station addresses as the location field shows them. IRPIN exists only after one test adds it
     * to the server.
     */
    private static final String KYIV = "Kyiv, Peremohy Ave 10";
    private static final String BROVARY = "Brovary, Kyivska St 200";
    private static final String IRPIN = "Irpin, Soborna St 5";

    private MainActivity activity;

    @Test
    public void orderFuelContactless() {
        View screen = open();
        // The nearest station is chosen first; the QR code of another one replaces it.
        assertEquals(BROVARY, text(screen, R.id.location_data_txt));
        scan("1001;2");
        assertEquals(KYIV, text(screen, R.id.location_data_txt));
        fuelAndLitres("DP", "20");
        assertEquals("20 L", text(screen, R.id.fuel_amount));
        // Ordering stays disabled until a payment type is picked.
        assertFalse(screen.findViewById(R.id.order_btn).isEnabled());

        tap(NonContactFragment.TAG, R.id.payments_type_btn);
        // The payment list loads in the background. Seeing the DP wallet's 25.50 L shows it has
        // arrived.
        waitFor(() -> findText(screen(PaymentTypeFragment.TAG), "25.50 L") != null);
        pick(PaymentTypeFragment.TAG, "Fuel wallet");
        assertEquals("25.50 L", text(screen, R.id.payment_value));
        assertTrue(screen.findViewById(R.id.order_btn).isEnabled());
        // Another fuel shows that fuel's wallet.
        tap(NonContactFragment.TAG, R.id.fuel_type_btn);
        pick(FuelTypeFragment.TAG, "A-95");
        // The payment value follows the fuel: the DP wallet shows 25.50 L, the A-95 wallet 40.00
        // L.
        assertEquals("40.00 L", text(screen, R.id.payment_value));

        tap(NonContactFragment.TAG, R.id.order_btn);
        runServices();
        assertTrue(visibleTexts(activity).contains("Order placed"));
        JsonObject order = server.state.orders.get(0);
        // Compared as one string: station 1001, dispenser 2, good code 95 for A-95, payment p for
        // the fuel wallet, 20.0 litres.
        assertEquals("[1001, 2, 95, p, 20.0]", Arrays.asList(order.get("AzsId").getAsString(),
                order.get("Dispenser").getAsString(), order.get("GoodCode").getAsString(),
                order.get("PaymentType").getAsString(), order.get("Count").getAsDouble()).toString());
        dialogButton(NcOrderSuccessfulDialog.TAG, R.id.ok_dialog_btn);
        assertEquals(MainFragment.TAG, activity.getCurrentCBTag());

        // Next visit: the amount and payment come back at once, the fuel once a pump is chosen.
        View again = open();
        scan("1001;2");
        assertEquals("20 L", text(again, R.id.fuel_amount));
        assertEquals("Fuel wallet", text(again, R.id.payment_type));
        assertFalse(again.findViewById(R.id.order_btn).isEnabled());
        ((View) findText(again, "1").getParent()).dispatchTouchEvent(up());
        idle(1000);
        assertEquals("20.00 L", text(again, R.id.payment_value));
        assertTrue(again.findViewById(R.id.order_btn).isEnabled());
    }

    @Test
    public void theOrderConfirmationStillClosesTheScreenOnceTheActivityIsRecreated() {
        open();
        scan("1001;2");
        fuelAndLitres("A-95", "20");
        tap(NonContactFragment.TAG, R.id.payments_type_btn);
        waitFor(() -> findText(screen(PaymentTypeFragment.TAG), "40.00 L") != null);
        pick(PaymentTypeFragment.TAG, "Fuel wallet");
        tap(NonContactFragment.TAG, R.id.order_btn);
        runServices();
        // recreate hands back the new activity. The field has to be reassigned, or dialogButton
        // would search the old fragment manager.
        activity = recreate(activity);
        dialogButton(NcOrderSuccessfulDialog.TAG, R.id.ok_dialog_btn);
        assertEquals(MainFragment.TAG, activity.getCurrentCBTag());
    }

    @Test
    public void aStationIsChosenOnTheMapOrFromTheSearchList() {
        View screen = open();
        for (View marker : all(screen.findViewById(R.id.gas_stations_map))) {
            // Each map marker is a view tagged with its Marker. The one at latitude 50.4547 is the
            // station shown as KYIV below.
            if (marker.getTag() instanceof Marker && ((Marker) marker.getTag()).getPosition().latitude == 50.4547) {
                marker.performClick();
            }
        }
        runServices();
        assertEquals(KYIV, text(screen, R.id.location_data_txt));
        // Pump "2" appears once the station chosen on the map has loaded.
        assertNotNull(findText(screen, "2"));

        // A station the server adds later reaches the search list after a sync.
        JsonObject irpin = server.state.stations.get(1).deepCopy();
        irpin.addProperty("Id", 1003);
        irpin.addProperty("WogId", 1003);
        irpin.addProperty("Address", IRPIN);
        server.touch(irpin);
        server.state.stations.add(irpin);
        // Starts a data load and runs it, so the search list can read the new row from the
        // database.
        MainActivity.startLoadData(activity);
        runServices();
        tap(NonContactFragment.TAG, R.id.gas_station_layout);
        waitFor(() -> findText(screen(FindGasStationFragment.TAG), IRPIN) != null);
        pick(FindGasStationFragment.TAG, IRPIN);
        runServices();
        assertEquals(NonContactFragment.TAG, activity.getCurrentCBTag());
        assertEquals(IRPIN, text(screen, R.id.location_data_txt));
    }

    @Test
    public void aWrongPinIsRefusedAndAskedForAgain() {
        start();
        activity.findViewById(R.id.non_contact_btn).performClick();
        idle(0);
        enterPin("2222");
        // A wrong PIN toasts and leaves the PIN dialog asking again.
        assertTrue(toasts().contains("Wrong PIN"));
        assertTrue(visibleTexts(activity).contains("Enter the PIN"));
        enterPin("1111");
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(PinCodeDialog.TAG));
        assertEquals(NonContactFragment.TAG, activity.getCurrentCBTag());
    }

    @Test
    public void anAmountBelowTheMinimumIsRefused() {
        View screen = open();
        scan("1001;2");
        tap(NonContactFragment.TAG, R.id.fuel_type_btn);
        pick(FuelTypeFragment.TAG, "A-95");
        tap(NonContactFragment.TAG, R.id.fuel_amount_btn);
        View amount = screen(FuelAmountFragment.TAG);
        ((TextView) amount.findViewById(R.id.sum_value)).setText("49.99");
        tap(FuelAmountFragment.TAG, R.id.sum_ok);
        assertTrue(toasts().contains("Minimum order is 50 UAH"));
        // An up event on a tab switches the amount screen between money and litres entry.
        amount.findViewById(R.id.amount_tab).dispatchTouchEvent(up());
        ((TextView) amount.findViewById(R.id.amount_value)).setText("1");
        tap(FuelAmountFragment.TAG, R.id.amount_ok);
        assertTrue(toasts().contains("Amount must be above zero"));
        // Both refusals leave the amount screen open.
        assertEquals(FuelAmountFragment.TAG, activity.getCurrentCBTag());

        amount.findViewById(R.id.sum_tab).dispatchTouchEvent(up());
        ((TextView) amount.findViewById(R.id.sum_value)).setText("50");
        tap(FuelAmountFragment.TAG, R.id.sum_ok);
        // 50 passes and is shown with two decimals as "50.00 UAH", while litres show as "20 L".
        assertEquals("50.00 UAH", text(screen, R.id.fuel_amount));
    }

    @Test
    public void managePaymentCards() throws Exception {
        View screen = open();
        scan("1001;2");
        fuelAndLitres("A-95", "20");
        tap(NonContactFragment.TAG, R.id.payments_type_btn);
        View payments = screen(PaymentTypeFragment.TAG);
        waitFor(() -> findText(payments, "VISA *1111") != null);

        removeCard(payments, "VISA *1111");
        assertNull(findText(payments, "VISA *1111"));
        // The server's payment ids: after VISA *1111 is removed, b and p remain. Adding a card
        // below appends v1.
        assertEquals("[b, p]", cardIds());

        tap(PaymentTypeFragment.TAG, R.id.add_pay_card_btn);
        runServices();
        WebView webView = screen(WebViewFragment.TAG).findViewById(R.id.web_view);
        ShadowWebView page = shadowOf(webView);
        String url = page.getLastLoadedUrl();
        // The add-card page is served by the same server, with a session parameter in its query.
        assertTrue(url, url.startsWith(server.url() + "/payment/addcard?session="));
        // What the WebView does with the page: fetch it, then report it finished.
        try (InputStream in = new URL(url).openStream()) {
            while (in.read() != -1) {
            }
        }
        page.getWebViewClient().onPageFinished(webView, url);
        tap(WebViewFragment.TAG, R.id.header_back_btn);
        // Going back reloads the payment list until the card the server made up shows.
        waitFor(() -> card(payments) != null);
        assertEquals("[b, p, v1]", cardIds());

        // Settings list the same card and remove it too.
        activity.onBackPressed();
        activity.onBackPressed();
        idle(500);
        activity.findViewById(R.id.profile_btn).performClick();
        idle(500);
        View settings = screen(BaseSettingsFragment.class.getName());
        waitFor(() -> card(settings) != null);
        removeCard(settings, card(settings));
        assertNull(card(settings));
        assertEquals("[b, p]", cardIds());
    }

    @Test
    public void aFailedRecheckOfThePaymentMethodsSaysSoAndKeepsTheList() {
        open();
        scan("1001;2");
        fuelAndLitres("A-95", "20");
        tap(NonContactFragment.TAG, R.id.payments_type_btn);
        View payments = screen(PaymentTypeFragment.TAG);
        waitFor(() -> findText(payments, "VISA *1111") != null);
        tap(PaymentTypeFragment.TAG, R.id.add_pay_card_btn);
        runServices();

        // With no tokens left, the server refuses the reload that follows leaving the web view.
        // The toast shows the failure, and the old list stays visible.
        server.state.tokens.clear();
        tap(WebViewFragment.TAG, R.id.header_back_btn);
        waitFor(() -> toasts().contains("Authorization required"));
        assertTrue(findText(payments, "VISA *1111").isShown());
    }

    // ---------------------------------------------------------------------------------------------

    /** Starts the app signed in, next to the Brovary station, with the pride-tab tutorials seen. */
    private void start() {
        // The location is set before signing in and starting, so the first location read finds
        // Brovary nearest.
        lastKnownLocation(50.507, 30.786);
        SharedPrefFacade.setIsShowTutorialQrButton(true);
        SharedPrefFacade.setIsShowTutorialYourTransaction(true);
        SharedPrefFacade.setIsShowTutorialYourProfile(true);
        SharedPrefFacade.setIsShowTutorialSwipe(true);
        signIn();
        activity = startApp();
        runServices();
    }

    /** Opens the ordering screen from the pride tab (starting the app first) and enters the PIN. */
    private View open() {
        // Only the first call starts the app. Later calls reuse the running activity.
        if (activity == null) {
            start();
        }
        activity.findViewById(R.id.non_contact_btn).performClick();
        idle(0);
        enterPin("1111");
        View screen = screen(NonContactFragment.TAG);
        // Returns only once the placeholder text has been replaced by a chosen station.
        waitFor(() -> !text(screen, R.id.location_data_txt).equals("Finding your location"));
        return screen;
    }

    private void enterPin(String pin) {
        // Precondition: the PIN dialog is on screen, or this lookup finds nothing and the calls
        // below throw.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(PinCodeDialog.TAG);
        ((TextView) dialog.getDialog().findViewById(R.id.pin_edit_first)).setText(pin);
        dialog.getDialog().findViewById(R.id.ok_dialog_btn).performClick();
        runServices();
    }

    /** What the scanner hands back to the ordering screen for a station's QR code. */
    private void scan(String content) {
        // Calls the ordering fragment's onActivityResult directly, with the scanner's request code
        // and the SCAN_RESULT extra the scanner would return.
        activity.getSupportFragmentManager().findFragmentByTag(NonContactFragment.TAG).onActivityResult(
                IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", content));
        runServices();
    }

    private void fuelAndLitres(String fuel, String litres) {
        tap(NonContactFragment.TAG, R.id.fuel_type_btn);
        pick(FuelTypeFragment.TAG, fuel);
        tap(NonContactFragment.TAG, R.id.fuel_amount_btn);
        View amount = screen(FuelAmountFragment.TAG);
        // Switches to the litres tab before typing, so the number is read as litres.
        amount.findViewById(R.id.amount_tab).dispatchTouchEvent(up());
        ((TextView) amount.findViewById(R.id.amount_value)).setText(litres);
        tap(FuelAmountFragment.TAG, R.id.amount_ok);
    }

    private void removeCard(View list, String name) {
        ((View) findText(list, name).getParent()).findViewById(R.id.remove_btn).performClick();
        idle(0);
        dialogButton(ConfirmDialog.TAG, R.id.ok_btn);
        runServices();
    }

    /** The added card's name in the list (the server makes up its last digits), or null. */
    private static String card(View list) {
        for (View v : all(list)) {
            String name = v instanceof TextView && v.isShown() ? ((TextView) v).getText().toString() : "";
            // Matches "VISA *" and four digits, and skips the card the account starts with, so
            // only the added card is returned.
            if (name.matches("VISA \\*\\d{4}") && !name.equals("VISA *1111")) {
                return name;
            }
        }
        return null;
    }

    private String cardIds() {
        List<String> ids = new ArrayList<>();
        for (JsonObject p : server.account(CARD).payments) {
            // The ids are read from the server's account, not the screen, so removals are checked
            // where they must take effect.
            ids.add(p.get("Id").getAsString());
        }
        return ids.toString();
    }

    private void dialogButton(String tag, int id) {
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(id).performClick();
        idle(500);
    }

    /** Taps a view of the screen with this tag once that screen takes taps again. */
    private void tap(String tag, int id) {
        // Clicks wait for the fragment to accept them, so taps during a transition are not lost.
        ready(tag).findViewById(id).performClick();
        idle(500);
    }

    /** Taps the row that shows this text on the screen with this tag. */
    private void pick(String tag, String text) {
        ((View) findText(ready(tag), text).getParent()).performClick();
        idle(500);
    }

    private View ready(String tag) {
        BaseFragment screen = (BaseFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        waitFor(() -> screen.isCanClick(false));
        return screen.getView();
    }

    private View screen(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static MotionEvent up() {
        // A bare up event at 0,0 with zero times, which the tests use as a tap on rows and tabs.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
    }

    /** The view and all views below it. */
    private static List<View> all(View view) {
        // Depth-first: each view comes before its children, in child order.
        List<View> views = new ArrayList<>();
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(all(((ViewGroup) view).getChildAt(i)));
            }
        }
        return views;
    }
}
