/*
 * Shows one purchase check as a list of its transactions. A header holds the place name and a
 * feedback button, and a footer shows the total sum, signed bonus and date. The check and its
 * pager position are set through newInstance before the view exists. Once the activity is created,
 * a background loader totals the transactions and looks up the gas station; onLoadFinished then
 * fills the adapter and footer and swaps the loader view for the list. The loaded CompositionData
 * is kept so the comment button can open station feedback.
 */
package ua.lorroto.ui.check;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import java.text.DecimalFormat;
import java.util.ArrayList;

import ua.lorroto.R;
import ua.lorroto.database.DatabaseApi;
import ua.lorroto.database.entity.GasStation;
import ua.lorroto.database.entity.Transaction;
import ua.lorroto.models.Check;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.base.fragment.BaseFragment;
import ua.lorroto.ui.feedback.GasStationFeedbackFragment;
import ua.lorroto.ui.view.CustomToast;
import ua.lorroto.utils.DateHelper;

public class CheckFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<CheckFragment.CompositionData> {
    public static final String TAG = CheckFragment.class.getName();

    private TextView bonusValueView;
    private TextView allSumView;
    private TextView checkDateView;
    private TextView addressView;

    @Bind(R.id.loader_view)
    protected View loaderView;
    @Bind(R.id.check_items_list)
    protected ListView checkItemsList;

    private Check check;
    private CheckItemAdapter checkItemAdapter;
    /**
     * Offsets the loader id so that fragments at different pager positions use distinct loaders.
     */
    private int positionInVP;
    /**
     * Always prints a sign: 3 gives "+3.00", -1.5 gives "-1.50".
     */
    private DecimalFormat dfBonus = new DecimalFormat("+0.00;-0.00");
    private CompositionData compositionData;

    public static CheckFragment newInstance(Check check, int positionInVP) {
        CheckFragment fragment = new CheckFragment();
        fragment.setCheck(check);
        fragment.setPositionInViewPager(positionInVP);
        return fragment;
    }

    @Override
    public String getCBTag() { return TAG; }

    @Override
    protected int onLayoutId() {
        return R.layout.fragment_check;
    }

    @Override
    protected String getAnalyticsScreenName() {
        return getScreenName(getCBTag());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LayoutInflater li = LayoutInflater.from(getContext());
        // Inflated without a parent and added as a list header, so it scrolls with the items; the
        // address is filled at once by fillData below.
        View headerCheckItem = li.inflate(R.layout.header_check_item, null);
        this.addressView = (TextView) headerCheckItem.findViewById(R.id.address);
        Button commentBtn = (Button) headerCheckItem.findViewById(R.id.comment_btn);
        commentBtn.setOnClickListener(getCommentBtnClickListener());
        checkItemsList.addHeaderView(headerCheckItem);

        View footerCheckItem = li.inflate(R.layout.footer_check_item, null);
        this.allSumView = (TextView) footerCheckItem.findViewById(R.id.sum);
        this.bonusValueView = (TextView) footerCheckItem.findViewById(R.id.bonus_value);
        this.checkDateView = (TextView) footerCheckItem.findViewById(R.id.check_date);
        // The footer is added with isSelectable false, so it does not respond as a selectable list
        // item.
        checkItemsList.addFooterView(footerCheckItem, null, false);

        fillData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Passes false while loading; onLoadFinished passes true once the data is in place.
        showContent(loaderView, checkItemsList, false);

        // The adapter is set after the header and footer were added in onViewCreated.
        checkItemAdapter = new CheckItemAdapter(getContext());
        checkItemsList.setAdapter(checkItemAdapter);

        // Loader id is positionInVP plus 102, so position 3 gives id 105. An empty Bundle is
        // passed because the loader reads the check field directly.
        startLoader(positionInVP + 102, new Bundle(), this);
    }

