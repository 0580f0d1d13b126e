package ua.lorroto.utils;

import android.text.Editable;
import android.text.Selection;

import ua.lorroto.ui.view.AppTextWatcher;

/**
 * Groups a local phone number as "050 123 45 67" while it is typed, and one with a leading "+"
 * after its country code, as "+380 93 111 22 33". Only digits and that "+" are kept, and the
 * cursor stays after the same digit. Text with other characters (an e-mail) is left as typed.
 */
public class MyPhoneNumberFormattingTextWatcher extends AppTextWatcher {

    private static final int[] GROUP_ENDS = {3, 6, 8};
    private static final int[] INTERNATIONAL_GROUP_ENDS = {3, 5, 8, 10};

    private boolean mSelfChange;

    @Override
    public void afterTextChanged(Editable s) {
        if (mSelfChange || !s.toString().matches("[\\d\\s+()-]*")) {
            return;
        }
        int cursor = Selection.getSelectionEnd(s);
        int digitsBeforeCursor = 0;
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (Character.isDigit(s.charAt(i))) {
                digits.append(s.charAt(i));
                if (i < cursor) {
                    digitsBeforeCursor++;
                }
            }
        }

        boolean international = s.length() > 0 && s.charAt(0) == '+';
        int[] groupEnds = international ? INTERNATIONAL_GROUP_ENDS : GROUP_ENDS;
        StringBuilder formatted = new StringBuilder(international ? "+" : "");
        int newCursor = formatted.length();
        for (int i = 0, group = 0; i < digits.length(); i++) {
            if (group < groupEnds.length && i == groupEnds[group]) {
                formatted.append(' ');
                group++;
            }
            formatted.append(digits.charAt(i));
            if (i < digitsBeforeCursor) {
                newCursor = formatted.length();
            }
        }

        if (!formatted.toString().equals(s.toString())) {
            mSelfChange = true;
            s.replace(0, s.length(), formatted);
            mSelfChange = false;
            if (cursor >= 0) {
                Selection.setSelection(s, newCursor);
            }
        }
    }
}
