/*
 * Shows fuel wallets as a horizontally scrolling row of items, each with a fuel-type icon and a
 * liters balance, and lets the user pick at most one of them. init rebuilds the row from a list,
 * and setData fills each item, attaching a touch handler only when there are two or more wallets.
 * All handlers share mCurrentView and report each change to the OnSelectListener with the chosen
 * wallet or null.
 */
package ua.lorroto.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ua.lorroto.R;
import ua.lorroto.database.entity.FuelWallet;
import ua.lorroto.ui.fuel.FuelHelper;

public class FuelWalletView extends HorizontalScrollView {
    private OnSelectListener mOnSelectListener;
    /**
     * Selection area of the highlighted item, or null when none is; shared by every item's touch
     * handler so that highlighting one item clears the other.
     */
    private View mCurrentView;

    public FuelWalletView(Context context) {
        super(context);
    }

    public FuelWalletView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FuelWalletView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null or empty list leaves the view empty; otherwise the whole row is built first and then
     * swapped in as the single child a HorizontalScrollView holds.
     */
    public void init(List<FuelWallet> fuelWallets) {
        if (fuelWallets != null && !fuelWallets.isEmpty()) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (FuelWallet fuelWallet : fuelWallets) {
                // This view is passed as parent only for layout parameters; false keeps the item
                // unattached so it can be added to the row.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.view_fuel_wallet, this, false);
                setData(fuelWallet, view, fuelWallets.size());
                linearLayout.addView(view);
            }
            removeAllViews();
            addView(linearLayout);
        } else {
            removeAllViews();
        }
    }

    private void setData(final FuelWallet fuelWallet, final View view, int countFuelWallet) {
        ImageView icon = findViewById(view, R.id.fuel_icon);
        TextView fuelLiters = findViewById(view, R.id.fuel_liters);
        final View fuelView = findViewById(view, R.id.selected_fuel);

        icon.setImageResource(FuelHelper.getFuelIconResId(fuelWallet.getType()));
        fuelLiters.setText(getContext().getString(R.string.liters_value, fuelWallet.getBalance()));

        // A lone wallet gets no touch handler, so it can never be selected.
        if (countFuelWallet > 1) {
            setOnTouchListener(fuelWallet, fuelView);
        }
    }

    private void setOnTouchListener(final FuelWallet fuelWallet,final View fuelView) {
        fuelView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch event is consumed, but only the finger lift changes selection.
                // Example: tapping A highlights A; tapping B clears A, highlights B and reports B;
                // tapping B again clears it and reports null.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Resources resources = getContext().getResources();
                    if (mCurrentView == null) {
                        fuelView.setBackgroundColor(resources.getColor(R.color.bg_color));
                        mCurrentView = fuelView;
                    } else if (mCurrentView.equals(fuelView)) {
                        fuelView.setBackgroundColor(resources.getColor(android.R.color.transparent));
                        mCurrentView = null;
                    } else {
                        mCurrentView.setBackgroundColor(resources.getColor(android.R.color.transparent));
                        fuelView.setBackgroundColor(resources.getColor(R.color.bg_color));
                        mCurrentView = fuelView;
                    }
                    if (mOnSelectListener != null) {
                        if (mCurrentView != null) {
                            mOnSelectListener.onSelectFuelWallet(fuelWallet);
                        } else {
                            mOnSelectListener.onSelectFuelWallet(null);
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Unchecked cast whose type comes from the assignment target, so a mismatch fails there with
     * ClassCastException.
     */
    public <T> T findViewById(View parentView, int viewId) {
        return (T) parentView.findViewById(viewId);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void onSelectFuelWallet(FuelWallet fuelWallet);
    }
}