    protected View.OnClickListener getCommentBtnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the load finishes, or when the station lookup failed, compositionData or
                // its station is null and a toast is shown instead of the feedback screen.
                if (compositionData != null) {
                    GasStation gasStation = compositionData.getGasStation();
                    if (gasStation != null) {
                        displayFragment(GasStationFeedbackFragment.newInstance(gasStation.getServerId()));
                        return;
                    }
                }
                CustomToast.showTextToast("Error: Unknown Gas Station identifier!");
            }
        };
    }

    public void setCheck(Check check) {
        this.check = check;
    }

    public String getCheckNumber() {
        return check == null ? null : check.getNumber();
    }

    public void setPositionInViewPager(int positionInVP) {
        this.positionInVP = positionInVP;
    }

    public String getServerCheckId() {
        // Returns an empty string, not null, when no check is set, while getCheckNumber returns
        // null in that case.
        return this.check == null ? "" : this.check.getServerCheckId();
    }

    @Override
    public Loader<CompositionData> onCreateLoader(int id, Bundle args) {
        return new AsyncTaskLoader<CompositionData>(getActivity()) {
            @Override
            public CompositionData loadInBackground() {
                // A missing check yields an empty list and zero totals.
                ArrayList<Transaction> transactions = (check == null ? new ArrayList<Transaction>()
                                                                     : check.getTransactions());
                double allSum = 0;
                double allBonus = 0;

                for (Transaction transaction : transactions) {
                    allSum += transaction.getSum();

                    // Only INCREASE adds; every other operation type subtracts. Example: bonuses
                    // of 5 with INCREASE and 2 with another type give allBonus 3.
                    boolean isIncrease = transaction.getBonusOperationType() == Transaction.BonusOperationType.INCREASE.get();
                    Double bonusAmount = isIncrease ? transaction.getBonusAmount() : -transaction.getBonusAmount();
                    allBonus += bonusAmount;
                }

                DatabaseApi dbApi = DatabaseApi.get();
                GasStation gasStation;
                // Any RuntimeException from the lookup, including one thrown when check is null,
                // leaves the station null, which the comment button answers with a toast.
                try {
                    gasStation = dbApi.getGasStationByWogId(check.getWogGasStationsId());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    gasStation = null;
                }

                return new CompositionData(gasStation, allSum, allBonus, transactions);
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<CompositionData> loader, CompositionData data) {
        // Results are applied only while attached and before the activity has saved its state;
        // otherwise they are dropped and the loader view stays visible.
        if (isAttach && !MainActivity.isSaveInstanceState) {
            this.compositionData = data;
            // Re-applies the address along with the loaded data.
            fillData();
            this.checkItemAdapter.addItems(data.getCheckItems());
            this.allSumView.setText(getString(R.string.check_sum, data.getAllSum()));
            String date = DateHelper.getFormattedDate(check.getDate(), "dd.MM.yyyy HH:mm");
            this.checkDateView.setText(date);
            double bonus = data.getAllBonus();
            this.bonusValueView.setText(dfBonus.format(bonus));
            // Zero counts as an increase and gets the increase color.
            this.bonusValueView.setTextColor(ContextCompat.getColor(getContext(),
                                                                   bonus >= 0 ? R.color.wog_increase
                                                                              : R.color.wog_decrease));

            showContent(loaderView, checkItemsList, true);
        }
    }

    @Override
    public void onLoaderReset(Loader<CompositionData> loader) {}

    private void fillData() {
        if (check != null) {
            String address = check.getPlaceName();
            this.addressView.setText(TextUtils.isEmpty(address) ? "" : address);
        }
    }

    /**
     * Result of one background load: the station, possibly null, the total sum, the signed bonus
     * total and the transactions shown as list rows.
     */
    public class CompositionData {
        private GasStation gasStation;
        private double allSum;
        private double allBonus;
        private ArrayList<Transaction> checkItems;

        public CompositionData(GasStation gasStation, double allSum, double allBonus, ArrayList<Transaction> checkItems) {
            this.gasStation = gasStation;
            this.allBonus = allBonus;
            this.allSum = allSum;
            this.checkItems = checkItems;
        }

        public GasStation getGasStation() {
            return gasStation;
        }

        public ArrayList<Transaction> getCheckItems() {
            return checkItems;
        }

        public double getAllSum() {
            return allSum;
        }

        public double getAllBonus() {
            return allBonus;
        }
    }
}
