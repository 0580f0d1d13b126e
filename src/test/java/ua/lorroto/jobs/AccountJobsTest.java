/*
 * Drives account jobs through the real UI from app start against the BackendServer held in server.
 * The jobs are: finding a card issued for the device, signing in, recovering a password,
 * registering a card over several steps, editing the profile, reading the info texts and logging
 * out. Each test starts the app and lets background services run. It then taps and types, waiting
 * on screen state or toasts, and asserts both what is shown and what the server state and
 * SharedPrefFacade hold. The private helpers chain the common entries: opening sign-in or
 * settings, logging out, and checking a dial intent.
 */
package ua.lorroto.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import ua.lorroto.AppTestCase;
import ua.lorroto.R;
import ua.lorroto.database.DatabaseApi;
import ua.lorroto.network.SyncDateFacade;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.authorization.RegistrationFragment;
import ua.lorroto.ui.base.fragment.MainFragment;
import ua.lorroto.ui.info.InfoFragment;
import ua.lorroto.ui.settings.BaseSettingsFragment;
import ua.lorroto.utils.SharedPrefFacade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountJobsTest extends AppTestCase {

    @Test
    public void j2FinishRegisteringACardFoundForThisDevice() {
        // The server's registration card record gets status 1, a number and a contact phone. The
        // app's check at start finds it and asks whether to register it.
        server.state.registrationCard.addProperty("Status", 1);
        server.state.registrationCard.addProperty("CardNumber", "100000000000002");
        server.state.registrationCard.addProperty("Contact", "+380671112233");
        MainActivity activity = startApp();
        runServices();

        assertEquals("A card was issued for +380671112233. Register it now?", dialogText());
        // The flag is set as soon as the check has run, before the user answers the dialog.
        assertTrue(SharedPrefFacade.isCheckedRegistrationCard());
        inDialog("Add card").performClick();
        idle(0);
        // idle(0) delivers the click. waitFor then polls until the registration form's
        // not-registered layout is shown.
        waitFor(() -> view(activity, R.id.not_registered_layout).isShown());

        assertEquals(RegistrationFragment.class.getName(), activity.getCurrentCBTag());
        // The 15 digits are shown grouped 6-4-4-1, so 100000000000002 becomes
        // "100000-0000-0000-2".
        assertEquals("100000-0000-0000-2", text(activity, R.id.card_number_editor));
    }

    @Test
    public void j3SignInWithCardNumberAndPassword() {
        // openSignIn returns only once the password field shows, which happens when the typed card
        // is known as registered.
        MainActivity activity = openSignIn(CARD);
        assertEquals("100000-0000-0000-1", text(activity, R.id.card_number_editor));
        type(activity, R.id.password_editor, PASSWORD);
        view(activity, R.id.ok_button).performClick();
        waitFor(() -> MainFragment.TAG.equals(activity.getCurrentCBTag()));
        runServices();

        // The token saved on the device must map to CARD in the server's token table, which shows
        // this sign-in created the session.
        assertEquals(CARD, server.state.tokens.get(SharedPrefFacade.getAccessToken()));
        assertEquals(CARD, SharedPrefFacade.getUserProfile().getCardNumber());
        assertEquals("Ivan", SharedPrefFacade.getUserProfile().getName());
        // After the sync, the main screen shows the account's fuel, cups and money balances in
        // their own units.
        assertTrue(visibleTexts(activity).containsAll(Arrays.asList("65.50 L", "3 cups", "250.50 UAH")));
    }

    @Test
    public void signInRefusesAWrongPasswordAndAnUnknownCard() {
        MainActivity activity = openSignIn(CARD);
        type(activity, R.id.password_editor, "wrong1");
        view(activity, R.id.ok_button).performClick();
        waitFor(() -> toasts().contains("Wrong password"));
        assertEquals(RegistrationFragment.class.getName(), activity.getCurrentCBTag());
        assertEquals("", SharedPrefFacade.getAccessToken());

        type(activity, R.id.card_number_editor, "");
        // An unknown number gets a toast and hides the password field again, so sign-in cannot go
        // on with it.
        type(activity, R.id.card_number_editor, "999999999999999");
        waitFor(() -> toasts().contains("Unknown card"));
        assertFalse(view(activity, R.id.password_layout).isShown());
    }

    @Test
    public void j4RecoverAForgottenPassword() {
        MainActivity activity = openSignIn(CARD);
        view(activity, R.id.forget_button).performClick();
        waitFor(() -> dialogText() != null);

        BackendServer.Account account = server.account(CARD);
        // Recovery replaces the password on the server and sends it in the newest message. The
        // dialog shows only the phone's country code and last four digits.
        assertNotEquals(PASSWORD, account.password);
        assertEquals("Your new password: " + account.password, last(server.state.messages).get("Text").getAsString());
        assertEquals("A new password was sent by SMS to +380*****4567", dialogText());
        inDialog("OK").performClick();

        // A number the server doesn't know.
        type(activity, R.id.card_number_editor, "999999999999999");
        waitFor(() -> toasts().contains("Unknown card"));
        view(activity, R.id.forget_button).performClick();
        waitFor(() -> "Card not found".equals(dialogText()));
        inDialog("OK").performClick();

        // A card the server can't send a password for: call support.
        account.phone = null;
        type(activity, R.id.card_number_editor, CARD);
        view(activity, R.id.forget_button).performClick();
        waitFor(() -> "Cannot reset the password. Call 0800300500".equals(dialogText()));
        // Taps Call and expects an ACTION_DIAL intent for tel:0800300500.
        assertDials("Call", "0800300500");
    }

    @Test
    public void j5PasswordHelpOffersToCallSupport() {
        MainActivity activity = openSignIn(CARD);
        view(activity, R.id.password_help_btn).performClick();
        idle(0);

        assertEquals("Forgot your password? Call support", dialogText());
        assertDials("Call", "0800300500");
    }

    @Test
    public void j6ToJ8RegisterACardThenSignInWithIt() {
        String card = "100000000000002";
        MainActivity activity = startApp();
        runServices();
        // This card is not registered yet, so typing it shows the not-registered layout instead of
        // the password field.
        tapPride(activity, R.id.has_card_button);
        type(activity, R.id.card_number_editor, card);
        waitFor(() -> view(activity, R.id.not_registered_layout).isShown());
        view(activity, R.id.registration_button).performClick();
        idle(0);

        // Step 2: the code the server sent; age and agreement are required.
        assertEquals("100000-0000-0000-2", text(activity, R.id.card_number_text));
        type(activity, R.id.phone_edit_text, "0671112233");
        view(activity, R.id.send_sms_button).performClick();
        waitFor(() -> toasts().contains("SMS code sent"));
        BackendServer.State state = server.state;
        // The server records every validation request. The last one carries the card and the code
        // it generated, and the test types that code back.
        assertEquals(card, last(state.validations).get("CardNumber").getAsString());
        type(activity, R.id.pass_sms_edit_text, last(state.validations).get("Code").getAsString());
        view(activity, R.id.next_button).performClick();
        idle(0);
        // Next is tried three times. It is refused without the age box, refused without the
        // agreement box, and passes once both are ticked.
        assertTrue(toasts().contains("Please confirm you are 18 or older"));
        view(activity, R.id.age_checkbox).performClick();
        view(activity, R.id.next_button).performClick();
        idle(0);
        assertTrue(toasts().contains("Please accept the user agreement"));
        view(activity, R.id.agreement_checkbox).performClick();
        view(activity, R.id.next_button).performClick();
        idle(0);

        // Step 3.
        type(activity, R.id.surname_edit_text, "Bondar");
        type(activity, R.id.name_edit_text, "Taras");
        // Months count from 0, so (1980, 0, 31) reaches the server below as 1980-01-31.
        pickBirthday(activity, 1980, 0, 31);
        view(activity, R.id.gender_man).performClick();
        view(activity, R.id.next_button).performClick();
        idle(0);

        // Step 4: a too short password and a mismatch are refused without a request.
        type(activity, R.id.email_edit_text, "taras@example.com");
        type(activity, R.id.password_edit_text, "abc");
        type(activity, R.id.confirm_password_edit_text, "abc");
        view(activity, R.id.save_button).performClick();
        idle(0);
        assertTrue(toasts().contains("Password too short (min 6)"));
        // Each refused field turns red: first the short password, then the confirmation that does
        // not match.
        assertEquals(Color.RED, ((TextView) view(activity, R.id.password_edit_text)).getCurrentTextColor());
        type(activity, R.id.password_edit_text, "taras77");
        type(activity, R.id.confirm_password_edit_text, "taras78");
        view(activity, R.id.save_button).performClick();
        idle(0);
        assertTrue(toasts().contains("Passwords do not match"));
        assertEquals(Color.RED, ((TextView) view(activity, R.id.confirm_password_edit_text)).getCurrentTextColor());
        // The server still has card status 2, so neither refused save sent a request.
        assertEquals(2, server.account(card).cardStatus);

        // Linked as an extra card of the fixture's main card.
        view(activity, R.id.additional_checkbox).performClick();
        type(activity, R.id.add_card_edit_text, CARD);
        // This field groups the same 15 digits 5-5-5: "10000-00000-00001".
        assertEquals("10000-00000-00001", text(activity, R.id.add_card_edit_text));
        // Typing a main card triggers a lookup whose toast confirms it is registered before saving
        // is tried.
        waitFor(() -> toasts().contains("Card is registered"));
        type(activity, R.id.confirm_password_edit_text, "taras77");
        view(activity, R.id.save_button).performClick();
        waitFor(() -> MainFragment.TAG.equals(activity.getCurrentCBTag()));
        runServices();

        BackendServer.Account account = server.account(card);
        // Status 0 marks the card as registered. The phone typed as 0671112233 is stored as
        // 380671112233.
        assertEquals(0, account.cardStatus);
        assertEquals("taras77", account.password);
        assertEquals(CARD, account.mainCardNumber);
        assertEquals("380671112233", account.phone);
        assertEquals("1980-01-31", account.birthday);
        assertEquals(card, state.tokens.get(SharedPrefFacade.getAccessToken()));
        assertEquals(card, SharedPrefFacade.getUserProfile().getCardNumber());
        assertEquals("Taras", SharedPrefFacade.getUserProfile().getName());

        // The new account signs in.
        logOut(activity);
        // The fresh session has to find the card registered now: typing it shows the password
        // field, not the registration form.
        tapPride(activity, R.id.has_card_button);
        type(activity, R.id.card_number_editor, card);
        waitFor(() -> view(activity, R.id.password_layout).isShown());
        type(activity, R.id.password_editor, "taras77");
        view(activity, R.id.ok_button).performClick();
        waitFor(() -> MainFragment.TAG.equals(activity.getCurrentCBTag()));
        assertEquals(card, state.tokens.get(SharedPrefFacade.getAccessToken()));
    }

    @Test
    public void j32SeeTheProfileAndChangeTheEmail() {
        // A user with SMS notifications off keeps them off (D-27).
        server.account(CARD).enableSmsNotification = false;
        signIn();
        MainActivity activity = openProfile();

        List<String> texts = visibleTexts(activity);
        assertTrue(texts.contains("Ivan Petrenko"));
        assertTrue(texts.contains("100000-0000-0000-1"));
        assertTrue(texts.contains("+380 50 123 45 67"));
        assertEquals("ivan@example.com", text(activity, R.id.email_edit_text));
        View save = view(activity, R.id.save_button);
        // Save stays disabled until the email differs from the stored one, and is disabled again
        // once the save succeeds.
        assertFalse(save.isEnabled());

        type(activity, R.id.email_edit_text, "ivan.p@example.com");
        assertTrue(save.isEnabled());
        save.performClick();
        waitFor(() -> toasts().contains("Saved"));

        BackendServer.Account account = server.account(CARD);
        assertEquals("ivan.p@example.com", account.email);
        assertFalse(account.enableSmsNotification);
        assertEquals("ivan.p@example.com", SharedPrefFacade.getUserProfile().getEmail());
        assertFalse(SharedPrefFacade.getUserProfile().isEnableSmsNotification());
        assertFalse(save.isEnabled());
    }

    @Test
    public void j33ReadTheThreeInfoTexts() {
        signIn();
        MainActivity activity = openProfile();
        // rows and shown are parallel: row i opens the info screen whose header and text are
        // shown[i][0] and shown[i][1].
        int[] rows = {R.id.pride_program_rules_layout, R.id.right_to_use_layout, R.id.warning_for_drivers_layout};
        String[][] shown = {{"PROGRAMME RULES", "Programme rules text"}, {"TERMS OF USE", "Terms of use text"},
                {"NOTE FOR DRIVERS", "Note for drivers text"}};
        for (int i = 0; i < rows.length; i++) {
            view(activity, rows[i]).performClick();
            idle(0);
            assertEquals(InfoFragment.class.getName(), activity.getCurrentCBTag());
            assertEquals(shown[i][0], text(activity, R.id.header_title));
            assertEquals(shown[i][1], text(activity, R.id.info_text));
            view(activity, R.id.header_back_btn).performClick();
            // The longer idle lets the back step settle before the current screen tag is read.
            idle(500);
            assertEquals(BaseSettingsFragment.class.getName(), activity.getCurrentCBTag());
        }
    }

    @Test
    public void j34LogOut() {
        signIn();
        MainActivity activity = startApp();
        runServices();
        DatabaseApi db = DatabaseApi.get();
        // The sync must first fill transactions and offers and set a sync date, so the emptiness
        // checked after logout comes from logout.
        assertFalse(db.getTransactionDao().loadAll().isEmpty());
        assertFalse(db.getOfferDao().loadAll().isEmpty());
        assertNotNull(SyncDateFacade.getSyncTransactionsDate());

        logOut(activity);

        assertEquals(MainFragment.TAG, activity.getCurrentCBTag());
        assertEquals("", SharedPrefFacade.getAccessToken());
        assertNull(SharedPrefFacade.getUserProfile().getCardNumber());
        assertNull(SharedPrefFacade.getUserProfile().getEmail());
        assertNull(SyncDateFacade.getSyncTransactionsDate());
        assertNull(SyncDateFacade.getSyncOffersDate());
        assertTrue(db.getTransactionDao().loadAll().isEmpty());
        assertTrue(db.getOfferDao().loadAll().isEmpty());
        assertTrue(db.getFuelWalletDao().loadAll().isEmpty());
        // With no token left, another sync must not bring transactions back.
        runServices();
        assertTrue(db.getTransactionDao().loadAll().isEmpty());
        assertTrue(view(activity, R.id.has_card_button).isShown());
        assertTrue(view(activity, R.id.has_not_card_button).isShown());
        // Signed out, the pride tab shows the card buttons again and hides the profile button.
        assertFalse(view(activity, R.id.profile_btn).isShown());
    }

    // ---------------------------------------------------------------------------------------------

    /** Starts the app signed out, opens sign-in from the pride tab and types a registered card. */
    private MainActivity openSignIn(String card) {
        // Nothing signs in first, so the pride tab offers has_card_button.
        MainActivity activity = startApp();
        runServices();
        tapPride(activity, R.id.has_card_button);
        type(activity, R.id.card_number_editor, card);
        waitFor(() -> view(activity, R.id.password_layout).isShown());
        return activity;
    }

    /** Signed in: starts the app, syncs, and opens the common settings tab from the pride tab. */
    private MainActivity openProfile() {
        // Precondition: signIn() has run, since profile_btn is shown only when signed in, as the
        // logout test checks.
        MainActivity activity = startApp();
        runServices();
        tapPride(activity, R.id.profile_btn);
        view(activity, R.id.common_settings_btn).performClick();
        idle(0);
        return activity;
    }

    /** Settings from the pride tab, log out, confirm. */
    private void logOut(MainActivity activity) {
        // Precondition: signed in, for the same reason as openProfile.
        tapPride(activity, R.id.profile_btn);
        view(activity, R.id.logout_btn).performClick();
        idle(0);
        inDialog("OK").performClick();
        idle(0);
    }

    private void assertDials(String button, String phone) {
        inDialog(button).performClick();
        idle(0);
        // Robolectric records the activities the app starts. This takes the next recorded one,
        // which the Call button must have started.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone, dial.getDataString());
    }

    private static <T> T last(List<T> list) {
        // Throws on an empty list. The callers use it only after the server has recorded a message
        // or validation.
        return list.get(list.size() - 1);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** The message of the dialog on screen, or null. */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog can still be the latest, so isShowing filters it out. A dialog
        // without a message view also gives null.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
