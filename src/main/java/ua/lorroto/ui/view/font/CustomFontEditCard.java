/*
 * An edit field that applies an asset font when created and forces the caret to stay after the
 * last character. Font setup maps an integer type from the CustomFont attributes, or the default
 * type, to an asset path through FontHelper and loads it into a Typeface.
 */
package ua.lorroto.ui.view.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import ua.lorroto.R;

public class CustomFontEditCard extends EditText {

    public CustomFontEditCard(Context context) {
        super(context);

        setTypeface(context, FontHelper.getFontPath(FontHelper.TYPE_DEFAULT));
    }

    public CustomFontEditCard(Context context, AttributeSet attrs) {
        super(context, attrs);

        checkAttr(context, attrs);
    }

    public CustomFontEditCard(Context context, AttributeSet attrs, int defStyle) {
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

    // Keeps the cursor pinned to the end of the text.
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        CharSequence text = getText();
        // With null text there is no end to pin to, so the call goes straight to super.
        if (text != null) {
            // Any selection that is not collapsed at the end is replaced. For example, a tap at
            // offset 2 in "1234" reports (2,2), so setSelection(4,4) moves the caret. Only a
            // selection already at (length, length) reaches super.
            if (selStart != text.length() || selEnd != text.length()) {
                setSelection(text.length(), text.length());
                return;
            }
        }

        super.onSelectionChanged(selStart, selEnd);
    }
}
