/*
 * Drives the main page of the app. The tests cover card balances and sign-out, news and offers
 * opened from their carousels, using and sharing offers, the card's QR code opened by the logo or
 * by tilting the phone, settings, the location prompt for contactless ordering and the order of
 * tutorial steps. Most tests set tutorial flags, sign in, start the app and run the sync before
 * acting. The helpers tap with a 500 ms idle, find the pager page on screen by its visible width,
 * reach fragment and dialog views by tag, and read the local user-action queue as text. Assertions
 * check the server's recorded state alongside the screen and the local database.
 */
package ua.lorroto.jobs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.animation.ValueAnimator;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ua.lorroto.AppTestCase;
import ua.lorroto.R;
import ua.lorroto.database.DatabaseApi;
import ua.lorroto.database.entity.Offer;
import ua.lorroto.database.entity.UserAction;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.base.fragment.MainFragment;
import ua.lorroto.ui.dialog.GPSNonContactDialog;
import ua.lorroto.ui.dialog.LogOutDialog;
import ua.lorroto.ui.dialog.NoShareClientDialog;
import ua.lorroto.ui.dialog.UseOfferQuestionDialog;
import ua.lorroto.ui.news.NewsesFragment;
import ua.lorroto.ui.noncontact.NonContactFragment;
import ua.lorroto.ui.offers.OffersFragment;
import ua.lorroto.ui.settings.BaseSettingsFragment;
import ua.lorroto.ui.transaction.TransactionFragment;
import ua.lorroto.utils.Constants;
import ua.lorroto.utils.SharedPrefFacade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pride-tab jobs (J9-J16, J37) driven from the start of the app against the backend stand-in.
 */
public class PrideJobsTest extends AppTestCase {

    /**
     * Fragments are added under their class names, which getCurrentCBTag returns and screen looks
     * up.
     */
    private static final String OFFERS = OffersFragment.class.getName();
    private static final String NEWS = NewsesFragment.class.getName();

    @Test
    public void seeTheCardBalances() {
        tutorialsDone();
        signIn();
        MainActivity activity = startApp();
        // Balances arrive only with the sync, so the coffee count is absent until runServices.
        assertFalse(texts(activity).contains("3 cups"));
        runServices();
        assertTrue(texts(activity).containsAll(Arrays.asList("65.50 L", "3 cups", "250.50 UAH")));

        // Changes the balance on the server, and startLoadData then reloads it into the screen.
        server.account(CARD).balance.coffeeBalance = 2;
        MainActivity.startLoadData(activity);
        runServices();
        assertTrue(texts(activity).contains("2 cups"));

        tap(activity.findViewById(R.id.profile_btn));
        tap(activity.findViewById(R.id.logout_btn));
        // The logout button opens a confirmation dialog, and its OK signs out.
        tap(dialog(activity, LogOutDialog.class.getName()).findViewById(R.id.ok_btn));
        runServices();
        assertEquals(MainFragment.TAG, activity.getCurrentCBTag());
        // Once signed out, the page offers the card prompt, drops the balances and hides the
        // profile button.
        assertTrue(texts(activity).contains("I have a card"));
        assertFalse(texts(activity).contains("2 cups"));
        assertFalse(activity.findViewById(R.id.profile_btn).isShown());
    }

