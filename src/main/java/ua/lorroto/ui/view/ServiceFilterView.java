/*
 * Shows a fixed, horizontally scrolling row of nine service filters that the user can toggle on
 * and off in any combination. Every constructor calls init, which inflates one item per service
 * type with its name and green icon and attaches a touch handler. A tap moves the type's code in
 * or out of selectedServiceTypeIds, swaps the item's background, margin and icon, plays a bubble
 * animation and, when that ends, passes the whole list to the OnSelectListener.
 */
package ua.lorroto.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ua.lorroto.R;
import ua.lorroto.models.enums.ServiceType;
import ua.lorroto.utils.AnimationHelper;
import ua.lorroto.utils.SizeUtility;

public class ServiceFilterView extends HorizontalScrollView {
    /**
     * Margin around the unselected white background; the selected green one uses 3 dp, so it grows
     * by 3 dp on every side when picked.
     */
    private static final int DEFAULT_BG_MARGIN_IN_DP = 6;
    private static final int SELECTED_BG_MARGIN_IN_DP = 3;

    private OnSelectListener mOnSelectListener;
    /**
     * Codes of the selected service types in the order they were picked; empty after init.
     */
    private ArrayList<Integer> selectedServiceTypeIds;

    public ServiceFilterView(Context context) {
        super(context);

        init();
    }

