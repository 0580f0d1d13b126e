/*
 * Shows a RecyclerView list of fuel prices, one row per FuelPrice in the base adapter's object
 * list, and reports a tapped row to an OnFuelPriceListener. onCreateViewHolder inflates a row, and
 * ButterKnife binds its views. onBindViewHolder passes the position and item to ViewHolder.bind,
 * which sets the top line, the icon, the formatted price and the click handler.
 */
package ua.lorroto.ui.dialog.fuel;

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
import ua.lorroto.database.entity.FuelPrice;
import ua.lorroto.ui.base.adapter.BaseRecyclerViewAdapter;
import ua.lorroto.ui.fuel.FuelHelper;

public class FuelPriceAdapter extends BaseRecyclerViewAdapter<FuelPrice, FuelPriceAdapter.ViewHolder> {

    private OnFuelPriceListener onFuelPriceListener;
    /**
     * Always two decimals and at least one integer digit: 25.5 becomes 25.50, and 7 becomes 7.00.
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    /**
     * The holder is an inner, non-static class, so bind can use the adapter's df and listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected View itemView;

        @Bind(R.id.selected_price)
        protected TextView selectedPriceView;
        @Bind(R.id.top_line)
        protected View topLineView;
        @Bind(R.id.icon)
        protected ImageView iconView;

        public ViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;

            ButterKnife.bind(this, itemView);
        }

        public void bind(int pos, final FuelPrice fuelPrice){
            // Only the first row shows the top line. INVISIBLE keeps the line's space, so the row
            // layout does not shift.
            topLineView.setVisibility((pos == 0) ? View.VISIBLE : View.INVISIBLE);
            iconView.setImageResource(getFuelIconResId(fuelPrice.getType()));
            selectedPriceView.setText(df.format(fuelPrice.getPrice()));
            // A new listener is set on every bind, so a recycled holder reports the FuelPrice it
            // shows now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onFuelPriceListener != null) {
                        onFuelPriceListener.onFuelPriceClick(fuelPrice);
                    }
                }
            });
        }

        public int getFuelIconResId(int fuelTypeId) {
            return FuelHelper.getFuelIconResId(fuelTypeId);
        }
    }

    public FuelPriceAdapter(Context context, OnFuelPriceListener onFuelPriceListener) {
        super(context);

        this.onFuelPriceListener = onFuelPriceListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = inflater.inflate(R.layout.item_fuel_price_in_dialog, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FuelPrice fuelPrice = getObjects().get(position);
        holder.bind(position, fuelPrice);
    }

}