    @Test
    public void readNewsAndStayOnItWhenTheNewsReload() {
        tutorialsDone();
        MainActivity activity = startApp();
        runServices();
        // Opens the news on the carousel page that is currently on screen.
        tap(page(activity.findViewById(R.id.newses_view_pager)).findViewById(R.id.news_image));

        assertEquals(NEWS, activity.getCurrentCBTag());
        waitFor(() -> texts(activity).contains("A new station is open on Kyivska St."));
        assertTrue(texts(activity).contains("Station opened in Brovary"));
        ViewPager pager = screen(activity, NEWS).findViewById(R.id.container);
        // Moves to the next news without animation, and the waits that follow track its text and
        // image loading.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        waitFor(() -> texts(activity).contains("New coffee menu"));
        waitFor(() -> ((ImageView) page(pager).findViewById(R.id.image)).getDrawable() != null);
        RecyclerView blocks = page(pager).findViewById(R.id.recyclerView);
        // RecyclerView lays out only the rows near the visible range, so the last block's text
        // appears only after scrolling to it.
        blocks.scrollToPosition(blocks.getAdapter().getItemCount() - 1);
        waitFor(() -> texts(activity).contains("Five new drinks, from 25 UAH."));

        // Marks the first news as changed on the server, so the reload below rebuilds the news
        // list. The screen must keep the news it was showing rather than jump back to the first
        // one.
        server.touch(server.state.news.get(0));
        MainActivity.startLoadData(activity);
        runServices();
        idle(500);
        waitFor(() -> texts(activity).contains("New coffee menu"));
        assertFalse(texts(activity).contains("Station opened in Brovary"));
    }

    @Test
    public void browseOffers() {
        tutorialsDone();
        signIn();
        MainActivity activity = startApp();
        runServices();
        tap(findText(activity.findViewById(R.id.offers_view_pager), "Car wash -20%"));

        assertEquals(OFFERS, activity.getCurrentCBTag());
        waitFor(() -> texts(activity).contains("20% off any car wash."));
        // Only the second offer carries the VIP label.
        assertFalse(texts(activity).contains("VIP"));
        runServices();
        // Opening the offer queued one user action, written as type:value, whose value 11 matches
        // the offer's server id.
        assertEquals("[6:11]", actions());
        ViewPager pager = screen(activity, OFFERS).findViewById(R.id.container);
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        waitFor(() -> texts(activity).contains("Any coffee for 1 UAH, twice."));
        assertTrue(texts(activity).contains("VIP"));
        runServices();
        assertEquals("[6:11, 6:12]", actions());

        MainActivity.startLoadData(activity);
        runServices();
        // The reload uploads the queued actions and empties the queue, and the server's third
        // record holds 12, the last offer viewed.
        assertEquals(3, server.state.activity.size());
        assertEquals(12, server.state.activity.get(2).get("Value").getAsLong());
        assertEquals("[]", actions());
    }

    @Test
    public void useAnOffer() {
        tutorialsDone();
        signIn();
        MainActivity activity = startApp();
        runServices();
        // Set before the use below, which starts the lock countdown.
        instantAnimations();
        tap(findText(activity.findViewById(R.id.offers_view_pager), "Coffee for 1 UAH"));
        waitFor(() -> texts(activity).contains("Any coffee for 1 UAH, twice."));
        assertTrue(texts(activity).containsAll(Arrays.asList("Uses left:", "2", "Use offer")));

        // The use button asks for confirmation, and OK sends the use.
        tap(page(screen(activity, OFFERS).findViewById(R.id.container)).findViewById(R.id.use_btn));
        assertTrue(texts(activity).contains("Use this offer now?"));
        tap(dialog(activity, UseOfferQuestionDialog.TAG).findViewById(R.id.ok_btn));
        runServices();
        idle(100);

        assertEquals(1, server.state.offerUses.size());
        // The server and the local row both count down from 2 to 1, and the local row records when
        // the offer was last used.
        assertEquals(1, server.account(CARD).offers.get(0).get("UseLeft").getAsInt());
        Offer offer = DatabaseApi.get().getOfferByServerId(12);
        assertEquals(Integer.valueOf(1), offer.getUseLeft());
        assertNotNull(offer.getLastUseUtcDate());
        assertEquals(Constants.FRAGMENT_TAG_QR_CODE, activity.getCurrentCBTag());
        assertTrue(texts(activity).containsAll(Arrays.asList("OFFER-12-100000000000001", "Show this code at the till")));
        // Using the offer queues a 7:12 action.
        assertTrue(actions().contains("7:12"));

        activity.onBackPressed();
        idle(100);
        View page = page(screen(activity, OFFERS).findViewById(R.id.container));
        assertFalse(page.findViewById(R.id.use_btn).isEnabled());
        assertTrue(texts(activity).contains("Not available"));
        assertFalse(texts(activity).contains("Uses left:"));
        // Once used, the offer locks: the button is disabled and a countdown replaces the uses
        // left. A countdown such as 00:59 min or 01:00 min fits the pattern 0[01]:dd min.
        assertTrue(((TextView) page.findViewById(R.id.use_offer_after_time)).getText().toString().matches("0[01]:\\d\\d min"));
    }

