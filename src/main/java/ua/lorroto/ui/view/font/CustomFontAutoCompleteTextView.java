/*
 * Applies a font loaded from the app's assets to an auto-complete text field when it is created.
 * The plain constructor uses the default type's path. The XML constructors read an integer font
 * type from the CustomFont attributes, map it to an asset path through FontHelper, and then load
 * and apply that font.
 */
package ua.lorroto.ui.view.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import ua.lorroto.R;

public class CustomFontAutoCompleteTextView extends AutoCompleteTextView {


    public CustomFontAutoCompleteTextView(Context context) {
        super(context);

        setTypeface(context, FontHelper.getFontPath(FontHelper.TYPE_DEFAULT));
    }

    public CustomFontAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        checkAttr(context, attrs);
    }

    public CustomFontAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        checkAttr(context, attrs);
    }

    /**
     * This runs after the super constructor, so the asset font replaces any typeface set by XML
     * styles.
     */
    private void checkAttr(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomFont);

        String fontPath = FontHelper.getFontPath(FontHelper.TYPE_DEFAULT);

        if (a != null && a.hasValue(0)) {
            int fontType = a.getInteger(0, 0);
            fontPath = FontHelper.getFontPath(fontType);
        }
        a.recycle();

        setTypeface(context, fontPath);
    }

    /**
     * It is public, so callers can switch fonts later. A missing asset throws, which is caught,
     * and the current typeface stays.
     */
    public void setTypeface(Context context, String assets) {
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
