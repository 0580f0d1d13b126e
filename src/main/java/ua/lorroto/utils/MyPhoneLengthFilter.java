/*
 * Caps the digit count of an edited field.
 */
package ua.lorroto.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits the number of digits, not characters, so the separators of
 * MyPhoneNumberFormattingTextWatcher don't count. Extra digits are dropped from the input.
 */
public class MyPhoneLengthFilter implements InputFilter {

    private final int mMaxDigits;

    public MyPhoneLengthFilter(int maxDigits) {
        mMaxDigits = maxDigits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The number of digits still allowed is the maximum minus the digits outside the replaced
        // range. For example, with a maximum of 10, nine digits present and "12" pasted, 1 is
        // allowed.
        int keep = mMaxDigits - countDigits(dest, 0, dstart) - countDigits(dest, dend, dest.length());
        if (countDigits(source, start, end) <= keep) {
            // Returning null accepts the source unchanged.
            return null;
        }
        StringBuilder result = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // Non-digits always pass. The post-decrement lets exactly the number of digits still
            // allowed through, in order.
            if (!Character.isDigit(c) || keep-- > 0) {
                result.append(c);
            }
        }
        return result;
    }

    private static int countDigits(CharSequence text, int start, int end) {
        int count = 0;
        for (int i = start; i < end; i++) {
            if (Character.isDigit(text.charAt(i))) {
                count++;
            }
        }
        return count;
    }
}
