/*
 * A radio button whose typeface comes from a font file under the app's assets. Each constructor
 * ends by applying a font. It uses the default type's path when no attributes are given, and
 * otherwise the path FontHelper returns for the CustomFont integer attribute.
 */
package ua.lorroto.ui.view.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import ua.lorroto.R;

public class CustomFontRadioButton extends RadioButton {

    public CustomFontRadioButton(Context context) {
        super(context);

        setTypeface(context, FontHelper.getFontPath(FontHelper.TYPE_DEFAULT));
    }

    public CustomFontRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        checkAttr(context, attrs);
    }

    public CustomFontRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        checkAttr(context, attrs);
    }

    private void checkAttr(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomFont);

        String fontPath = FontHelper.getFontPath(FontHelper.TYPE_DEFAULT);

        if (a != null && a.hasValue(0)) {
            int fontType = a.getInteger(0, 0);
            fontPath = FontHelper.getFontPath(fontType);
        }
        // The array is recycled before the font loads because the needed value is already held in
        // fontPath.
        a.recycle();

        setTypeface(context, fontPath);
    }

    /**
     * A failed load is caught, so a bad path leaves the radio button with its previous typeface.
     */
    private void setTypeface(Context context, String assets) {
        try {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), assets);

            if (tf != null) {
                setTypeface(tf);
            }
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }
}
