/*
 * An edit field that swaps in a font from the app's assets when created. Instances built in code
 * get the default type's asset. Inflated ones read a font type number from the CustomFont
 * attributes, FontHelper maps it to a path, and the font is loaded from that path.
 */
package ua.lorroto.ui.view.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import ua.lorroto.R;

public class CustomFontEditText extends EditText {

    public CustomFontEditText(Context context) {
        super(context);

        setTypeface(context, FontHelper.getFontPath(FontHelper.TYPE_DEFAULT));
    }

    public CustomFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        checkAttr(context, attrs);
    }

    public CustomFontEditText(Context context, AttributeSet attrs, int defStyle) {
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
        a.recycle();

        setTypeface(context, fontPath);
    }

    /**
     * This is private, so the font can only be chosen during construction. A RuntimeException from
     * a missing asset is printed, and the view keeps its previous typeface.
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
