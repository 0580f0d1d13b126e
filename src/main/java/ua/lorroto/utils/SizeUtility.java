/*
 * Converts dp to pixels and reads the screen size from the system display metrics.
 */
package ua.lorroto.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class SizeUtility {

    public static int dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The cast truncates; for example, 1.5 dp at density 1 gives 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    public static int getDisplayWidth() {
        // System resources need no Context.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * {width, height} in pixels.
     */
    public static Integer[] getDisplaySize() {
        return new Integer[]{getDisplayWidth(), getDisplayHeight()};
    }
}
