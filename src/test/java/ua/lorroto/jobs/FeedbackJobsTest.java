/*
 * Drives the feedback page of the main pager through sign-in, a settings sync and the question
 * form, then checks what reaches the server's callback list and what the screen shows.
 * openFeedbackTab must run first in each test because it sets mActivity and mTab, which every
 * other helper reads. sendAt fakes the local time of day by installing a fixed-offset default time
 * zone before tapping send. restoreZone puts back the zone captured at construction after each
 * test.
 */
package ua.lorroto.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import ua.lorroto.AppTestCase;
import ua.lorroto.CustomViewPager;
import ua.lorroto.MainFragmentPageAdapter;
import ua.lorroto.R;
import ua.lorroto.ui.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackJobsTest extends AppTestCase {

    /**
     * JUnit builds a new instance for each test, so this holds the zone that was in force before
     * this test's sendAt calls.
     */
    private final TimeZone mZone = TimeZone.getDefault();
    private MainActivity mActivity;
    private View mTab;

    @After
    public void restoreZone() {
        // Without this, the fixed offset from sendAt would stay the default zone and shift times
        // in later tests in the same JVM.
        TimeZone.setDefault(mZone);
    }

    @Test
    public void j28AskAQuestionOrOrderACallBack() {
        openFeedbackTab();
        runServices();
        assertEquals("050 123 45 67", text(R.id.user_phone_number));

        // A null phone keeps the number the sync filled in, and noon falls inside the hours where
        // no prompt appears.
        fillIn(null, "Fuel quality", "Is the diesel winter grade?");
        sendAt(12, 0);

        JsonObject stored = server.state.callbacks.get(0);
        // The shown local form 050 123 45 67 reaches the server as digits only, with the 380
        // prefix.
        assertEquals("380501234567", stored.get("Phone").getAsString());
        assertEquals("Fuel quality", stored.get("Reason").getAsString());
        assertEquals("Is the diesel winter grade?", stored.get("Message").getAsString());
        assertFalse(stored.get("MorningCall").getAsBoolean());
        assertTrue(visibleTexts(mActivity).contains("We will call you back soon"));
        // A successful send clears the question and resets the subject button to its prompt.
        assertEquals("", text(R.id.questions_edit));
        assertEquals("Choose a subject", text(R.id.subject_button_title));
    }

    @Test
    public void outsideOperatorHoursTheUserChoosesALaterCallOrOneNow() {
        openFeedbackTab();
        runServices();
        // Each pair is an hour and a minute. 8:29 and 23:00 fall outside operator hours and raise
        // a prompt, while 8:30 and 22:59 send at once.
        int[][] times = {{8, 29}, {23, 0}, {8, 30}, {22, 59}};
        String[] later = {"Call me today", "Call me tomorrow", null, null};
        String[] shown = {"We will call you back today", "We will call you back soon",
                "We will call you back soon", "We will call you back soon"};
        for (int i = 0; i < times.length; i++) {
            fillIn(null, "Other", "Question " + i);
            sendAt(times[i][0], times[i][1]);
            if (later[i] != null) {
                // While the prompt is open nothing new is stored, so the list still holds only the
                // i callbacks from earlier rounds.
                assertEquals(i, server.state.callbacks.size());
                List<String> texts = visibleTexts(mActivity);
                assertTrue(texts.contains(later[i]));
                assertTrue(texts.contains("We are closed now. Call you back " + (i == 0 ? "later today?" : "tomorrow?")));
                // The first time the user takes the later call, the second time a call now.
                tap(i == 0 ? later[i] : "Now");
                runServices();
            }
            JsonObject stored = server.state.callbacks.get(i);
            assertEquals("Question " + i, stored.get("Message").getAsString());
            // Only round 0 took the later call. Round 1 chose Now, so its MorningCall is false,
            // like the in-hours rounds.
            assertEquals(i == 0, stored.get("MorningCall").getAsBoolean());
            assertTrue(visibleTexts(mActivity).contains(shown[i]));
            tap("OK");
        }
    }

    @Test
    public void theFormIsCheckedBeforeAnythingIsSent() {
        openFeedbackTab();
        runServices();
        // new char[5000] is all NUL characters, so the replace yields 5000 letters a.
        String longText = new String(new char[5000]).replace('\0', 'a');
        // Each row is a phone, subject, question and expected toast. The first row picks no
        // subject, and each later row picks Other and trips one check: a blank question, a short
        // phone, an empty phone or over-long text.
        String[][] cases = {
                {"050 123 45 67", null, "Question", "Choose a subject"},
                {"050 123 45 67", "Other", "   ", "Enter your question"},
                {"050 123 4", "Other", "Question", "Invalid phone number"},
                {"", "Other", "Question", "Invalid phone number"},
                {"050 123 45 67", "Other", longText, "Message is too long"},
        };
        for (String[] c : cases) {
            fillIn(c[0], c[1], c[2]);
            sendAt(12, 0);
            // Toasts pile up across rows, so only the newest one belongs to this row.
            assertEquals(c[3], toasts().get(toasts().size() - 1));
        }
        assertTrue(server.state.callbacks.isEmpty());
    }

    @Test
    public void j29CallTheHotlineOrOpenFacebookOrVk() {
        openFeedbackTab();
        // Before the first settings sync there is no number to call.
        mTab.findViewById(R.id.company_phone_number_view).performClick();
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        runServices();
        assertEquals("0800300500", text(R.id.company_phone_number));

        mTab.findViewById(R.id.company_phone_number_view).performClick();
        Intent dial = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0800300500", dial.getDataString());

        mTab.findViewById(R.id.facebook_img).performClick();
        Intent facebook = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("https://facebook.com/example", facebook.getDataString());

        mTab.findViewById(R.id.vk_img).performClick();
        assertEquals("https://vk.com/example", shadowOf(mActivity).getNextStartedActivity().getDataString());
    }

    private void openFeedbackTab() {
        signIn();
        mActivity = startApp();
        CustomViewPager pager = mActivity.findViewById(R.id.pager);
        // Page 3 is the feedback page. The jump is not smoothly scrolled, and the idle lets the
        // page's fragment create its view.
        pager.setCurrentItem(3, false);
        idle(300);
        mTab = ((MainFragmentPageAdapter) pager.getAdapter()).getItem(3).getView();
    }

    /** Types the phone and question and picks the subject, each when not null. */
    private void fillIn(String phone, String subject, String question) {
        if (phone != null) {
            ((TextView) mTab.findViewById(R.id.user_phone_number)).setText(phone);
        }
        if (subject != null) {
            mTab.findViewById(R.id.subject_button).performClick();
            // Lets the subject list appear so that tap can find the label in its window.
            idle(0);
            tap(subject);
        }
        ((TextView) mTab.findViewById(R.id.questions_edit)).setText(question);
    }

    /** Taps send with the local time of day at hour:minute, then lets the request finish. */
    private void sendAt(int hour, int minute) {
        long day = 24 * 3600_000L;
        long now = Calendar.getInstance().getTimeInMillis();
        // This is the offset that makes the local time of day read hour:minute, kept within half a
        // day either way, and now % day is the UTC time of day. For example, at 20:00 UTC with a
        // target of 12:00: 43,200,000 - 72,000,000 + 86,400,000 + 43,200,000 = 100,800,000. Taken
        // mod a day that is 14,400,000, and minus 43,200,000 it is -28,800,000, so UTC-8 shows
        // 12:00.
        long offset = ((hour * 60 + minute) * 60_000L - now % day + day + day / 2) % day - day / 2;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "Test"));
        mTab.findViewById(R.id.send_question_button).performClick();
        runServices();
    }

    private void tap(String label) {
        TextView view = null;
        for (View root : windows()) {
            // Keeps the first match across all windows, dialogs included.
            view = view != null ? view : findText(root, label);
        }
        view.performClick();
        idle(0);
    }

    private String text(int id) {
        return ((TextView) mTab.findViewById(id)).getText().toString();
    }
}