    public ServiceFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ServiceFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * Public, so a later call rebuilds the row and clears every selection, replacing the old
     * content because a HorizontalScrollView holds a single child.
     */
    public void init() {
        selectedServiceTypeIds = new ArrayList<>();
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // This list fixes the left-to-right order of the items; names are looked up by code, not
        // by position here.
        ArrayList<ServiceType> serviceTypes = new ArrayList<>();
        serviceTypes.add(ServiceType.PRIDE);
        serviceTypes.add(ServiceType.TOILET);
        serviceTypes.add(ServiceType.MARKET);
        serviceTypes.add(ServiceType.CAFE);
        serviceTypes.add(ServiceType.CAR_WASH);
        serviceTypes.add(ServiceType.WI_FI);
        serviceTypes.add(ServiceType.ELECTRIC_FUELING);
        serviceTypes.add(ServiceType.ELECTRIC_FUELING_IMPULSE);
        serviceTypes.add(ServiceType.BURGERS);

        // The names are listed in the order of the ServiceType codes, from 1.
        String[] names = getResources().getStringArray(R.array.service_types);
        for (int j = 0; j < serviceTypes.size(); j++) {
            ServiceType serviceType = serviceTypes.get(j);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_service_filter, this, false);

            ImageView icon = findViewById(view, R.id.icon);
            // Every item starts with its green, unselected icon.
            setIcon(serviceType, true, icon);
            ((TextView) findViewById(view, R.id.name)).setText(names[serviceType.get() - 1]);
            ImageView background = findViewById(view, R.id.background);
            setOnTouchListener(serviceType, view, background);
            linearLayout.addView(view);
        }
        removeAllViews();
        addView(linearLayout);
    }

    /**
     * Types are matched by code; true picks the green unselected icon and false the white one
     * drawn on the green selected background. A type not listed leaves the icon unchanged.
     */
    private void setIcon(ServiceType serviceType, boolean isDefaultIcon, ImageView icon) {
        if (serviceType.get() == ServiceType.WI_FI.get()) {
            icon.setImageResource(isDefaultIcon ? R.drawable.ic_wifi_green : R.drawable.ic_wifi_white);
        } else if (serviceType.get() == ServiceType.CAFE.get()) {
            icon.setImageResource(isDefaultIcon ? R.drawable.ic_cafe_green : R.drawable.ic_cafe_white);
        } else if (serviceType.get() == ServiceType.PRIDE.get()) {
            icon.setImageResource(isDefaultIcon ? R.drawable.ic_pride_green : R.drawable.ic_pride_white);
        } else if (serviceType.get() == ServiceType.CAR_WASH.get()) {
            icon.setImageResource(isDefaultIcon ? R.drawable.ic_car_wash_green : R.drawable.ic_car_wash_white);
        } else if (serviceType.get() == ServiceType.TOILET.get()) {
            icon.setImageResource(isDefaultIcon ? R.drawable.ic_toilet_green : R.drawable.ic_toilet_white);
        } else if (serviceType.get() == ServiceType.MARKET.get()) {
            icon.setImageResource(isDefaultIcon ? R.drawable.ic_market_green : R.drawable.ic_market_white);
        } else if (serviceType.get() == ServiceType.ELECTRIC_FUELING.get()) {
            icon.setImageResource(isDefaultIcon ? R.drawable.ic_charge_green : R.drawable.ic_charge_white);
        } else if (serviceType.get() == ServiceType.ELECTRIC_FUELING_IMPULSE.get()) {
            icon.setImageResource(isDefaultIcon ? R.drawable.ic_quick_charge_green : R.drawable.ic_quick_charge_white);
        } else if (serviceType.get() == ServiceType.BURGERS.get()) {
            icon.setImageResource(isDefaultIcon ? R.drawable.ic_burger_green : R.drawable.ic_burger_white);
        }
    }

    private void setOnTouchListener(final ServiceType serviceType, final View serviceView, final ImageView background) {
        serviceView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger lift toggles; other events are consumed so the item keeps
                // receiving the gesture, except ACTION_OUTSIDE, which is passed on.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ImageView icon = findViewById(serviceView, R.id.icon);

                    // Example: tapping CAFE with nothing selected turns it green with a 3 dp
                    // margin and white icon and adds its code; tapping again restores white, 6 dp
                    // and the green icon and removes the code.
                    if (!selectedServiceTypeIds.contains(serviceType.get())) {
                        setBackground(background, R.drawable.bg_green_rounded);
                        changeMargin(background, SELECTED_BG_MARGIN_IN_DP);
                        setIcon(serviceType, false, icon);
                        selectedServiceTypeIds.add(serviceType.get());
                    } else if (selectedServiceTypeIds.contains(serviceType.get())) {
                        setBackground(background, R.drawable.bg_white_rounded);
                        changeMargin(background, DEFAULT_BG_MARGIN_IN_DP);
                        setIcon(serviceType, true, icon);
                        // Boxing the code makes ArrayList use remove(Object), deleting that value;
                        // an int argument would remove by index instead.
                        selectedServiceTypeIds.remove(new Integer(serviceType.get()));
                    }

                    // The listener is told only after the animation ends and is handed the field
                    // itself, so it sees the selection as it stands then, and later taps keep
                    // changing that same list.
                    Animation animation = AnimationHelper.startBubbleAnimation(serviceView);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (mOnSelectListener != null) {
                                mOnSelectListener.onSelectServiceType(selectedServiceTypeIds);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Converts the dp value to pixels and applies it to all four sides; the view must sit in a
     * RelativeLayout, or the cast throws ClassCastException.
     */
    private void changeMargin(View view, int marginInDp) {
        int marginInPx = SizeUtility.dipToPixels(getContext(), marginInDp);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(marginInPx, marginInPx, marginInPx, marginInPx);
        view.setLayoutParams(params);
    }

    /**
     * View.setBackground exists only from API 16 (Jelly Bean), so older devices get
     * setBackgroundDrawable; the annotation silences the lint warning about the newer call.
     */
    @SuppressLint("NewApi")
    private void setBackground(View view, int drawableResId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(getResources().getDrawable(drawableResId));
        } else {
            view.setBackground(getResources().getDrawable(drawableResId));
        }
    }

    /**
     * Unchecked cast whose type comes from the assignment target; a mismatch fails there with
     * ClassCastException.
     */
    public <T> T findViewById(View parentView, int viewId) {
        return (T) parentView.findViewById(viewId);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    /**
     * Receives the codes of every selected type, or an empty list when none is selected.
     */
    public interface OnSelectListener {
        void onSelectServiceType(ArrayList<Integer> serviceTypeIds);
    }
}
