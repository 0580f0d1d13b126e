/*
 * Robolectric tests of how the app handles GCM push messages: a notification raised while no
 * activity runs, a dialog shown over the open app, and a questionnaire push that can be refused or
 * answered. Each test signs in and then calls push(), which broadcasts a RECEIVE intent with the
 * message, action and entity id as string extras and runs by hand the GcmIntentService that the
 * broadcast starts. Dialog buttons are pressed through tap() and questionnaire pages through
 * press(). Results reach the test through server.state.pollResults, which the tests poll with
 * waitFor instead of reading at once.
 */
package ua.lorroto.jobs;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import ua.lorroto.AppTestCase;
import ua.lorroto.R;
import ua.lorroto.push.gcm.GcmIntentService;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.base.fragment.MainFragment;
import ua.lorroto.ui.offers.OffersFragment;
import ua.lorroto.ui.questionnaire.QuestionnaireFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushJobsTest extends AppTestCase {

    /**
     * The Robolectric application that push() broadcasts on; the notification manager and the
     * queues of started activities and services are read from it.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Assigned by each test once an activity is started or built from a notification; visibleTexts
     * and getCurrentCBTag read the UI through it.
     */
    private MainActivity mActivity;

    @Test
    public void j35ReceiveAPushMessage() throws Exception {
        // No activity is started before the first two pushes, so both of them go to the
        // notification manager and show no dialog.
        signIn();
        // Of two pushes while the app is closed, the notification opens the second one's message.
        push("Fuel cards on sale", 0, 0);
        push("Prices fall on Friday", 0, 0);
        // The notification read under id 1 must hold the second push's text, taken from its
        // EXTRA_TEXT.
        Notification notification = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        assertEquals("Prices fall on Friday", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the content intent records the activity start it asks for, and the activity is
        // then built from that exact intent, so it sees the same extras a real tap would deliver.
        notification.contentIntent.send();
        mActivity = Robolectric.buildActivity(MainActivity.class, shadowOf(mApp).getNextStartedActivity()).setup().get();
        // Gives the new activity time to show the message before the test looks for it.
        idle(1300);
        assertTrue(visibleTexts(mActivity).contains("Prices fall on Friday"));
        tap("OK");
        // Tapping OK must dismiss the dialog, so the message leaves the visible texts.
        assertFalse(visibleTexts(mActivity).contains("Prices fall on Friday"));

        // With the app open an offer push shows at once and opens that offer.
        runServices();
        push("Car wash offer for you", 3, 11);
        assertTrue(visibleTexts(mActivity).contains("Car wash offer for you"));
        tap("Open");
        // The offers page counts as reached only once the offer's own text shows; the tag check
        // then confirms the offers fragment is the current one.
        waitFor(() -> visibleTexts(mActivity).contains("Car wash -20%"));
        assertEquals(OffersFragment.class.getName(), mActivity.getCurrentCBTag());
    }

    @Test
    public void j36TakeAQuestionnaireFromAPush() {
        signIn();
        mActivity = startApp();
        runServices();

        push("Tell us about your visit", 14, 7);
        tap("OK");
        assertTrue(visibleTexts(mActivity).contains("Would you answer a few questions about your visit?"));
        tap("No");
        // Refusing sends one result whose PollQueueId is the entity id 7 given to push, with
        // PollAgree false and no Answers member at all.
        waitFor(() -> server.state.pollResults.size() == 1);
        JsonObject refusal = server.state.pollResults.get(0);
        assertEquals(7, refusal.get("PollQueueId").getAsInt());
        assertFalse(refusal.get("PollAgree").getAsBoolean());
        assertFalse(refusal.has("Answers"));

        // The same poll is pushed again, and this time it is accepted.
        push("Tell us about your visit", 14, 7);
        tap("OK");
        tap("Yes");
        waitFor(() -> QuestionnaireFragment.TAG.equals(mActivity.getCurrentCBTag()));
        // The tag switches before the first page is laid out, so the test idles before looking up
        // views on it.
        idle(300);
        View page = mActivity.getSupportFragmentManager().findFragmentByTag(QuestionnaireFragment.TAG).getView();

        // The first page shows the value 8 before the bar is moved; setting 6 is what later
        // arrives as "1 range 6".
        assertTrue(visibleTexts(mActivity).containsAll(Arrays.asList("Rate the service", "8")));
        ((RatingBar) page.findViewById(R.id.questionnaire_rating_bar)).setRating(6);
        press(page, R.id.next_btn_q);
        assertTrue(visibleTexts(mActivity).containsAll(Arrays.asList("Was the station clean?", "Yes", "No")));
        press(page, R.id.question_yes_btn);
        assertTrue(visibleTexts(mActivity).containsAll(Arrays.asList("What did you buy?", "Fuel", "Coffee", "Food")));
        // Picks the second option on the enumeration page; the result records that choice as 32.
        press(page, R.id.second_btn);
        assertTrue(visibleTexts(mActivity).contains("Litres filled"));
        // The litres and date pages are passed with nothing entered, so their answers carry empty
        // values: "4 float " and "5 DateTime ".
        press(page, R.id.next_btn_q);
        assertTrue(visibleTexts(mActivity).contains("When did you visit?"));
        press(page, R.id.next_btn_q);
        assertTrue(visibleTexts(mActivity).contains("Your comments"));
        ((TextView) page.findViewById(R.id.comment_edit_text)).setText(" Clean and quick ");
        // Next on the last page submits the answers and returns the app to the main fragment.
        press(page, R.id.next_btn_q);

        assertEquals(MainFragment.TAG, mActivity.getCurrentCBTag());
        assertTrue(visibleTexts(mActivity).contains("Thank you for your answers!"));
        waitFor(() -> server.state.pollResults.size() == 2);
        JsonObject answers = server.state.pollResults.get(1);
        assertTrue(answers.get("PollAgree").getAsBoolean());
        JsonArray sent = answers.getAsJsonArray("Answers");
        // Each entry is IdQuestion, AnswerType and AnswerValue joined by single spaces; the
        // comment typed as " Clean and quick " must arrive trimmed.
        String[] expected = {"1 range 6", "2 boolean true", "3 enumeration 32", "4 float ", "5 DateTime ",
                "6 string Clean and quick"};
        // Answers are compared by position, so they must be sent in question order.
        for (int i = 0; i < expected.length; i++) {
            JsonObject a = sent.get(i).getAsJsonObject();
            assertEquals(expected[i], a.get("IdQuestion").getAsInt() + " " + a.get("AnswerType").getAsString()
                    + " " + a.get("AnswerValue").getAsString());
        }
    }

    @Test
    public void anUntouchedRatingBelowTheDefaultSendsTheTopOfItsRange() {
        // Before sign-in, the server's first poll is cut down to its first question, and that
        // question's range is set to 1 to 5.
        JsonArray questions = server.state.polls.get(0).getAsJsonArray("Questions");
        questions.get(0).getAsJsonObject().addProperty("AnswerType", "range 1,5");
        while (questions.size() > 1) {
            questions.remove(1);
        }
        signIn();
        mActivity = startApp();
        runServices();
        push("Tell us about your visit", 14, 7);
        tap("OK");
        tap("Yes");
        waitFor(() -> QuestionnaireFragment.TAG.equals(mActivity.getCurrentCBTag()));
        idle(300);

        // With a single question, next on the untouched bar submits at once; the value sent must
        // be 5, the top of the new range.
        press(mActivity.getSupportFragmentManager().findFragmentByTag(QuestionnaireFragment.TAG).getView(), R.id.next_btn_q);
        waitFor(() -> server.state.pollResults.size() == 1);
        JsonObject sent = server.state.pollResults.get(0).getAsJsonArray("Answers").get(0).getAsJsonObject();
        assertEquals("5", sent.get("AnswerValue").getAsString());
    }

    /** Delivers a GCM data message to the app's receiver and runs the service it starts. */
    private void push(String message, int action, int entityId) {
        // Services already queued are run first, so that the next started service read below is
        // the one this broadcast starts.
        runServices();
        // Every extra is a string, so the numbers go through String.valueOf; action 14, for
        // example, is sent as "14".
        mApp.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message)
                .putExtra("actionType", String.valueOf(action)).putExtra("entityId", String.valueOf(entityId)));
        idle(0);
        // The broadcast only queues the service; the started intent must name GcmIntentService,
        // and handleIntent then runs its work synchronously on the test thread.
        Intent service = shadowOf(mApp).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(GcmIntentService.class, service).handleIntent();
        // Idles again so UI work posted by the service is handled before the caller asserts.
        idle(0);
    }

    /** Taps a view of the questionnaire and lets the next page land. */
    private void press(View page, int id) {
        page.findViewById(id).performClick();
        idle(800);
    }

    private void tap(String label) {
        // inDialog finds the view with this label in the shown dialog; the idle afterwards lets
        // the effects of the click land before the next check.
        inDialog(label).performClick();
        idle(0);
    }
}
