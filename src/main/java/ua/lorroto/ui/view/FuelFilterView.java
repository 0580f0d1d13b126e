/*
 * Builds a fixed row of seven fuel types, each with an icon and a name from FuelHelper, where the
 * user can switch any number of types on and off as a filter. init runs from every constructor and
 * resets the selection. A tap toggles the type's id in selectedFuelTypeIds along with its
 * highlight, and plays a bubble animation. When the animation ends, the whole id list goes to the
 * OnSelectListener.
 */
package ua.lorroto.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ua.lorroto.R;
import ua.lorroto.models.enums.FuelType;
import ua.lorroto.ui.fuel.FuelHelper;
import ua.lorroto.utils.AnimationHelper;

public class FuelFilterView extends HorizontalScrollView {

    private OnSelectListener mOnSelectListener;
    /**
     * Ids of the highlighted fuel types, as returned by FuelType.get(), in the order they were
     * switched on. The listener receives this same list object.
     */
    private ArrayList<Integer> selectedFuelTypeIds;

    public FuelFilterView(Context context) {
        super(context);
        init();
    }

    public FuelFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FuelFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * This method is public, so calling it again rebuilds the row and clears every selection. The
     * old row is removed before the new one is added because HorizontalScrollView holds one child.
     */
    public void init() {
        selectedFuelTypeIds = new ArrayList<>();

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // The order of this list is the order of the items on screen.
        ArrayList<FuelType> fuels = new ArrayList<>();
        fuels.add(FuelType.FUEL_DPM);
        fuels.add(FuelType.FUEL_DPM_PLUS);
        fuels.add(FuelType.FUEL_92M);
        fuels.add(FuelType.FUEL_95);
        fuels.add(FuelType.FUEL_95M);
        fuels.add(FuelType.FUEL_100M);
        fuels.add(FuelType.FUEL_LPGM);

        for (int i = 0; i < fuels.size(); i++) {
            FuelType fuelType = fuels.get(i);
            // attachToRoot is false because the item goes into linearLayout, and this view only
            // supplies layout parameters.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_fuel_filter, this, false);

            setData(fuelType, view);

            linearLayout.addView(view);
        }

        removeAllViews();
        addView(linearLayout);
    }

    private void setData(FuelType fuelType, View view) {
        ImageView icon = findViewById(view, R.id.fuel_icon);
        View fuelView = findViewById(view, R.id.selected_fuel);

        // FuelHelper is looked up by the type's integer id, not by the enum itself.
        icon.setImageResource(FuelHelper.getFuelIconResId(fuelType.get()));
        ((TextView) findViewById(view, R.id.fuel_name)).setText(FuelHelper.getFuelNameByType(getContext(), fuelType.get()));

        // The handler is attached to the selected_fuel view, which is also the view whose
        // background shows the highlight.
        setOnTouchListener(fuelType, fuelView);
    }

    private void setOnTouchListener(FuelType fuelType, View fuelView) {
        fuelView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = true;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Resources resources = getContext().getResources();
                    // The tap toggles membership. With an empty list, tapping a type whose id is 3
                    // gives [3], and tapping it again gives [].
                    if (!selectedFuelTypeIds.contains(fuelType.get())) {
                        fuelView.setBackgroundColor(resources
                                .getColor(R.color.bg_color));
                        selectedFuelTypeIds.add(fuelType.get());
                    } else
                        if (selectedFuelTypeIds.contains(fuelType.get())) {
                            fuelView.setBackgroundColor(resources
                                    .getColor(android.R.color.transparent));
                            // The id is boxed so that List.remove(Object) removes the value.
                            // remove(int) would treat the id as an index.
                            selectedFuelTypeIds.remove(new Integer(fuelType.get()));

                        }


                    // The listener is called only when the animation ends, so it sees the list as
                    // it stands at that moment.
                    Animation animation = AnimationHelper.startBubbleAnimation(fuelView);
                    animation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (mOnSelectListener != null) {
                                mOnSelectListener.onSelectFuelType(selectedFuelTypeIds);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    // ACTION_OUTSIDE is left unconsumed, and all other actions return true.
                    result = false;
                }
                return result;
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <T> T findViewById(View parentView, int viewId) {
        return (T) parentView.findViewById(viewId);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void onSelectFuelType(ArrayList<Integer> fuelTypes);
    }
}
