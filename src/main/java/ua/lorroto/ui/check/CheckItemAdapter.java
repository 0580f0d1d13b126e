/*
 * Renders each transaction of a check as a list row, reusing row views through a ViewHolder stored
 * as the view's tag. Rows alternate between two background frames, and the last row shows a bottom
 * delimiter only when its position is odd. Each row shows the description, unit price times
 * quantity, the line sum and a signed, colored bonus.
 */
package ua.lorroto.ui.check;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;

import ua.lorroto.R;
import ua.lorroto.database.entity.Transaction;
import ua.lorroto.ui.base.adapter.BaseListAdapter;
import ua.lorroto.utils.UiHelper;

public class CheckItemAdapter extends BaseListAdapter<Transaction> {

    private Context context;
    private DecimalFormat df;
    private DecimalFormat dfBonus;

    public CheckItemAdapter(Context context) {
        super(context);
        this.context = context;
        this.df = new DecimalFormat("0.00");
        this.dfBonus = new DecimalFormat("+0.00;-0.00");
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
    	Transaction item = getItem(position);
        ViewHolder holder;

        // A new row is inflated and its views cached only when no recycled view is offered;
        // otherwise the holder kept in the tag is reused.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_check_item, parent, false);
            holder = new ViewHolder();
            assert view != null;
            holder.rootItemLayout = findViewById(view, R.id.root_item_layout);
            holder.name = (TextView) findViewById(view, R.id.name);
            holder.cost = (TextView) findViewById(view, R.id.cost);
            holder.sum = (TextView) findViewById(view, R.id.sum);
            holder.bonus = (TextView) findViewById(view, R.id.bonus);
            holder.bottomDelimiter = findViewById(view, R.id.bottom_delimiter);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        UiHelper.setBackground(holder.rootItemLayout, context,
                               position % 2 == 0 ? R.drawable.gray_frame
                                                 : R.drawable.check_middle_frame);
        // Example: with 4 rows the last is position 3, which is odd, so its delimiter is visible;
        // with 3 rows the last is position 2, which is even, so it stays invisible.
        holder.bottomDelimiter.setVisibility(getCount()-1 == position && position % 2 != 0 ? View.VISIBLE : View.INVISIBLE);

        setDataToItem(holder, item);

        return view;
    }

    private void setDataToItem(ViewHolder holder, Transaction item) {
        // An empty description leaves the name view's text unchanged.
        if (!TextUtils.isEmpty(item.getDescription())) {
            holder.name.setText(item.getDescription());
        }
        double count = item.getCount();
        // Unit price is sum divided by count, and a whole count prints without decimals. Example:
        // sum 50 and count 2 give "25.00 × 2"; sum 30 and count 1.5 give "20.00 × 1.50".
        String costText = df.format(item.getSum() / count) + " \u00d7 " +
                (count == Math.round(count) ? (int)count : df.format(count));

        holder.cost.setText(costText);
        holder.sum.setText(df.format(item.getSum()));
        holder.bonus.setText(dfBonus.format(item.getBonusAmount()));
        boolean isIncrease = item.getBonusOperationType() == Transaction.BonusOperationType.INCREASE.get();

        // The displayed bonus is signed by operation type: non-INCREASE amounts are negated, so
        // 2.5 shows as "-2.50" in the decrease color, while zero uses the increase color.
        Double bonusAmount = isIncrease ? item.getBonusAmount() : -item.getBonusAmount();
        holder.bonus.setText(dfBonus.format(bonusAmount));
        holder.bonus.setTextColor(ContextCompat.getColor(context,
                bonusAmount >= 0 ? R.color.wog_increase : R.color.wog_decrease));
    }

    private static class ViewHolder {
        private View rootItemLayout;
        private TextView name;
        private TextView cost;
        private TextView sum;
        private TextView bonus;
        private View bottomDelimiter;
    }
}