    @Test
    public void anOfferWithoutAUseCountShowsItsCodeAtOnceAndTheLastUseRemovesTheOffer() {
        // The account's first offer is the one with server id 12, so it gets a single use left,
        // and using it below is its last use.
        server.account(CARD).offers.get(0).addProperty("UseLeft", 1);
        tutorialsDone();
        signIn();
        MainActivity activity = startApp();
        runServices();
        instantAnimations();
        tap(findText(activity.findViewById(R.id.offers_view_pager), "Car wash -20%"));
        waitFor(() -> texts(activity).contains("20% off any car wash."));
        // The car-wash offer goes straight to its code, with no confirmation and no use sent to
        // the server.
        tap(page(screen(activity, OFFERS).findViewById(R.id.container)).findViewById(R.id.use_btn));
        assertEquals(Constants.FRAGMENT_TAG_QR_CODE, activity.getCurrentCBTag());
        assertTrue(texts(activity).contains("OFFER-11"));
        assertTrue(server.state.offerUses.isEmpty());

        activity.onBackPressed();
        ViewPager pager = screen(activity, OFFERS).findViewById(R.id.container);
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        waitFor(() -> texts(activity).contains("Any coffee for 1 UAH, twice."));
        tap(page(pager).findViewById(R.id.use_btn));
        tap(dialog(activity, UseOfferQuestionDialog.TAG).findViewById(R.id.ok_btn));
        runServices();
        idle(100);
        assertTrue(texts(activity).contains("OFFER-12-100000000000001"));
        // After the last use the server gives the offer status 2, and the local row is gone.
        assertEquals(2, server.account(CARD).offers.get(0).get("StatusId").getAsInt());
        assertNull(DatabaseApi.get().getOfferByServerId(12));

        // Two backs leave the code screen and then the offers screen. The reload then leaves one
        // local offer and drops the used one from the carousel.
        activity.onBackPressed();
        activity.onBackPressed();
        runServices();
        idle(500);
        assertEquals(1, DatabaseApi.get().getAllOffers().size());
        assertNull(findText(activity.findViewById(R.id.offers_view_pager), "Coffee for 1 UAH"));
    }

