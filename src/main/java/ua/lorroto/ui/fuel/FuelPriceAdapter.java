/*
 * Shows one row per FuelPriceComposition with the fuel icon, a selected price and an online price,
 * each formatted to two decimals. The adapter inflates item_fuel_price and hands each item to its
 * inner ViewHolder, which uses the adapter's formatter, context and MainActivity. Tapping the
 * online-price area either advances the MainActivity tutorial or opens an informational
 * MessageDialog.
 */
package ua.lorroto.ui.fuel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.text.DecimalFormat;

import ua.lorroto.R;
import ua.lorroto.models.FuelPriceComposition;
import ua.lorroto.models.enums.FuelType;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.base.adapter.BaseRecyclerViewAdapter;
import ua.lorroto.ui.dialog.DialogLauncher;
import ua.lorroto.ui.dialog.MessageDialog;
import ua.lorroto.utils.TutorialHelper;

public class FuelPriceAdapter extends BaseRecyclerViewAdapter<FuelPriceComposition, FuelPriceAdapter.ViewHolder> {
    /**
     * Always shows two fraction digits, e.g. 31.5 becomes "31.50" and 31.456 becomes "31.46". One
     * instance is shared by all holders.
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    /**
     * May be null, in which case the online-price click does nothing.
     */
    private MainActivity activity;

    public FuelPriceAdapter(Context context, MainActivity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = inflater.inflate(R.layout.item_fuel_price, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FuelPriceAdapter.ViewHolder viewHolder, int i) {
        FuelPriceComposition o = getObjects().get(i);
        viewHolder.bind(o);
    }

    /**
     * Non-static so that bind can use the adapter's df, activity and getContext().
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.icon)
        protected ImageView iconView;

        @Bind(R.id.selected_price)
        protected TextView selectedPriceView;

        @Bind(R.id.online_price)
        protected TextView onlinePriceView;

        @Bind(R.id.online_price_layout)
        protected View onlinePriceLayout;

        @Bind(R.id.online_price_info)
        protected View onlinePriceInfoView;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(FuelPriceComposition fuelPriceComposition) {
            iconView.setImageResource(getFuelIconResId(fuelPriceComposition.getFuelType()));

            Double selectedPrice = fuelPriceComposition.getSelectedPrice();
            // A missing price is shown as a dash rather than a formatted zero.
            selectedPriceView.setText(selectedPrice == null ? "-" : df.format(selectedPrice));

            Double onlinePrice = fuelPriceComposition.getOnlinePrice();
            onlinePriceView.setText(onlinePrice == null ? "-" : df.format(onlinePrice));

            int type = fuelPriceComposition.getFuelType();
            // LPG and 95E+ rows have no online-price explanation, so their info marker is hidden
            // and the click area is disabled.
            boolean isNotHaveOnlinePriceInfo = type == FuelType.FUEL_LPGM.get() || type == FuelType.FUEL_95E_PLUS.get();

            // INVISIBLE rather than GONE keeps the marker's space in the row layout.
            onlinePriceInfoView.setVisibility(isNotHaveOnlinePriceInfo ? View.INVISIBLE : View.VISIBLE);
            // Holders are recycled, so the listener must be cleared with null here. Without that,
            // a row reused for LPG would keep the listener set for an earlier fuel type.
            onlinePriceLayout.setOnClickListener(isNotHaveOnlinePriceInfo ? null : new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (activity != null) {
                        TutorialHelper helper = activity.getTutorialHelper();
                        // While the fuel-amount tutorial is active, the tap goes to the tutorial
                        // instead of opening the dialog.
                        if (helper != null && helper.getTutorialType() == TutorialHelper.TYPE_FUEL_AMOUNT) {
                            helper.onTutorialViewClick();
                        } else {
                            String messageText = getContext().getString(R.string.fuel_price_info_text);
                            DialogLauncher.show(activity, MessageDialog.newInstance(messageText), MessageDialog.TAG);
                        }
                    }
                }
            });
        }

        public int getFuelIconResId(int fuelType) {
            return FuelHelper.getFuelIconResId(fuelType);
        }
    }
}
