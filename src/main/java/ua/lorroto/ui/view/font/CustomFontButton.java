/*
 * Loads a font file from the app's assets and applies it to a button when the button is created.
 * Without attributes the default type's path is used. With attributes, checkAttr reads the
 * CustomFont value, FontHelper turns it into an asset path, and setTypeface loads it.
 */
package ua.lorroto.ui.view.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import ua.lorroto.R;

public class CustomFontButton extends Button {

    public CustomFontButton(Context context) {
        super(context);

        setTypeface(context, FontHelper.getFontPath(FontHelper.TYPE_DEFAULT));
    }

    public CustomFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        checkAttr(context, attrs);
    }

    public CustomFontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        checkAttr(context, attrs);
    }

    private void checkAttr(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomFont);

        String fontPath = FontHelper.getFontPath(FontHelper.TYPE_DEFAULT);

        // Index 0 is the first attribute of the CustomFont styleable. When it is absent, the
        // default path set above stays; an unknown number falls back inside FontHelper.
        if (a != null && a.hasValue(0)) {
            int fontType = a.getInteger(0, 0);
            fontPath = FontHelper.getFontPath(fontType);
        }
        a.recycle();

        setTypeface(context, fontPath);
    }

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