    @Test
    public void shareAPublicOfferByPhoneOrEmail() {
        // Shares the public car-wash offer by SMS, then by e-mail, then to a card holder's own
        // phone.
        View share = openShare(openOffer("Car wash -20%"));

        send(share, R.id.share_use_phone_btn, "067 111 22 33");
        Intent sms = chosen();
        // The typed 067 111 22 33 goes out as +380671112233, and the SMS body is the description,
        // a newline and the offer link.
        assertEquals("+380671112233", sms.getStringExtra("address"));
        assertEquals("20% off any car wash.\nhttps://example.com/offers/11", sms.getStringExtra("sms_body"));
        assertEquals("+380671112233", server.state.shares.get(0).get("Contact").getAsString());
        // The server logs the share, and the contact field is cleared for the next one.
        assertEquals("", ((TextView) share.findViewById(R.id.contact)).getText().toString());

        send(share, R.id.share_use_email_btn, "friend@example.com");
        Intent mail = chosen();
        assertEquals("friend@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Car wash -20%", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // A card holder's own phone: the server sends it itself.
        send(share, R.id.share_use_phone_btn, "0501234567");
        assertTrue(toasts().contains("Sent"));
        // No chooser is started. The server message carries the phone as 380 digits, and all three
        // shares are logged.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("380501234567", server.state.messages.get(0).get("Phone").getAsString());
        assertEquals(3, server.state.shares.size());
    }

    @Test
    public void shareAnOfferToFacebookOrTwitter() throws Exception {
        View share = openShare(openOffer("Car wash -20%"));
        MainActivity activity = (MainActivity) share.getContext();
        tap(share.findViewById(R.id.share_use_fb_btn));
        // With no Facebook app installed, a dialog says so, and its OK closes it.
        assertTrue(texts(activity).contains("The Facebook app is not installed"));
        tap(dialog(activity, NoShareClientDialog.class.getName()).findViewById(R.id.ok_btn));

        // Registers a package with an activity that accepts plain-text ACTION_SEND, so the Twitter
        // share resolves to it.
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        shadowOf(activity.getPackageManager()).installPackage(twitter);
        ComponentName composer = new ComponentName("com.twitter.android", "Composer");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(composer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(composer, filter);
        tap(share.findViewById(R.id.share_use_tw_btn));
        Intent tweet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.twitter.android", tweet.getPackage());
        assertEquals("https://example.com/offers/11", tweet.getStringExtra(Intent.EXTRA_TEXT));
        // Neither social share is logged on the server.
        assertTrue(server.state.shares.isEmpty());
    }

    @Test
    public void aShareWithAnEmptyContactIsRefusedAndAPersonalOfferHasNoShareButton() {
        View share = openShare(openOffer("Car wash -20%"));
        MainActivity activity = (MainActivity) share.getContext();
        send(share, R.id.share_use_phone_btn, "");
        // An empty contact is refused with a toast on each channel, and nothing is logged.
        assertTrue(toasts().contains("Enter a phone number"));
        send(share, R.id.share_use_email_btn, "");
        assertTrue(toasts().contains("Enter an e-mail"));
        assertTrue(server.state.shares.isEmpty());

        activity.onBackPressed();
        ViewPager pager = screen(activity, OFFERS).findViewById(R.id.container);
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        waitFor(() -> texts(activity).contains("Any coffee for 1 UAH, twice."));
        // The next offer, the personal VIP one, has no share button on screen.
        assertFalse(page(pager).findViewById(R.id.share_btn).isShown());
    }

    @Test
    public void shareANews() {
        tutorialsDone();
        signIn();
        MainActivity activity = startApp();
        runServices();
        tap(page(activity.findViewById(R.id.newses_view_pager)).findViewById(R.id.news_image));
        ViewPager pager = screen(activity, NEWS).findViewById(R.id.container);
        waitFor(() -> texts(activity).contains("Station opened in Brovary"));
        tap(page(pager).findViewById(R.id.share_btn));

        assertEquals(Constants.FRAGMENT_TAG_SHARE, activity.getCurrentCBTag());
        send(screen(activity, Constants.FRAGMENT_TAG_SHARE), R.id.share_use_email_btn, "friend@example.com");
        // A news share is logged as kind news with the news id 2, and the e-mail subject is the
        // news title.
        assertEquals("news", server.state.shares.get(0).get("Kind").getAsString());
        assertEquals(2, server.state.shares.get(0).get("Id").getAsLong());
        assertEquals("Station opened in Brovary", chosen().getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void showTheCardAsAQrCodeByTappingTheLogo() {
        tutorialsDone();
        signIn();
        MainActivity activity = startApp();
        runServices();
        // Saved to check later that closing the code screen restores the window brightness.
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        tap(activity.findViewById(R.id.wog_logo_image));

        assertEquals(Constants.FRAGMENT_TAG_QR_CODE, activity.getCurrentCBTag());
        assertTrue(texts(activity).containsAll(Arrays.asList("100000-0000-0000-1", "Show this code to the cashier")));
        assertNotNull(((ImageView) activity.findViewById(R.id.qr_code_image)).getDrawable());
        // The code screen raises the window brightness to full, 1f.
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0);

        tap(activity.findViewById(R.id.close_btn));
        assertEquals(MainFragment.TAG, activity.getCurrentCBTag());
        assertEquals(brightness, activity.getWindow().getAttributes().screenBrightness, 0);
    }

    @Test
    public void theCardsQrCodeIsBrightAgainWhenTheUserComesBack() {
        tutorialsDone();
        signIn();
        // Built directly rather than through startApp so that the controller stays available for
        // pause and resume. The idle advances the clock before the sync.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        idle(1300);
        runServices();
        tap(app.get().findViewById(R.id.wog_logo_image));

        // A pause and resume must bring the brightness back to full.
        app.pause().resume();
        assertEquals(1f, app.get().getWindow().getAttributes().screenBrightness, 0);
    }

    @Test
    public void theCardsQrCodeClosesAfterTheScreenTurnedAndBack() {
        tutorialsDone();
        signIn();
        MainActivity activity = startApp();
        runServices();
        tap(activity.findViewById(R.id.wog_logo_image));

        // The code screen must still close after a round trip through landscape.
        rotate(activity, Configuration.ORIENTATION_LANDSCAPE);
        rotate(activity, Configuration.ORIENTATION_PORTRAIT);
        tap(activity.findViewById(R.id.close_btn));
        assertEquals(MainFragment.TAG, activity.getCurrentCBTag());
    }

    @Test
    public void tiltThePhoneToShowTheCardAndTurnItUprightToCloseIt() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Adds an accelerometer that the app can find when it starts below.
        shadowOf(sensors).addSensor(accelerometer);
        tutorialsDone();
        signIn();
        MainActivity activity = startApp();
        runServices();

        // An upright reading, then a sideways one (see tilt), opens the code screen and asks for
        // sensor landscape.
        tilt(accelerometer, 0.5f);
        tilt(accelerometer, 9.5f);
        assertEquals(Constants.FRAGMENT_TAG_QR_CODE, activity.getCurrentCBTag());
        assertTrue(texts(activity).contains("100000-0000-0000-1"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        rotate(activity, Configuration.ORIENTATION_LANDSCAPE);
        // Back upright, the activity asks for portrait, and the portrait configuration that
        // follows closes the code screen.
        tilt(accelerometer, 0.5f);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        rotate(activity, Configuration.ORIENTATION_PORTRAIT);
        assertEquals(MainFragment.TAG, activity.getCurrentCBTag());
    }

    @Test
    public void openSettings() {
        tutorialsDone();
        signIn();
        MainActivity activity = startApp();
        runServices();
        tap(activity.findViewById(R.id.profile_btn));
        assertEquals(BaseSettingsFragment.class.getName(), activity.getCurrentCBTag());
    }

    @Test
    public void openContactlessOrderingThroughTheLocationPrompt() {
        MainActivity activity = askedToTurnOnTheLocation();
        // The dialog's no button opens contactless ordering.
        tap(dialog(activity, GPSNonContactDialog.TAG).findViewById(R.id.no_dialog_btn));
        assertEquals(NonContactFragment.class.getName(), activity.getCurrentCBTag());
    }

    @Test
    public void theLocationPromptStillOpensContactlessOrderingOnceTheActivityIsRecreated() {
        // recreate rebuilds the activity with the prompt still showing, and the button of the
        // restored dialog must still open the screen.
        MainActivity activity = recreate(askedToTurnOnTheLocation());
        tap(dialog(activity, GPSNonContactDialog.TAG).findViewById(R.id.no_dialog_btn));
        assertEquals(NonContactFragment.class.getName(), activity.getCurrentCBTag());
    }

    /** Starts the app signed in with location off and taps Order, which asks to turn it on. */
    private MainActivity askedToTurnOnTheLocation() {
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both providers are turned off, so tapping Order raises the prompt to turn location on.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        tutorialsDone();
        signIn();
        MainActivity activity = startApp();
        runServices();
        tap(activity.findViewById(R.id.non_contact_btn));
        return activity;
    }

    @Test
    public void tutorialStepsOnThePrideTabAppearOnceInOrder() {
        // No tutorial flags are set, so each step shows after returning to the main page. Doing
        // what a step points at sets its flag and brings the next step.
        signIn();
        MainActivity activity = startApp();
        runServices();
        tap(page(activity.findViewById(R.id.newses_view_pager)).findViewById(R.id.news_image));
        activity.onBackPressed();
        idle(500);
        assertTutorial(activity, "Tilt the phone to show your card code");

        tap(activity.findViewById(R.id.wog_logo_image));
        assertTrue(SharedPrefFacade.isShowTutorialQrButton());
        activity.onBackPressed();
        idle(500);
        assertTutorial(activity, "Tap a balance to see transactions");

        tap(activity.findViewById(R.id.liter_balance_layout));
        assertEquals(TransactionFragment.TAG, activity.getCurrentCBTag());
        assertTrue(SharedPrefFacade.isShowTutorialTransaction());
        activity.onBackPressed();
        idle(500);
        assertTutorial(activity, "Your profile is here");

        tap(activity.findViewById(R.id.profile_btn));
        assertTrue(SharedPrefFacade.isShowTutorialProfile());
        activity.onBackPressed();
        idle(1000);
        assertTutorial(activity, "Swipe to see fuel prices");

        View indicator = activity.findViewById(R.id.indicator);
        // A bare touch down on the indicator is enough to complete the swipe step.
        indicator.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(500);
        assertTrue(SharedPrefFacade.isShowTutorialSwipe());
        // Type 0 follows the swipe step and is still 0 after another news round trip, so no step
        // returns.
        assertEquals(0, activity.getTutorialHelper().getTutorialType());
        tap(page(activity.findViewById(R.id.newses_view_pager)).findViewById(R.id.news_image));
        activity.onBackPressed();
        idle(1000);
        assertEquals(0, activity.getTutorialHelper().getTutorialType());
    }

    @Test
    public void usingAPublicOfferLeadsToTheShareTutorial() {
        // The pride steps are done but the use and share steps are not, so the offer screen shows
        // the use step.
        prideTutorialsSeen();
        signIn();
        MainActivity activity = startApp();
        runServices();
        tap(findText(activity.findViewById(R.id.offers_view_pager), "Car wash -20%"));
        waitFor(() -> texts(activity).contains("20% off any car wash."));
        assertTutorial(activity, "Tap to use the offer");
        View page = page(screen(activity, OFFERS).findViewById(R.id.container));

        tap(page.findViewById(R.id.use_btn));
        assertTrue(SharedPrefFacade.isShowTutorialUseOffer());
        activity.onBackPressed();
        idle(500);
        assertTutorial(activity, "Share it with friends");
        // While the share step shows, tapping use again leaves the offers screen in place.
        tap(page.findViewById(R.id.use_btn));
        assertEquals(OFFERS, activity.getCurrentCBTag());

        tap(page.findViewById(R.id.share_btn));
        assertEquals(Constants.FRAGMENT_TAG_SHARE, activity.getCurrentCBTag());
        // Opening share completes the share step, and no step shows after going back.
        assertTrue(SharedPrefFacade.isShowTutorialShare());
        activity.onBackPressed();
        idle(500);
        assertEquals(0, activity.getTutorialHelper().getTutorialType());
    }

    /**
     * The lock countdown restarts its progress animation every second; a timed animation would
     * move the test clock past the next tick each time, so it never settles.
     */
    private static void instantAnimations() {
        // setDurationScale is hidden, so it is called through reflection, and a scale of 0 makes
        // every ValueAnimator finish at once.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale",
                ReflectionHelpers.ClassParameter.from(float.class, 0f));
    }

    /** Marks every tutorial step done, so no overlay takes the taps. */
    private static void tutorialsDone() {
        prideTutorialsSeen();
        SharedPrefFacade.setIsShowTutorialUseOffer(true);
        SharedPrefFacade.setIsShowTutorialShare(true);
        SharedPrefFacade.setIsShowTutorialBonusTransaction(true);
        SharedPrefFacade.setIsShowTutorialFuelAmount(true);
    }

    /** The visible texts, trimmed (HTML blocks end in a line break). */
    private List<String> texts(MainActivity activity) {
        List<String> texts = new ArrayList<>();
        for (String text : visibleTexts(activity)) {
            texts.add(text.trim());
        }
        return texts;
    }

    private void assertTutorial(MainActivity activity, String message) {
        List<String> texts = texts(activity);
        // The failure message lists every visible text when the step is missing.
        assertTrue(texts.toString(), texts.contains(message));
    }

    /** Signed in, opens the offer with this name from the pride tab's carousel. */
    private MainActivity openOffer(String name) {
        tutorialsDone();
        signIn();
        MainActivity activity = startApp();
        runServices();
        tap(findText(activity.findViewById(R.id.offers_view_pager), name));
        // Waits until the offers pager has a page on screen.
        waitFor(() -> page(screen(activity, OFFERS).findViewById(R.id.container)) != null);
        return activity;
    }

    private View openShare(MainActivity activity) {
        tap(page(screen(activity, OFFERS).findViewById(R.id.container)).findViewById(R.id.share_btn));
        assertEquals(Constants.FRAGMENT_TAG_SHARE, activity.getCurrentCBTag());
        return screen(activity, Constants.FRAGMENT_TAG_SHARE);
    }

    /** Picks the phone or e-mail channel, types the contact and sends. */
    private void send(View share, int channel, String contact) {
        // A touch down on the channel button, not a click, selects the channel.
        share.findViewById(channel).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ((TextView) share.findViewById(R.id.contact)).setText(contact);
        tap(share.findViewById(R.id.share_btn));
        runServices();
    }

    /** The intent offered through the chooser the app started last. */
    private static Intent chosen() {
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the target intent wrapped as EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Accelerometer reading on the axis MainActivity tests in portrait. */
    private void tilt(Sensor accelerometer, float x) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).setValues(new float[]{x, 9.8f - Math.abs(x), 0}).build());
        idle(500);
    }

    /** The configuration change the system delivers once the requested orientation is taken. */
    private void rotate(MainActivity activity, int orientation) {
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = orientation;
        // Copies the current configuration so that only the orientation changes, then delivers it
        // straight to the activity.
        activity.onConfigurationChanged(config);
        idle(500);
    }

    /** Taps the view and lets the next tap pass the screens' 450 ms debounce. */
    private void tap(View view) {
        // performClick returns false when the view has no click listener, so the assertion catches
        // a tap on a view that does nothing.
        assertTrue(view.performClick());
        idle(500);
    }

    /** The page of the pager that is on screen, or null. */
    private static View page(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            Rect rect = new Rect();
            // A child counts only when more than half the pager's width is visible. With a width
            // of 1080 it needs over 540, so a neighbour kept offscreen or peeking at an edge is
            // skipped.
            if (pager.getChildAt(i).getGlobalVisibleRect(rect) && rect.width() > pager.getWidth() / 2) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    private static View screen(MainActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static View dialog(MainActivity activity, String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // The tag names the missing dialog in the failure message.
        assertNotNull(tag, dialog);
        return dialog.getDialog().getWindow().getDecorView();
    }

    /** Queued user actions as "type:value". */
    private static String actions() {
        List<String> list = new ArrayList<>();
        for (UserAction action : DatabaseApi.get().getUserActionDao().loadAll()) {
            // Actions of type 5 are left out of the list.
            if (action.getActionTypeId() != 5) {
                list.add(action.getActionTypeId() + ":" + action.getValue());
            }
        }
        return list.toString();
    }
}
