/*
 * Shows a horizontally scrolling row of drink types, each with an icon and a title, and lets the
 * user toggle one of them as a filter. init builds the row from scratch on each call and replaces
 * any earlier content. The transaction list only decides whether the row appears at all and
 * whether its items react to touch. A touch handler on each item keeps the highlighted item in
 * mCurrentView. It reports the chosen type code, or -1 when the selection is cleared, to the
 * listener set through setOnSelectListener.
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

import java.util.ArrayList;
import java.util.List;

import ua.lorroto.R;
import ua.lorroto.database.entity.Transaction;
import ua.lorroto.ui.transaction.OnCoffeeTypeTouch;

public class CoffeeTypesView extends HorizontalScrollView {
    /**
     * Type codes matched against the values from Transaction.getCoffeeTypeInt(). COFFEE_DEFAULT is
     * not among the items that init builds.
     */
    public static final int COFFEE_DEFAULT = 904;
    public static final int EXPRESSO = 905;
    public static final int KAPUCHINO_XXL = 909;
    public static final int CHOKO = 910;
    public static final int KAPUCHINO_LATE = 913;
    private List<Integer> coffeeTypesList;
    private OnCoffeeTypeTouch mOnSelectListener;
    /**
     * Background view of the highlighted item, or null when nothing is selected. All item touch
     * handlers share it, so selecting one item can unhighlight the previous one.
     */
    private View mCurrentView;

    public CoffeeTypesView(Context context) {
        super(context);
    }

    public CoffeeTypesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoffeeTypesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(List<Transaction> transactions) {
        // With no transactions the row is emptied and no items are built.
        if (transactions == null || transactions.isEmpty()) {
            removeAllViews();
            return;
        }

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        coffeeTypesList = new ArrayList<>();

        // Collects each distinct type code in first-seen order and skips COFFEE_DEFAULT. For
        // example, codes 905, 909, 905, 904 give [905, 909].
        for (Transaction transaction: transactions) {
            if (!coffeeTypesList.contains(transaction.getCoffeeTypeInt()) &&
                    transaction.getCoffeeTypeInt() != COFFEE_DEFAULT) {
                coffeeTypesList.add(transaction.getCoffeeTypeInt());
            }
        }

        // The row always lists these four types in this order, whatever types appear in the
        // transactions.
        int[] coffList = new int[]{EXPRESSO, KAPUCHINO_XXL, CHOKO, KAPUCHINO_LATE};

        for (int i = 0; i < coffList.length; i++) {
            LayoutInflater li = LayoutInflater.from(getContext());
            // This view is passed as parent only to resolve layout parameters. attachToRoot is
            // false because each item goes into linearLayout instead.
            View view = li.inflate(R.layout.view_fuel_wallet, this, false);

            setData(coffList[i], view, transactions.size());

            linearLayout.addView(view);
        }

        // The old content is removed only after the new row is complete. HorizontalScrollView
        // holds a single child, so the previous row must go before addView.
        removeAllViews();
        addView(linearLayout);
    }

    private void setData(int coffeType, View view, int transactionCount) {
        ImageView icon = findViewById(view, R.id.fuel_icon);
        TextView fuelLiters = findViewById(view, R.id.fuel_liters);
        View fuelView = findViewById(view, R.id.selected_fuel);

        icon.setImageResource(getDrawableByType(coffeType));
        fuelLiters.setText(getStringByType(coffeType));

        // Items get a touch handler only when there is more than one transaction. With a single
        // transaction the row is display only.
        if (transactionCount > 1) {
            setOnTouchListener(coffeType, fuelView);
        }
    }

    /**
     * With no selection, a tap highlights the item. Tapping the highlighted item clears it, and
     * tapping a different item moves the highlight there. Only ACTION_UP acts, and returning true
     * consumes every event so the item receives the whole gesture.
     */
    private void setOnTouchListener(int coffeType, View fuelView) {
        fuelView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Resources resources = getContext().getResources();

                if (mCurrentView == null){
                    fuelView.setBackgroundColor(resources
                            .getColor(R.color.bg_color));
                    mCurrentView = fuelView;
                }
                else if (mCurrentView.equals(fuelView)){
                    fuelView.setBackgroundColor(resources
                            .getColor(android.R.color.transparent));
                    mCurrentView = null;
                }
                else {
                    mCurrentView.setBackgroundColor(resources
                            .getColor(android.R.color.transparent));
                    fuelView.setBackgroundColor(resources
                            .getColor(R.color.bg_color));
                    mCurrentView = fuelView;
                }

                // The report follows the new state. Tapping CHOKO once sends 910, and tapping it
                // again sends -1.
                if (mOnSelectListener != null) {
                    if (mCurrentView != null) {
                        mOnSelectListener.onSelectTypeCoffee(coffeType);
                    }
                    else {
                        mOnSelectListener.onSelectTypeCoffee(-1);
                    }
                }
            }
            return true;
        });
    }

    @SuppressWarnings("unchecked")
    public <T> T findViewById(View parentView, int viewId) {
        return (T) parentView.findViewById(viewId);
    }

    public void setOnSelectListener(OnCoffeeTypeTouch onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    /**
     * An unknown code gives an empty title.
     */
    private String getStringByType(int fuelType) {
        String title = "";
        switch (fuelType) {
            case CoffeeTypesView.COFFEE_DEFAULT: {
                title = getResources().getString(R.string.coffee_type_default);
                break;
            }
            case CoffeeTypesView.EXPRESSO: {
                title = getResources().getString(R.string.coffee_type_expresso);
                break;
            }
            case CoffeeTypesView.KAPUCHINO_XXL: {
                title = getResources().getString(R.string.coffee_type_kapychino_xxl);
                break;
            }
            case CoffeeTypesView.CHOKO: {
                title = getResources().getString(R.string.coffee_type_shokochino);
                break;
            }
            case CoffeeTypesView.KAPUCHINO_LATE: {
                title = getResources().getString(R.string.coffee_type_kapuchino_late);
                break;
            }
        }
        return title;
    }

    /**
     * An unknown code gives 0, which is no resource id. COFFEE_DEFAULT shares the espresso icon.
     */
    private int getDrawableByType(int coffeeType) {
        int drawable = 0;
        switch (coffeeType) {
            case COFFEE_DEFAULT : {
                drawable = R.drawable.espresso_icon;
                break;
            }
            case EXPRESSO: {
                drawable = R.drawable.espresso_icon;
                break;
            }
            case KAPUCHINO_XXL: {
                drawable = R.drawable.xxl_cofee_icon;
                break;
            }
            case CHOKO: {
                drawable = R.drawable.hot_chokolate_icon;
                break;
            }
            case KAPUCHINO_LATE: {
                drawable = R.drawable.flat_white_icon;
                break;
            }
        }
        return drawable;
    }
}
