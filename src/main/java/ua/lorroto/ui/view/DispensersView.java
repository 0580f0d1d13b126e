/*
 * Renders dispenser names as a horizontally scrolling row of round labels and tracks the selected
 * label in currentDispenserView. setDispensersName rebuilds the row and preselects the label whose
 * text equals the given id. A tap moves the highlight and plays a bubble animation. When the
 * animation ends, the new selection is reported by its text to the OnDispenserListener.
 * getSelectedDispenser reads the name straight from the highlighted label.
 */
package ua.lorroto.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ua.lorroto.R;
import ua.lorroto.utils.AnimationHelper;

public class DispensersView extends HorizontalScrollView {

    /**
     * Highlighted label, or null when nothing is selected. The selected name is always read from
     * its text and is not stored separately.
     */
    private TextView currentDispenserView;
    private OnDispenserListener onDispenserListener;

    public DispensersView(Context context) {
        super(context);
    }

    public DispensersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DispensersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DispensersView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setDispensersName(List<String> dispensersName, String selectedDispenserId) {
        buildView(getContext(), dispensersName, selectedDispenserId);
    }

    public String getSelectedDispenser() {
        // Returns an empty string, not null, when no label is selected.
        return currentDispenserView == null
                ? ""
                : String.valueOf(currentDispenserView.getText());
    }

    public void setOnDispenserListener(OnDispenserListener onDispenserListener) {
        this.onDispenserListener = onDispenserListener;
    }

    private void buildView(Context context, List<String> dispensersName, String selectedDispenserId) {
        // Cleared first so a rebuilt row never points at a label from the previous row, and so an
        // empty list leaves no selection.
        currentDispenserView = null;
        if (dispensersName == null || dispensersName.isEmpty()) {
            removeAllViews();
            return;
        }

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater li = LayoutInflater.from(context);

        for (int i = 0; i < dispensersName.size(); i++) {
            String dispenserName = dispensersName.get(i);
            View view = li.inflate(R.layout.view_dispenser, this, false);
            TextView dispenserNameView = (TextView) view.findViewById(R.id.dispenser_name);
            dispenserNameView.setText(dispenserName);
            // Matching uses the exact name. If several names equal the id, each gets the pressed
            // background but only the last becomes current.
            if (selectedDispenserId != null && dispenserName.equals(selectedDispenserId)) {
                dispenserNameView.setBackgroundResource(R.drawable.nc_circle_press);
                currentDispenserView = dispenserNameView;
            }

            // The handler goes on the whole item view, while the highlight is drawn on its inner
            // label.
            setOnTouchListener(view, dispenserNameView);

            linearLayout.addView(view);
        }

        removeAllViews();
        addView(linearLayout);
        invalidate();
    }

    private void setOnTouchListener(View view, TextView dispenserNameView) {
        view.setOnTouchListener((v, event) -> {
            boolean result = true;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (currentDispenserView != null) {
                    // Tapping the dispenser that is already selected changes nothing and sends no
                    // callback. Names are compared here, not views.
                    if (currentDispenserView.getText().equals(dispenserNameView.getText())) {
                        return result;
                    }
                    currentDispenserView.setBackgroundResource(R.drawable.nc_circle);
                }
                dispenserNameView.setBackgroundResource(R.drawable.nc_circle_press);
                currentDispenserView = dispenserNameView;
                // The listener fires from onAnimationEnd, so it learns of the change only after
                // the bubble animation finishes. getSelectedDispenser then returns whichever label
                // is current at that moment.
                Animation animation = AnimationHelper.startBubbleAnimation(view);
                animation.setAnimationListener(new AppAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (onDispenserListener != null) {
                            onDispenserListener.onDispenserChange(getSelectedDispenser());
                        }
                    }
                });
            } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                // For ACTION_OUTSIDE the handler returns false so the event is not consumed. Every
                // other action is consumed.
                result = false;
            }
            return result;
        });
    }

    public interface OnDispenserListener {
        void onDispenserChange(String selectedDispenser);
    }
}
