/*
 * Drives registration through the app against a test backend and checks each handoff. The first
 * test goes from the no-card choice through SMS confirmation and personal data to account
 * creation. It checks the arguments Bundle each next fragment receives and then the account the
 * server stored. The second test opens step 3 directly and checks that name, then birthday, must
 * be filled before step 4 opens.
 */
package ua.lorroto.ui.authorization;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;

import backend.BackendServer;
import ua.lorroto.AppTestCase;
import ua.lorroto.R;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.view.CustomCheckBox;
import ua.lorroto.utils.SharedPrefFacade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class RegistrationThirdStepFragmentTest extends AppTestCase {

    @Test
    public void stepTwoLeadsToStepThreeWhichPassesPersonalDataToStepFour() {
        MainActivity activity = startApp();
        // Taking the no-card branch is why step 3 later receives no card_number.
        activity.findViewById(R.id.has_not_card_button).performClick();
        idle(0);

        // Step 2: phone confirmed by the code the server sent, age and agreement ticked.
        type(activity, R.id.phone_edit_text, "0671112233");
        view(activity, R.id.send_sms_button).performClick();
        // Both conditions are needed before reading the code: the server must have recorded a
        // validation, and the loading dialog must be closed. Otherwise get(0) could fail.
        waitFor(() -> !server.state.validations.isEmpty() && !activity.isLoadingDialogShowed());
        // The SMS code is taken from the first validation the server holds, so the test does not
        // depend on a fixed code.
        type(activity, R.id.pass_sms_edit_text, server.state.validations.get(0).get("Code").getAsString());
        ((CustomCheckBox) view(activity, R.id.age_checkbox)).setChecked(true);
        ((CustomCheckBox) view(activity, R.id.agreement_checkbox)).setChecked(true);
        view(activity, R.id.next_button).performClick();
        idle(0);

        Bundle third = top(activity).getArguments();
        assertEquals(RegistrationThirdStepFragment.class.getName(), activity.getCurrentCBTag());
        // The ten digits typed, 0671112233, must arrive with 38 in front, as 380671112233.
        assertEquals("380671112233", third.getString("phone_number"));
        assertNull(third.getString("card_number"));

        // Step 3.
        type(activity, R.id.surname_edit_text, "Shevchenko");
        type(activity, R.id.name_edit_text, "Olena");
        // The month argument counts from zero: 4 here comes out as 05 in both the Bundle and the
        // server's date below.
        pickBirthday(activity, 1990, 4, 7);
        view(activity, R.id.gender_woman).performClick();
        view(activity, R.id.next_button).performClick();
        idle(0);

        Bundle fourth = top(activity).getArguments();
        assertEquals(RegistrationFourthStepFragment.class.getName(), activity.getCurrentCBTag());
        assertEquals("Shevchenko", fourth.getString("surname_str"));
        assertEquals("Olena", fourth.getString("name_str"));
        assertEquals("07-05-1990", fourth.getString("birthday_date"));
        // Choosing gender_woman travels as false in the Bundle and ends up as sex 2 on the server
        // account.
        assertFalse(fourth.getBoolean("gender"));
        assertEquals("380671112233", fourth.getString("phone_number"));
        // Nothing on step 3 ticked SMS subscription, so it must arrive false.
        assertFalse(fourth.getBoolean("follow_sms"));

        // Step 4 registers with what step 3 gathered.
        type(activity, R.id.email_edit_text, "olena@example.com");
        type(activity, R.id.password_edit_text, "secret9");
        type(activity, R.id.confirm_password_edit_text, "secret9");
        view(activity, R.id.save_button).performClick();
        // Registration counts as finished only once a non-empty access token has been saved.
        waitFor(() -> SharedPrefFacade.getAccessToken() != null && !SharedPrefFacade.getAccessToken().isEmpty());

        // The newest account the server holds is taken as the one just registered.
        BackendServer.Account account = server.state.accounts.get(server.state.accounts.size() - 1);
        assertEquals("Shevchenko", account.surname);
        assertEquals("Olena", account.name);
        // The same date given as 07-05-1990 to step 4 must reach the server as 1990-05-07.
        assertEquals("1990-05-07", account.birthday);
        assertEquals(2, account.sex);
        assertEquals("380671112233", account.phone);
    }

    @Test
    public void stepThreeRefusesAnEmptyNameAndAMissingBirthday() {
        MainActivity activity = startApp();
        Bundle args = new Bundle();
        args.putString("phone_number", "380671112233");
        // Step 3 is opened directly with only a phone number, skipping steps 1 and 2.
        activity.displayFragment(new RegistrationThirdStepFragment(), args);
        idle(0);
        String third = RegistrationThirdStepFragment.class.getName();

        type(activity, R.id.surname_edit_text, "Shevchenko");
        view(activity, R.id.gender_man).performClick();
        view(activity, R.id.next_button).performClick();
        idle(0);
        assertEquals(third, activity.getCurrentCBTag());
        // Surname and gender are set, but name and birthday are still empty. The screen stays on
        // step 3 and the name field is the one shown red.
        assertEquals(Color.RED, ((EditText) view(activity, R.id.name_edit_text)).getCurrentTextColor());

        type(activity, R.id.name_edit_text, "Olena");
        view(activity, R.id.next_button).performClick();
        idle(0);
        assertEquals(third, activity.getCurrentCBTag());
        // With the name filled, the missing birthday is what now keeps step 3 open and turns red.
        assertEquals(Color.RED, ((EditText) view(activity, R.id.birthday_edit_text)).getCurrentTextColor());

        pickBirthday(activity, 1990, 4, 7);
        view(activity, R.id.next_button).performClick();
        idle(0);
        assertEquals(RegistrationFourthStepFragment.class.getName(), activity.getCurrentCBTag());
    }

}
