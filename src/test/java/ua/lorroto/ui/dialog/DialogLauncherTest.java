package ua.lorroto.ui.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ua.lorroto.R;
import ua.lorroto.ui.transaction.OnMonthCallback;

import static android.os.Looper.getMainLooper;
import static ua.lorroto.AppTestCase.findText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Dialogs opened through DialogLauncher on a plain support FragmentActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogLauncherTest {

    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void messageDialogShowsItsMessageAndOkClosesIt() {
        assertTrue(DialogLauncher.show(activity, MessageDialog.newInstance("Order accepted"), MessageDialog.TAG));
        DialogFragment dialog = shown(MessageDialog.TAG);

        assertTrue(dialog.getDialog().isShowing());
        assertEquals("Order accepted", ((TextView) dialog.getDialog().findViewById(R.id.message)).getText().toString());
        click(dialog, R.id.ok_btn);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(MessageDialog.TAG));
    }

    @Test
    public void confirmDialogConfirmsOnOkButNotOnClose() {
        int[] confirmed = {0};
        ConfirmDialog first = ConfirmDialog.newInstance("Remove?");
        first.setListener(() -> confirmed[0]++);
        DialogLauncher.show(activity, first, ConfirmDialog.TAG);
        click(shown(ConfirmDialog.TAG), R.id.close_btn);
        assertEquals(0, confirmed[0]);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ConfirmDialog.TAG));

        ConfirmDialog second = ConfirmDialog.newInstance("Remove?");
        second.setListener(() -> confirmed[0]++);
        DialogLauncher.show(activity, second, ConfirmDialog.TAG);
        click(shown(ConfirmDialog.TAG), R.id.ok_btn);
        assertEquals(1, confirmed[0]);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ConfirmDialog.TAG));
    }

    @Test
    public void logOutDialogAsksAndReportsOk() {
        boolean[] loggedOut = {false};
        LogOutDialog dialog = new LogOutDialog();
        dialog.setOnLogOutListener(() -> loggedOut[0] = true);
        DialogLauncher.show(activity, dialog, LogOutDialog.class.getName());
        DialogFragment shown = shown(LogOutDialog.class.getName());

        assertEquals(activity.getString(R.string.log_out_question),
                ((TextView) shown.getDialog().findViewById(R.id.message)).getText().toString());
        click(shown, R.id.ok_btn);
        assertTrue(loggedOut[0]);
    }

    @Test
    public void feedBackTimeDialogOffersTheLaterCallOnOkAndAnImmediateOneOnTheOtherButton() {
        List<Boolean> answers = new ArrayList<>();
        FeedBackTimeDialog.show(activity, "Call me today", "We are closed now", answers::add);
        DialogFragment dialog = shown(FeedBackTimeDialog.class.getName());
        assertEquals("Call me today", ((TextView) dialog.getDialog().findViewById(R.id.ok_btn)).getText().toString());
        click(dialog, R.id.ok_btn);

        FeedBackTimeDialog.show(activity, "Call me today", "We are closed now", answers::add);
        click(shown(FeedBackTimeDialog.class.getName()), R.id.close_btn);

        assertEquals(2, answers.size());
        assertTrue(answers.get(0));
        assertFalse(answers.get(1));
    }

    @Test
    public void monthPickerHandsThePickedDayOnAsDayZeroBasedMonthAndYear() {
        int[] picked = new int[3];
        OnMonthCallback callback = new OnMonthCallback() {
            @Override
            public void updateDate(int dayOfMonth, int month, int year) {
                picked[0] = dayOfMonth;
                picked[1] = month;
                picked[2] = year;
            }

            @Override
            public void clear() {
            }
        };
        DialogLauncher.show(activity, MonthPickerDialog.newInstance(callback, null), "month_dialog");
        ViewGroup monthView = (ViewGroup) shown("month_dialog").getDialog().findViewById(R.id.calendar_view);

        findText(monthView, "\u203a").performClick();
        findText(monthView, "15").performClick();

        Calendar next = Calendar.getInstance();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        assertArrayEquals(new int[]{15, next.get(Calendar.MONTH), next.get(Calendar.YEAR)}, picked);
    }

    @Test
    public void nothingIsShownOnceTheActivityHasSavedItsState() {
        controller.pause().stop();

        assertFalse(DialogLauncher.show(activity, MessageDialog.newInstance("late"), MessageDialog.TAG));
    }

    private DialogFragment shown(String tag) {
        shadowOf(getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void click(DialogFragment dialog, int id) {
        assertTrue(dialog.getDialog().findViewById(id).performClick());
        shadowOf(getMainLooper()).idle();
    }
}
