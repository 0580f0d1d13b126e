/*
 * Static helpers that set view backgrounds and a TextView's left drawable, choosing setBackground
 * on API 16+ or setBackgroundDrawable on older devices.
 */
package ua.lorroto.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.TextView;

public class UiHelper {
    /**
     * The drawable is loaded through ContextCompat, which picks the loader suited to the running
     * API level.
     */
    public static void setBackground(View view, Context context, @DrawableRes int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(ContextCompat.getDrawable(context, resId));
        } else {
            view.setBackgroundDrawable(ContextCompat.getDrawable(context, resId));
        }
    }

    public static void setBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    /**
     * Replaces all four compound drawables: the left one gets the resource at its intrinsic size
     * and the rest are cleared.
     */
    public static void setLeftDrawable(Context context, TextView view, @DrawableRes int resId) {
        Drawable drawable = UiHelper.getDrawable(context, resId);
        view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * A null theme means theme attributes inside the drawable are not resolved.
     */
    public static Drawable getDrawable(Context context, @DrawableRes int resId) {
        return ResourcesCompat.getDrawable(context.getResources(), resId, null);
    }
}
