/*
 * Shows a mixed list of transactions and checks in a RecyclerView and narrows it with a filter
 * driven by one TransactionFilterData. Each item's order type picks the row layout and view
 * holder, and the holder's bind fills text, formatted amounts and alternating backgrounds.
 * getFilterData exposes the criteria object that ArrayFilter reads, and getFilter returns that
 * filter. Filtering copies the original items on a worker thread, keeps either the matching
 * transactions or the matching checks and totals their bonuses. publishResults then swaps the
 * shown list in and reports the count and totals to the OnArrayFilterListener.
 */
package ua.lorroto.ui.transaction;

import android.content.Context;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ua.lorroto.R;
import ua.lorroto.database.entity.Transaction;
import ua.lorroto.models.Check;
import ua.lorroto.models.OrderCombine;
import ua.lorroto.models.TransactionFilterData;
import ua.lorroto.ui.base.adapter.BaseRecyclerViewAdapter;
import ua.lorroto.ui.view.font.CustomFontTextView;
import ua.lorroto.utils.DateHelper;
import ua.lorroto.utils.dev.Logger;

class TransactionsAdapter extends BaseRecyclerViewAdapter<OrderCombine, RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Criteria read by ArrayFilter on every pass. It is the same object getFilterData returns, so
     * edits made there apply to the next filtering.
     */
    private TransactionFilterData mFilterData;
    /**
     * Called on each publish without a null check, so it must not be null.
     */
    private OnArrayFilterListener mOnArrayFilterListener;
    private ArrayFilter filter;

    /**
     * Also passed as the tag argument of onArrayFilterFinish.
     */
    public static final String TAG = TransactionsAdapter.class.getName();
    /**
     * May be null, in which case check rows ignore clicks.
     */
    private OnCheckItemClickListener onCheckItemClickListener;

    TransactionsAdapter(Context context, OnArrayFilterListener mOnArrayFilterListener,
                        OnCheckItemClickListener onCheckItemClickListener) {
        super(context);
        this.mContext = context;
        this.mFilterData = new TransactionFilterData();
        this.mOnArrayFilterListener = mOnArrayFilterListener;
        this.onCheckItemClickListener = onCheckItemClickListener;

        setNotifyOnChange(false);
    }

    /**
     * Lazily creates the single ArrayFilter, so every call returns the same instance.
     */
    public Filter getFilter() {
        if (this.filter == null) {
            this.filter = new ArrayFilter();
        }
        return this.filter;
    }

    /**
     * Returns the live criteria object, not a copy; changes take effect only on the next filter
     * run.
     */
    TransactionFilterData getFilterData() {
        return mFilterData;
    }

    /**
     * Reports the item's order type, which selects the row layout. Any exception while reading the
     * item, such as a position out of range, yields -1.
     */
    @Override
    public int getItemViewType(int position) {
        int orderType = -1;
        try {
            OrderCombine orderCombine = getObjects().get(position);
            orderType = orderCombine.getOrderType();
        } catch (Exception e) {
            // unknown position: keep -1
        }

        return orderType;
    }

    /**
     * Builds a transaction or check row for the two known view types. Any other type, including
     * the -1 from getItemViewType, returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case OrderCombine.TRANSACTION_TYPE:
                View itemV = inflater.inflate(R.layout.item_transaction, parent, false);
                viewHolder = new TransactionViewHolder(itemV);
                break;
            case OrderCombine.CHECK_TYPE:
                View item = inflater.inflate(R.layout.item_check, parent, false);
                viewHolder = new CheckViewHolder(item);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's view type and casts the item to match. This relies on
        // getItemViewType having given this holder the type of the same item.
        switch (holder.getItemViewType()) {
            case OrderCombine.TRANSACTION_TYPE:
                Transaction transaction = (Transaction) getObjects().get(position);
                ((TransactionViewHolder) holder).bind(position, transaction);
                break;

            case OrderCombine.CHECK_TYPE:
                Check check = (Check) getObjects().get(position);
                ((CheckViewHolder) holder).bind(position, check);
                break;
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Receives the clicked adapter position and the adapter's whole current item list viewed as
     * checks.
     */
    interface OnCheckItemClickListener {
        void onCheckItemClick(int position, ArrayList<Check> array);
    }

    /**
     * Row for one Transaction; its DecimalFormat is built once per holder and reused on each bind.
     */
    class TransactionViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.root_item_layout)
        LinearLayout rootItemLayout;

        @Bind(R.id.sum_layout)
        LinearLayout sumLayout;

        @Bind(R.id.description)
        TextView descriptionData;

        @Bind(R.id.date)
        TextView dateData;

        @Bind(R.id.sum)
        TextView sumData;

        @Bind(R.id.bonus)
        TextView bonusData;

        @Bind(R.id.bonus_title)
        CustomFontTextView bonusTitle;

        private DecimalFormat df;

        TransactionViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            // Gives two fractional digits in the default locale's format, e.g. 12.5 becomes 12.50
            // with a dot separator.
            df = new DecimalFormat("0.00");
        }

        /**
         * Fills the row from one transaction; position only decides the background shade.
         */
        public void bind(final int position, Transaction transaction) {
            // Even positions are white and odd ones use bg_list_item, so the rows alternate.
            rootItemLayout.setBackgroundColor(ContextCompat.getColor(
                    mContext, position % 2 == 0 ? R.color.white : R.color.bg_list_item));

            String description = transaction.getDescription();
            double sum = transaction.getSum();
            double bonus = transaction.getBonusAmount();
            int bonusOperationType = transaction.getBonusOperationType();
            Date date = transaction.getDate();
            String dateFormatted = DateHelper.getFormattedDate(date);
            int type = transaction.getType();

            // The sum block shows only for MONEY transactions; fuel and coffee rows show just the
            // bonus value.
            if (type == Transaction.Type.MONEY.get()) {
                sumLayout.setVisibility(View.VISIBLE);
            } else {
                sumLayout.setVisibility(View.GONE);
            }

            // An empty or null description falls back to the place name.
            if (!TextUtils.isEmpty(description)) {
                descriptionData.setText(description);
            } else {
                descriptionData.setText(transaction.getPlaceName());
            }
            // The caption depends on type first. MONEY always gets the generic bonus text. Other
            // types get the accrued or used text according to the operation direction, and an
            // unknown direction falls back to the generic text.
            if (type == Transaction.Type.MONEY.get()) {
                bonusTitle.setText(mContext.getResources().getString(R.string.trans_bonus_text));
            } else if (bonusOperationType == Transaction.BonusOperationType.INCREASE.get()) {
                bonusTitle.setText(mContext.getResources().getString(R.string.trans_accounted_text));
            } else if (bonusOperationType == Transaction.BonusOperationType.DECREASE.get()) {
                bonusTitle.setText(mContext.getResources().getString(R.string.trans_used_text));
            } else {
                bonusTitle.setText(mContext.getResources().getString(R.string.trans_bonus_text));
            }

            if (!TextUtils.isEmpty(dateFormatted)) {
                dateData.setText(dateFormatted);
            } else {
                dateData.setText("");
            }
            if (!TextUtils.isEmpty(String.valueOf(sum))) {
                sumData.setText(df.format(sum));
            }
            if (!TextUtils.isEmpty(String.valueOf(bonus))) {

                // Stays empty for a MONEY transaction whose operation is neither increase nor
                // decrease, and for any type other than the three handled below.
                String tempBonus = "";
                // For MONEY, the sign comes from the operation type, not from the value: bonus 15
                // with INCREASE shows "+15.00", and with DECREASE shows "-15.00".
                if (type == Transaction.Type.MONEY.get()) {
                    if (bonusOperationType == Transaction.BonusOperationType.INCREASE.get()) {
                        tempBonus = "+" + df.format(bonus);
                    } else if (bonusOperationType == Transaction.BonusOperationType.DECREASE.get()) {
                        tempBonus = "-" + df.format(bonus);
                    }
                } else if (type == Transaction.Type.FUEL.get()) {
                    tempBonus = df.format(bonus);
                    tempBonus = mContext.getString(R.string.transaction_fuel_value, tempBonus);
                } else if (type == Transaction.Type.COFFEE.get()) {
                    // Coffee counts are whole numbers. This local format shadows the holder's
                    // field and rounds half to even, so 2.5 shows as 2.
                    DecimalFormat df = new DecimalFormat("0");
                    tempBonus = df.format(bonus);
                    tempBonus = mContext.getString(R.string.transaction_coffee_value, tempBonus);
                }
                // The colour follows the operation direction for every type; any other direction
                // sets no colour.
                if (bonusOperationType == Transaction.BonusOperationType.INCREASE.get()) {
                    bonusData.setTextColor(ContextCompat.getColor(mContext, R.color.wog_increase));
                } else if (bonusOperationType == Transaction.BonusOperationType.DECREASE.get()) {
                    bonusData.setTextColor(ContextCompat.getColor(mContext, R.color.wog_decrease));
                }
                bonusData.setText(tempBonus);
            }
        }
    }


    /**
     * Row for one Check: df formats the sum with two decimals, and dfBonus always prints a sign.
     */
    class CheckViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.root_item_layout)
        View rootItemLayout;

        @Bind(R.id.number)
        TextView numberView;

        @Bind(R.id.gas_station_address)
        TextView gasStationAddress;

        @Bind(R.id.date)
        TextView dateView;

        @Bind(R.id.sum)
        TextView sumView;

        @Bind(R.id.bonus)
        TextView bonusView;

        private DecimalFormat df, dfBonus;

        CheckViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            df = new DecimalFormat("0.00");
            // Separate positive and negative patterns: 5 becomes "+5.00", -3.2 becomes "-3.20",
            // and 0 becomes "+0.00".
            dfBonus = new DecimalFormat("+0.00;-0.00");
        }

        public void bind(int position, final Check check) {
            rootItemLayout.setBackgroundColor(ContextCompat.getColor(
                    mContext, position % 2 == 0 ? R.color.white : R.color.bg_list_item));

            // The check number is inserted into the check_number string resource.
            String numberValue = mContext.getString(R.string.check_number, check.getNumber());
            numberView.setText(numberValue);

            gasStationAddress.setText(check.getPlaceName());

            // Checks show date and time, whereas transaction rows call DateHelper without a
            // pattern.
            String formattedDate = DateHelper.getFormattedDate(check.getDate(), "dd.MM.yyyy HH:mm");
            if (!TextUtils.isEmpty(formattedDate)) {
                dateView.setText(formattedDate);
            } else {
                dateView.setText("");
            }
            double sum = check.getSum();
            if (!TextUtils.isEmpty(String.valueOf(sum))) {
                sumView.setText(df.format(sum));
            }

            double bonus = check.getBonusAmount();
            bonusView.setText(dfBonus.format(bonus));
            // Zero counts as positive, so a 0 bonus is green and carries a plus sign.
            bonusView.setTextColor(ContextCompat.getColor(mContext, bonus >= 0
                    ? R.color.wog_green : R.color.wog_red));

            // The position is read with getAdapterPosition at click time, not at bind time. It can
            // be RecyclerView.NO_POSITION while a layout update is pending.
            rootItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCheckItemClickListener != null) {
                        onCheckItemClickListener.onCheckItemClick(getAdapterPosition(), convert(getObjects()));
                    }
                }
            });
        }

        /**
         * Returns the same list object under another element type, with no copy and no per-element
         * check. The list must be an ArrayList at runtime, or the cast throws ClassCastException.
         */
        ArrayList<Check> convert(List<OrderCombine> orderCombineList) {
            return (ArrayList) orderCombineList;
        }
    }

    /**
     * Filter calls performFiltering on a worker thread and publishResults on the UI thread, which
     * the two Logger lines report.
     */
    private class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            final MyFilterResults myResult = new MyFilterResults();
            // The originals are copied while holding lock, so the loop below walks a snapshot that
            // later changes to the original list cannot disturb.
            ArrayList<OrderCombine> allArray = getOriginalValues();
            ArrayList<OrderCombine> currentArrayList;

            synchronized (lock) {
                currentArrayList = new ArrayList<>(allArray);
            }

            ArrayList<OrderCombine> newValues = new ArrayList<>();
            // True when the criteria of the selected type are all unset, which lets every item of
            // that type through.
            boolean isEmptyFilter = false;
            // 0 - transactions, 1 - checks
            int orderCombineFilterType = OrderCombine.TRANSACTION_TYPE;
            // With no selected type, the pass keeps transactions only, and isEquals accepts every
            // one of them.
            if (mFilterData.getType() != null) {
                isEmptyFilter = isEmptyFilter(mFilterData.getType());
                // Only MONEY combined with the CHECK_LOCAL product type switches the pass to
                // checks. Every other combination keeps transactions, and items of the other kind
                // are always dropped.
                if(mFilterData.getType() == Transaction.Type.MONEY &&
                        mFilterData.getProductType() == Transaction.ProductType.CHECK_LOCAL) {
                    orderCombineFilterType = OrderCombine.CHECK_TYPE;
                }
            }

            // Example in transaction mode: matching INCREASE bonuses 10 and 5 and a DECREASE bonus
            // 3 give increaseSum 15 and decreaseSum 3, so the decrease total stays positive here.
            for (OrderCombine orderCombine : currentArrayList) {
                if (orderCombineFilterType == OrderCombine.TRANSACTION_TYPE && orderCombine.getOrderType() == OrderCombine.TRANSACTION_TYPE) {
                    Transaction transaction = (Transaction) orderCombine;

                    if (isEquals(transaction, isEmptyFilter)) {
                        newValues.add(orderCombine);
                        double bonus = transaction.getBonusAmount();
                        int bonusOperationType = transaction.getBonusOperationType();

                        // Transactions with another operation type stay in the list but add to
                        // neither sum.
                        if (bonusOperationType == Transaction.BonusOperationType.INCREASE.get()) {
                            myResult.increaseSum += bonus;
                        } else if (bonusOperationType == Transaction.BonusOperationType.DECREASE.get()) {
                            myResult.decreaseSum += bonus;
                        }
                    }
                } else if (orderCombineFilterType == OrderCombine.CHECK_TYPE && orderCombine.getOrderType() == OrderCombine.CHECK_TYPE) {
                    Check check = (Check) orderCombine;
                    if (isEquals(check, isEmptyFilter)) {
                        newValues.add(orderCombine);
                        double bonus = check.getBonusAmount();
                        // Checks without a number are listed but not totalled. Numbered checks
                        // split by sign, so bonuses 4, -1 and -2 give increaseSum 4 and
                        // decreaseSum -3, a negative total unlike transaction mode.
                        if (!TextUtils.isEmpty(check.getNumber())) {
                            if (bonus >= 0) {
                                myResult.increaseSum += bonus;
                            } else {
                                myResult.decreaseSum += bonus;
                            }
                        }
                    }
                }
            }

            // results.count equals the number of kept items, and both callbacks receive it. The
            // type and product type are captured here so the listener sees the criteria of this
            // pass.
            myResult.orderCombines = newValues;
            myResult.type = mFilterData.getType();
            myResult.productType = mFilterData.getProductType();
            results.values = myResult;
            results.count = newValues.size();

            Logger.d("performFiltering " + " isMainLooper: " + (Looper.myLooper() == Looper.getMainLooper()));

            return results;
        }

        /**
         * Checks are limited only by the money date range, and both ends are exclusive, so a check
         * dated exactly at the start or end is dropped. An empty filter keeps every check.
         */
        private boolean isEquals(Check check, boolean isEmptyFilter) {
            boolean isEquals = true;
            if (mFilterData != null && !isEmptyFilter) {
                if (mFilterData.getStartDateMoney() != null) {
                    if (mFilterData.getStartDateMoney().compareTo(check.getDate()) >= 0) {
                        isEquals = false;
                    }
                }
                if (mFilterData.getEndDateMoney() != null) {
                    if (mFilterData.getEndDateMoney().compareTo(check.getDate()) <= 0) {
                        isEquals = false;
                    }
                }
            }
            return isEquals;
        }


        /**
         * A transaction passes only when its type equals the selected type; with no selected type,
         * every transaction passes. For a matching type, an empty filter accepts at once.
         * Otherwise the fuel, coffee or money criteria apply, and types outside these three pass.
         */
        private boolean isEquals(Transaction transaction, boolean isEmptyFilter) {
            boolean isEquals = false;
            if (mFilterData != null && mFilterData.getType() != null) {
                int type = mFilterData.getType().get();
                Log.v("Filter1", "type: " + type);
                Log.v("Filter1", "type: " + transaction.getType());
                if (type == transaction.getType()) {
                    if(isEmptyFilter) {
                        isEquals = true;
                    } else {
                        // The fuel type test runs first because it may set the result to true. The
                        // date tests after it can only clear the result, so reordering them would
                        // let a type match override a date miss.
                        if (type == Transaction.Type.FUEL.get()) {

                            if (mFilterData.getFuelType() != null) {
                                if (mFilterData.getFuelType().get() == transaction.getFuelType()) {
                                    isEquals = true;
                                } else {
                                    isEquals = false;
                                }
                            } else {
                                isEquals = true;
                            }

                            if (mFilterData.getStartDateFuel() != null) {
                                if (mFilterData.getStartDateFuel().compareTo(transaction.getDate()) >= 0) {
                                    isEquals = false;
                                }
                            }
                            if (mFilterData.getEndDateFuel() != null) {
                                if (mFilterData.getEndDateFuel().compareTo(transaction.getDate()) <= 0) {
                                    isEquals = false;
                                }
                            }
                        } else if (type == Transaction.Type.COFFEE.get()) {

                            isEquals = true;

                            // Uses the same exclusive range as checks, with the coffee dates.
                            if (mFilterData.getStartDateCoffee() != null) {
                                if (mFilterData.getStartDateCoffee().compareTo(transaction.getDate()) >= 0) {
                                    isEquals = false;
                                }
                            }
                            if (mFilterData.getEndDateCoffee() != null) {
                                if (mFilterData.getEndDateCoffee().compareTo(transaction.getDate()) <= 0) {
                                    isEquals = false;
                                }
                            }


                            // An unset coffee type matches any coffee transaction.
                            if (mFilterData.getCoffeeType() != null && mFilterData.getCoffeeType()
                                    .get() != transaction.getCoffeeTypeInt()) {
                                isEquals = false;
                            }

                        } else if (type == Transaction.Type.MONEY.get()) {

                            // The product type is tested before the money dates, for the same
                            // ordering reason as fuel.
                            if (mFilterData.getProductType() != null) {
                                if (mFilterData.getProductType().get() == transaction.getProductType()) {
                                    isEquals = true;
                                } else {
                                    isEquals = false;
                                }
                            } else {
                                isEquals = true;
                            }

                            if (mFilterData.getStartDateMoney() != null) {
                                if (mFilterData.getStartDateMoney().compareTo(transaction.getDate()) >= 0) {
                                    isEquals = false;
                                }
                            }
                            if (mFilterData.getEndDateMoney() != null) {
                                if (mFilterData.getEndDateMoney().compareTo(transaction.getDate()) <= 0) {
                                    isEquals = false;
                                }
                            }
                        } else {
                            isEquals = true;
                        }
                    }
                }
            } else {
                isEquals = true;
            }
            return isEquals;
        }

        /**
         * True only when the selected type is COFFEE, MONEY or FUEL and that type's own criteria
         * are reported empty; any other type gives false.
         */
        private boolean isEmptyFilter(Transaction.Type type) {
            return (type.get() == Transaction.Type.COFFEE.get() && mFilterData.isEmptyCoffeeFilter()) ||
                    (type.get() == Transaction.Type.MONEY.get() && mFilterData.isEmptyMoneyFilter()) ||
                    (type.get() == Transaction.Type.FUEL.get() && mFilterData.isEmptyFuelFilter());
        }

        /**
         * Replaces the shown items with the filtered list. If an animation adapter exists, it is
         * refreshed with its start position reset to -1; otherwise this adapter is refreshed. The
         * listener is told last, after the new list is already set.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            MyFilterResults res = (MyFilterResults) results.values;

            setObjects(res.orderCombines);

            if (getAnimationAdapter() != null) {
                animationAdapter.setStartPosition(-1);
                animationAdapter.notifyDataSetChanged();
            } else {
                notifyDataSetChanged();
            }

            // Both callbacks run on every publish, including when nothing matched, which gives
            // count 0 and zero sums.
            mOnArrayFilterListener.onArrayFilterFinish(results.count, TAG);
            mOnArrayFilterListener.onSumChange(res.increaseSum, res.decreaseSum, res.type, res.productType, results.count);
            Logger.d("publishResults " + " isMainLooper: " + (Looper.myLooper() == Looper.getMainLooper()));
        }

        /**
         * Carries the kept items, bonus totals and criteria from the worker thread to
         * publishResults through FilterResults.values.
         */
        private class MyFilterResults {
            ArrayList<OrderCombine> orderCombines;
            double increaseSum = 0, decreaseSum = 0;
            public Transaction.Type type;
            public Transaction.ProductType productType;
        }
    }
}
