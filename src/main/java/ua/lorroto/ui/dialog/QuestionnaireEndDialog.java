/*
 * Shows a fixed thank-you text from a string resource with a single OK button: the close button is
 * hidden once the base view is built, and OK dismisses.
 */
package ua.lorroto.ui.dialog;

import android.os.Bundle;
import android.view.View;

import ua.lorroto.R;

/**
 * Thanks the user for a finished questionnaire; OK closes it.
 */
public class QuestionnaireEndDialog extends BaseMessageDialog {

    public static QuestionnaireEndDialog newInstance() {
        return new QuestionnaireEndDialog();
    }

    @Override
    protected String getMessage() {
        return getString(R.string.questionnaire_end_message);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideCloseButton();
    }

    @Override
    public void onClick(View view) {
        // Other clicks go to the base handler.
        if (view.getId() == R.id.ok_btn)
            dismiss();
        else
            super.onClick(view);
    }
}
