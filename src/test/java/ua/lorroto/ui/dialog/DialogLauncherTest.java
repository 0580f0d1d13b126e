/*
 * Tests DialogLauncher.show on a fresh activity built in setUp. With the activity resumed, show
 * returns true and adds the dialog under its tag, and a MessageDialog shows its text and is
 * removed when OK is clicked. Once the activity is paused and stopped, show returns false. The
 * helpers idle the main looper so that queued fragment work and click handling finish before
 * anything is checked.
 */
package ua.lorroto.ui.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ua.lorroto.R;

import static android.os.Looper.getMainLooper;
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
        // setup() brings the activity to the resumed state. The controller is kept so a test can
        // move the lifecycle on.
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
        // After OK and the idle inside click, the dialog fragment must be gone from the manager
        // entirely, not just hidden.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(MessageDialog.TAG));
    }

    @Test
    public void nothingIsShownOnceTheActivityHasSavedItsState() {
        // Pausing then stopping moves the activity past the point where its fragment manager takes
        // a plain commit, and show must then return false.
        controller.pause().stop();

        assertFalse(DialogLauncher.show(activity, MessageDialog.newInstance("late"), MessageDialog.TAG));
    }

    private DialogFragment shown(String tag) {
        // Idling first lets a commit that runs asynchronously finish before the tag is looked up.
        shadowOf(getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void click(DialogFragment dialog, int id) {
        // performClick returns true only when a click listener is attached, so this also checks
        // the button is wired.
        assertTrue(dialog.getDialog().findViewById(id).performClick());
        shadowOf(getMainLooper()).idle();
    }
}
