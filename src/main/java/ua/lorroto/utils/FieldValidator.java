/*
 * Small static checks for form input: blank fields, integer text and e-mail syntax.
 */
package ua.lorroto.utils;

import android.text.TextUtils;
import android.util.Patterns;

public class FieldValidator {

    /**
     * True if any field is null or blank.
     */
    public static boolean isFieldsEmpty(String... fields) {
        for (String field : fields) {
            // Trimming makes "  " count as empty. With no fields passed, the method returns false.
            if (field == null || TextUtils.isEmpty(field.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True exactly for the text Integer.parseInt accepts.
     */
    public static boolean isNumeric(String text) {
        try {
            // For example, "+5" passes, while " 5", null and "3000000000" (beyond int range) throw
            // and give false.
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
