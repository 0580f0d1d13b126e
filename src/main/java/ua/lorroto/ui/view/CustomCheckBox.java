/*
 * Combines a label and a checkbox, inflated from a layout, into one vertical widget that toggles
 * the box when any part of it is clicked. The constructor reads the text, color and size from the
 * CustomCheckBox styleable attributes. Checked-state changes from the inner box go to a listener
 * that receives this wrapper instead of the inner CheckBox.
 */
package ua.lorroto.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import ua.lorroto.R;

public class CustomCheckBox extends LinearLayout implements CheckBox.OnCheckedChangeListener {

    private TextView mTextView;
    private CheckBox mCheckBoxView;
    private OnCustomCheckedChangeListener onCustomCheckedChangeListener;

    public CustomCheckBox(Context context) {
        // Delegates with null attributes, so no styled values are found and the label starts
        // empty.
        this(context, null);
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.custom_check_box, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CustomCheckBox);

        mTextView = (TextView) findViewById(R.id.message_view);
        mCheckBoxView = (CheckBox) findViewById(R.id.check_box_view);

        // Attributes are read by index within R.styleable.CustomCheckBox: 0 is the text resource,
        // 1 the color resource and 2 the size. A value of 0 means unset. Missing text becomes an
        // empty string, while a missing color or size keeps the layout's own value.
        int textResourceId = typedArray.getResourceId(0, 0);
        mTextView.setText(textResourceId == 0 ? "" : context.getString(textResourceId));

        int colorResourceId = typedArray.getResourceId(1, 0);
        if (colorResourceId != 0) {
            mTextView.setTextColor(getResources().getColor(colorResourceId));
        }

        float textSize = typedArray.getDimension(2, 0);
        // Recycled after the last read, so the TypedArray must not be used past this point.
        typedArray.recycle();
        if (textSize != 0) {
            // getDimension already converts to pixels, so the size is applied in PX units to avoid
            // scaling it a second time.
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the inner box fires its checked-change callback, so clicks on the label
                // also reach the listener.
                mCheckBoxView.setChecked(!mCheckBoxView.isChecked());
            }
        });
    }

    public boolean isChecked() {
        return mCheckBoxView.isChecked();
    }

    public void setChecked(boolean checked) {
        mCheckBoxView.setChecked(checked);
    }

    public void setOnCheckedChangeListener(OnCustomCheckedChangeListener listener) {
        onCustomCheckedChangeListener = listener;
        // The inner box is registered only here, so onCheckedChanged never runs before this call.
        // Passing null keeps the registration and only stops the forwarding.
        mCheckBoxView.setOnCheckedChangeListener(this);
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public CharSequence getText() {
        return mTextView.getText();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (onCustomCheckedChangeListener != null)
            onCustomCheckedChangeListener.onCustomCheckedChanged(this, isChecked);
    }

    public interface OnCustomCheckedChangeListener {
        void onCustomCheckedChanged(CustomCheckBox checkBox, boolean isChecked);
    }
}
