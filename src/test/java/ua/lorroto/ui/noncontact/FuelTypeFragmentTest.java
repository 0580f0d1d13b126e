/*
 * Walks the contactless fuelling flow. It signs in, passes the PIN dialog to reach the non-contact
 * screen, and picks dispenser 2 once the dispensers appear. It then opens the fuel list and checks
 * which fuels and prices are offered, with A-92 absent. Choosing DP must return to the order
 * screen with the DP fuel icon visible.
 */
package ua.lorroto.ui.noncontact;

import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import ua.lorroto.AppTestCase;
import ua.lorroto.R;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.dialog.PinCodeDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FuelTypeFragmentTest extends AppTestCase {

    @Test
    public void theFuelPickedForTheDispenserIsShownOnTheOrderScreen() {
        lastKnownLocation(50.455, 30.441);
        signIn();
        MainActivity activity = startApp();
        runServices();

        activity.findViewById(R.id.non_contact_btn).performClick();
        idle(0);
        DialogFragment pin = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(PinCodeDialog.TAG);
        // The fixture account's PIN.
        ((TextView) pin.getDialog().findViewById(R.id.pin_edit_first)).setText("1111");
        pin.getDialog().findViewById(R.id.ok_dialog_btn).performClick();
        View screen = activity.getSupportFragmentManager().findFragmentByTag(NonContactFragment.TAG).getView();
        // Dispenser labels arrive asynchronously, so this waits until a view with text 2 exists.
        waitFor(() -> findText(screen, "2") != null);

        // The view carrying the handlers is the label's parent, not the label itself.
        View dispenser = (View) findText(screen, "2").getParent();
        // A lone ACTION_UP at (0, 0) is dispatched instead of performClick, reaching the
        // dispenser's touch handling rather than a click listener.
        dispenser.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle(1000);
        screen.findViewById(R.id.fuel_type_btn).performClick();
        idle(0);

        assertEquals(FuelTypeFragment.TAG, activity.getCurrentCBTag());
        List<String> texts = visibleTexts(activity);
        assertTrue(texts.containsAll(Arrays.asList("A-95", "DP", "53.49 UAH/L", "51.99 UAH/L")));
        assertFalse(texts.contains("A-92"));
        View fuelScreen = activity.getSupportFragmentManager().findFragmentByTag(FuelTypeFragment.TAG).getView();
        ((View) findText(fuelScreen, "DP").getParent()).performClick();
        idle(0);

        assertEquals(NonContactFragment.TAG, activity.getCurrentCBTag());
        ImageView icon = screen.findViewById(R.id.fuel_type_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // The drawable's source resource id is what proves the DP icon was chosen, not just that
        // some icon is shown.
        assertEquals(R.drawable.ic_fuel_dp_nc, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
