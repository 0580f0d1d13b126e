/*
 * Shows the user's fuel, coffee and money transaction history with balances, filters and per-type
 * totals. onActivityCreated starts a network sync, builds the list adapter, and starts loader 3
 * (transactions plus checks read from the local database) and loader 4 (fuel wallets);
 * onEventMainThread restarts those loaders when a sync reports new data. Every filter control
 * writes into the adapter's shared TransactionFilterData and then calls startFilter, and the
 * adapter reports back through onArrayFilterFinish and onSumChange, which set titles, visibility
 * and totals. Three radio buttons pick the transaction type, and each type keeps its own date
 * range.
 */
package ua.lorroto.ui.transaction;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.OnCheckedChanged;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import jp.wasabeef.recyclerview.animators.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

import ua.lorroto.R;
import ua.lorroto.database.DatabaseApi;
import ua.lorroto.database.entity.FuelWallet;
import ua.lorroto.database.entity.Transaction;
import ua.lorroto.eventbus.EventStatus;
import ua.lorroto.eventbus.EventType;
import ua.lorroto.eventbus.event.NetworkEvent;
import ua.lorroto.models.Balance;
import ua.lorroto.models.Check;
import ua.lorroto.models.OrderCombine;
import ua.lorroto.models.TransactionFilterData;
import ua.lorroto.models.enums.CoffeeType;
import ua.lorroto.models.enums.FuelType;
import ua.lorroto.network.NetworkRequester;
import ua.lorroto.ui.WogApp;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.base.adapter.BaseRecyclerViewAdapter;
import ua.lorroto.ui.base.fragment.BaseTutorialFragment;
import ua.lorroto.ui.check.CheckHelper;
import ua.lorroto.ui.check.ChecksFragment;
import ua.lorroto.ui.dialog.DialogLauncher;
import ua.lorroto.ui.dialog.MonthPickerDialog;
import ua.lorroto.ui.dialog.OnStopListener;
import ua.lorroto.ui.view.CoffeeTypesView;
import ua.lorroto.ui.view.CustomToast;
import ua.lorroto.ui.view.FuelWalletView;
import ua.lorroto.ui.view.MyRecyclerView;
import ua.lorroto.ui.view.font.CustomFontButton;
import ua.lorroto.ui.view.font.CustomFontTextView;
import ua.lorroto.utils.DateHelper;
import ua.lorroto.utils.SharedPrefFacade;
import ua.lorroto.utils.dev.Logger;

/**
 * Acts as its own click and checked-change listener, the loader callbacks for loader 3, the fuel
 * wallet and coffee type picker listener and the adapter's filter and check-item callback, so
 * nearly every UI event comes back into this one object.
 */
public class TransactionFragment extends BaseTutorialFragment implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<TransactionFragment.DataCompositionGoods>, CompoundButton.OnCheckedChangeListener,
        FuelWalletView.OnSelectListener,
        OnArrayFilterListener, TransactionsAdapter.OnCheckItemClickListener, OnCoffeeTypeTouch {

    public static final String TAG = TransactionFragment.class.getName();
    @Bind(R.id.transaction_empty_view)
    protected View emptyView;
    @Bind(R.id.sum_layout)
    protected View sumLayout;
    @Bind(R.id.sum_underline)
    protected View sumUnderline;
    @Bind(R.id.sum_text_layout)
    protected View sumTextLayout;
    @Bind(R.id.increase_decrease_layout)
    protected View increaseDecreaseLayout;
    @Bind(R.id.increase)
    protected TextView increaseView;
    @Bind(R.id.increase_title)
    protected TextView increaseTitleView;
    @Bind(R.id.decrease)
    protected TextView decreaseView;
    @Bind(R.id.decrease_title)
    protected TextView decreaseTitleView;
    @Bind(R.id.transaction_data_list)
    protected MyRecyclerView recyclerView;
    @Bind(R.id.filter_fuel)
    protected ToggleButton filterFuelBtn;
    @Bind(R.id.filter_goods)
    protected ToggleButton filterGoodsBtn;
    @Bind(R.id.filter_checks)
    protected ToggleButton filterChecksBtn;


    /**
     * Initial type from the "transaction_type_key" argument, mapped in setTransactionBalanceType
     * as 0 fuel, 1 coffee, 2 money; with no arguments it stays 0, which selects fuel.
     */
    private int mTransactionType;
    private CustomFontTextView mTitleView;
    private View mLoaderView;
    private View mContentView;
    private View mNetworkLoaderView;
    private CheckBox mCalendarPickerCbx;
    private CheckBox mCoffeePickerCbx;
    private CheckBox mFilterPickerCbx;
    private CheckBox mGasPickerCbx;
    private RelativeLayout mFilterBarLayout;
    private RadioButton mRadioLitres;
    private RadioButton mRadioMoney;
    private RadioButton mRadioCup;
    private RadioGroup mTransactionTypeRgp;
    private LinearLayout mDateFilterLayout;
    private CheckBox mBeginDateCbx;
    private CheckBox mEndDateCbx;
    private View mSubFilterRgp;
    private TextView mSumTextView;
    private CustomFontButton mBuyButton;
    private FuelWalletLoader mFuelWalletLoader;
    private FuelWalletView mFuelWalletView;
    private CoffeeTypesView mCoffeeTypesView;
    private RelativeLayout mFilterCbxLayout;
    private RelativeLayout mCoffeeCbxLayout;
    private RelativeLayout mGasCbxLayout;
    private TransactionsAdapter transactionAdapter;
    private ImageView emptyIconView;
    private TextView emptyMessageView;
    private ScaleInAnimationAdapter scaleAdapter;
    /**
     * Two-decimal formatter for the money increase and decrease totals in onSumChange; showBalance
     * builds its own formatters.
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Set once loader 3 has delivered data. Until then onArrayFilterFinish leaves the content
     * hidden, so a filter pass that runs before any data arrives (for example the one started by
     * the initial radio selection) does not reveal an empty list.
     */
    private boolean mIsTransactionLoadFinished = false;

    @Override
    public String getCBTag() {
        return TAG;
    }

    @Override
    protected int onLayoutId() {
        return R.layout.fragment_transaction;
    }

    @Override
    protected String getAnalyticsScreenName() {
        return getScreenName(getCBTag());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs after the base call because every lookup in it needs the layout that call
        // inflates.
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The sync starts before the adapter exists; its results arrive later as NetworkEvents
        // handled in onEventMainThread, by which time this method has finished and the adapter is
        // in place.
        startLoadData(getActivity(), true);
        // Called with false here and with true from onArrayFilterFinish once loader 3 has
        // finished, so the content area is switched over only after real data is in the adapter.
        showContent(mLoaderView, mContentView, false);
        transactionAdapter = new TransactionsAdapter(getActivity(), this, this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setEmptyView(emptyView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // getAnimationAdapter also stores the wrapper in scaleAdapter, so the adapter handed
        // scaleAdapter below and the RecyclerView get the same object.
        AnimationAdapter animationAdapter = getAnimationAdapter(transactionAdapter);
        // Items animate every time they are bound, not only on their first appearance.
        animationAdapter.setFirstOnly(false);
        transactionAdapter.setAnimationAdapter(scaleAdapter);
        recyclerView.setAdapter(animationAdapter);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.bg_color, R.color.yellow);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until processTransactionRefresh sees a transactions event;
                // the balance event alone does not stop it.
                mSwipeRefreshLayout.setRefreshing(true);
                NetworkRequester.getBalance(TransactionFragment.this.getActivity());
                NetworkRequester.getTransactions(TransactionFragment.this.getActivity());
            }
        });
        mFuelWalletLoader = new FuelWalletLoader();
        // Checking a radio button fires onCheckedChanged, which runs that type's onRadio...Click
        // and sets the filter type; filterByType needs transactionAdapter, so this must come after
        // the adapter is created.
        setTransactionBalanceType(mTransactionType);
        showBalance();
        // loader 3: transactions and checks, loader 4: fuel wallets
        startLoader(3, getArguments(), this);
        startLoader(4, getArguments(), mFuelWalletLoader);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideTutorial();
    }

    private void initView() {
        mTitleView = (CustomFontTextView) findViewById(R.id.title);
        mLoaderView = findViewById(R.id.loader_view);
        mContentView = findViewById(R.id.content_view);
        mNetworkLoaderView = findViewById(R.id.network_loader_view);
        mCalendarPickerCbx = (CheckBox) findViewById(R.id.calendar_picker_checkbox);
        mFilterPickerCbx = (CheckBox) findViewById(R.id.filter_picker_checkbox);
        mGasPickerCbx = (CheckBox) findViewById(R.id.gas_picker_checkbox);
        mCoffeePickerCbx = (CheckBox) findViewById(R.id.coffee_filter_checkbox);
        mDateFilterLayout = (LinearLayout) findViewById(R.id.date_filter_layout);
        mTransactionTypeRgp = (RadioGroup) findViewById(R.id.transaction_type_radiogroup);
        mRadioLitres = (RadioButton) findViewById(R.id.radio_litres);
        mRadioCup = (RadioButton) findViewById(R.id.radio_cup);
        mRadioMoney = (RadioButton) findViewById(R.id.radio_money);
        mFilterBarLayout = (RelativeLayout) findViewById(R.id.filter_bar_layout);
        mBeginDateCbx = (CheckBox) findViewById(R.id.begin_date_checkbox);
        mEndDateCbx = (CheckBox) findViewById(R.id.end_date_checkbox);
        mSubFilterRgp = findViewById(R.id.radio_filter);
        mSumTextView = (TextView) findViewById(R.id.sum_text);
        mBuyButton = (CustomFontButton) findViewById(R.id.buy_btn);
        mFuelWalletView = (FuelWalletView) findViewById(R.id.fuel_wallet_view);
        mCoffeeTypesView = (CoffeeTypesView) findViewById(R.id.coffee_types_view);
        mFilterCbxLayout = (RelativeLayout) findViewById(R.id.filter_picker_cbx_layout);
        mGasCbxLayout = (RelativeLayout) findViewById(R.id.gas_picker_cbx_layout);
        mCoffeeCbxLayout = (RelativeLayout) findViewById(R.id.coffee_filter_cbx_layout);
        emptyIconView = (ImageView) findViewById(R.id.transaction_empty_icon);
        emptyMessageView = (TextView) findViewById(R.id.transaction_empty_message);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is enabled only while the first visible child's top is at or
                // below the list's top edge, so a swipe down starts a refresh only when the list
                // is at its start; an empty list counts as at the top. Example: after scrolling 40
                // px the first child's top is -40, so refresh is disabled.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 :
                                recyclerView.getChildAt(0).getTop();

                mSwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Read here so it is set before onActivityCreated passes it to
            // setTransactionBalanceType.
            mTransactionType = args.getInt("transaction_type_key");
        }
        // Cleared before any listener is attached, so no event fires now, and the later check() in
        // onActivityCreated is a real change that does fire onCheckedChanged even for the default
        // type.
        mTransactionTypeRgp.clearCheck();
        mRadioLitres.setOnCheckedChangeListener(this);
        mRadioCup.setOnCheckedChangeListener(this);
        mRadioMoney.setOnCheckedChangeListener(this);
        // Click listeners keep the pickers mutually exclusive in onClick, while checked-change
        // listeners drive layout visibility in onCheckedChanged.
        mCalendarPickerCbx.setOnClickListener(this);
        mCalendarPickerCbx.setOnCheckedChangeListener(this);
        mFilterPickerCbx.setOnClickListener(this);
        mFilterPickerCbx.setOnCheckedChangeListener(this);
        // This fires onCheckedChanged at once, but transactionAdapter does not exist yet, so
        // getFilterData() is null and the filter picker branch changes nothing; the radio handler
        // run from onActivityCreated unchecks it again.
        mFilterPickerCbx.setChecked(true);
        mGasPickerCbx.setOnCheckedChangeListener(this);
        mCoffeePickerCbx.setOnCheckedChangeListener(this);
        mBeginDateCbx.setOnClickListener(this);
        mBeginDateCbx.setOnCheckedChangeListener(this);
        mEndDateCbx.setOnClickListener(this);
        mEndDateCbx.setOnCheckedChangeListener(this);
        mFuelWalletView.setOnSelectListener(this);
        mCoffeeTypesView.setOnSelectListener(this);
        findViewById(R.id.header_back_btn).setOnClickListener(this);
        findViewById(R.id.buy_btn).setOnClickListener(this);
    }

    /**
     * Opens the month picker for one end of the date range; cbx is the begin or end checkbox,
     * whose checked state marks that the dialog for it was opened.
     */
    private void showMonthDialog(final CheckBox cbx, final boolean isStartDate) {
        OnMonthCallback monthCallback = new OnMonthCallback() {
            @Override
            public void updateDate(int dayOfMonth, int month, int year) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DATE, dayOfMonth);
                // Times are pinned so a start date covers its whole day from 00:00:00.000 and an
                // end date runs to 23:59:59.999; picking the same day for both ends therefore
                // includes a transaction at 18:30 on that day.
                if (isStartDate) {
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                } else {
                    calendar.set(Calendar.MINUTE, 59);
                    calendar.set(Calendar.HOUR_OF_DAY, 23);
                    calendar.set(Calendar.SECOND, 59);
                    calendar.set(Calendar.MILLISECOND, 999);
                }

                // The other bound is read from the filter data for the current type, and only the
                // side being edited is replaced.
                Date startDate = getStartDate();
                Date endDate = getEndDate();

                // Unchecked before validation so the box resets even when the date is rejected; in
                // that case dismissMonthDialog is skipped and the dialog stays open for another
                // choice.
                cbx.setChecked(false);
                if (isStartDate) {
                    startDate = new Date(calendar.getTimeInMillis());
                    // Date.compareTo returns 1 only when the new start is later than the end, so
                    // an equal start is accepted. Example: end at 23:59:59.999 on day 10 and a new
                    // start at 00:00 on day 11 gives 1 and a toast.
                    if (endDate != null && startDate.compareTo(endDate) == 1) {
                        showToast(getResources().getString(R.string.msg_please_choose_date_before));
                        return;
                    }
                } else {
                    endDate = new Date(calendar.getTimeInMillis());
                    // Rejects an end earlier than the start; because both bounds are pinned to
                    // whole days, choosing the same day for both passes.
                    if (startDate != null && endDate.compareTo(startDate) == -1) {
                        showToast(getResources().getString(R.string.msg_please_choose_date_after));
                        return;
                    }
                }
                // month is zero-based as in Calendar, hence month + 1: day 5 and month 2 render as
                // 05.03 followed by the four-digit year.
                cbx.setText(String.format("%02d.%02d.%04d", dayOfMonth, (month + 1), year));
                dismissMonthDialog();
                // filterByDate stores both bounds for the current type and refilters;
                // checkDateFilter then rewrites both labels from the stored dates in DateHelper's
                // format, replacing the text just set.
                filterByDate(startDate, endDate);
                checkDateFilter();
            }

            @Override
            public void clear() {
                dismissMonthDialog();
                Date startDate = getStartDate();
                Date endDate = getEndDate();

                if (isStartDate) {
                    startDate = null;
                    mBeginDateCbx.setText(getResources().getString(R.string.start_date_text));
                } else {
                    endDate = null;
                    mEndDateCbx.setText(getResources().getString(R.string.end_date_text));
                }
                filterByDate(startDate, endDate);
                checkDateFilter();
            }
        };

        OnStopListener stopCallback = new OnStopListener() {
            @Override
            public void stop() {
                // When the dialog stops, the box is unchecked if needed, so the next tap raises
                // onCheckedChanged with true and opens the dialog again.
                if (cbx.isChecked()) {
                    cbx.setChecked(false);
                }
            }
        };

        MonthPickerDialog monthPickerDialog = MonthPickerDialog.newInstance(monthCallback, stopCallback);
        // The "month_dialog" tag is what dismissMonthDialog later looks up to remove this dialog.
        DialogLauncher.show(getActivity(), monthPickerDialog, "month_dialog");
    }

    /**
     * Each transaction type stores its own range, so switching tabs brings back that type's dates;
     * with no adapter, or a type that matches none of the three, nothing is stored.
     */
    private void saveStartDate(Date date) {
        if (getFilterData() != null) {
            int type = getFilterData().getType().get();
            if (type == Transaction.Type.MONEY.get()) {
                getFilterData().setStartDateMoney(date);
            } else if (type == Transaction.Type.FUEL.get()) {
                getFilterData().setStartDateFuel(date);
            } else if (type == Transaction.Type.COFFEE.get()) {
                getFilterData().setStartDateCoffee(date);
            }
        }
    }

    private void saveEndDate(Date date) {
        if (getFilterData() != null) {
            int type = getFilterData().getType().get();
            if (type == Transaction.Type.MONEY.get()) {
                getFilterData().setEndDateMoney(date);
            } else if (type == Transaction.Type.FUEL.get()) {
                getFilterData().setEndDateFuel(date);
            } else if (type == Transaction.Type.COFFEE.get()) {
                getFilterData().setEndDateCoffee(date);
            }
        }
    }

    /**
     * Returns null when there is no adapter yet or the current type matches none of the three,
     * which callers treat as an open bound.
     */
    private Date getStartDate() {
        if (getFilterData() != null) {
            int type = getFilterData().getType().get();
            if (type == Transaction.Type.MONEY.get()) {
                return getFilterData().getStartDateMoney();
            } else if (type == Transaction.Type.FUEL.get()) {
                return getFilterData().getStartDateFuel();
            } else if (type == Transaction.Type.COFFEE.get()) {
                return getFilterData().getStartDateCoffee();
            }
        }
        return null;
    }

    private Date getEndDate() {
        if (getFilterData() != null) {
            int type = getFilterData().getType().get();
            if (type == Transaction.Type.MONEY.get()) {
                return getFilterData().getEndDateMoney();
            } else if (type == Transaction.Type.FUEL.get()) {
                return getFilterData().getEndDateFuel();
            } else if (type == Transaction.Type.COFFEE.get()) {
                return getFilterData().getEndDateCoffee();
            }
        }
        return null;
    }

    /**
     * When no fragment carries the tag, no transaction is committed.
     */
    private void dismissMonthDialog() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("month_dialog");
        if (prev != null) {
            ft.remove(prev);
            ft.commit();
        }
    }

    // 0 - fuel, 1 - coffee, 2 - money
    private void setTransactionBalanceType(final int transactionType) {
        // Any other value leaves every radio button unchecked, so no type handler runs and no type
        // filter is set here.
        switch (transactionType) {
            case 0:
                mTransactionTypeRgp.check(R.id.radio_litres);
                break;
            case 1:
                mTransactionTypeRgp.check(R.id.radio_cup);
                break;
            case 2:
                mTransactionTypeRgp.check(R.id.radio_money);
                break;
            default:
                break;
        }
    }

    /**
     * Serves loader 3; loader 4 uses FuelWalletLoader as its callbacks. The id and bundle are not
     * used.
     */
    @Override
    public Loader<TransactionFragment.DataCompositionGoods> onCreateLoader(int loaderId, Bundle bundle) {
        return new AsyncTaskLoader<TransactionFragment.DataCompositionGoods>(getActivity()) {
            @Override
            public TransactionFragment.DataCompositionGoods loadInBackground() {
                DatabaseApi db = DatabaseApi.get();
                List<Transaction> transactions = db.getAllTransaction();
                // Checks are derived from the same transaction list by CheckHelper and then
                // sorted.
                ArrayList<Check> checks = CheckHelper.getChecks((ArrayList) transactions);
                Collections.sort(checks, new Comparator<Check>() {
                    @Override
                    public int compare(Check check1, Check check2) {
                        // Comparing check2 to check1 reverses the natural order, giving newest
                        // checks first.
                        return check2.getDate().compareTo(check1.getDate());
                    }
                });
                // The adapter receives one mixed list, all transactions followed by the sorted
                // checks; the plain transaction list goes separately to the coffee type view.
                List<OrderCombine> orderCombines = new ArrayList<>();
                orderCombines.addAll(transactions);
                orderCombines.addAll(checks);
                return new DataCompositionGoods(orderCombines, transactions);
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<TransactionFragment.DataCompositionGoods> listLoader, DataCompositionGoods composGoods) {
        // Results are ignored when isAttach is false or MainActivity.isSaveInstanceState is set,
        // so views are not touched after the fragment is gone or state is saved.
        if (isAttach && !MainActivity.isSaveInstanceState) {

            transactionAdapter.addItems(composGoods.getOrderCombine());
            mCoffeeTypesView.init(composGoods.getTransactions());
            // Both branches mark loading finished and refilter, so the current filters are applied
            // to the new items and onArrayFilterFinish can reveal the content.
            if (mIsTransactionLoadFinished) {
                mIsTransactionLoadFinished = true;
                startFilter();
            } else {
                mIsTransactionLoadFinished = true;
                startFilter();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<TransactionFragment.DataCompositionGoods> listLoader) {

    }

    /**
     * Requests balance and transactions only when online, a context is given and an access token
     * is stored; otherwise nothing is requested and no loader view appears. With isShowProgress it
     * disables pull-to-refresh and shows mNetworkLoaderView, and onEventMainThread reverses both
     * when a transactions event arrives.
     */
    public void startLoadData(Context context, boolean isShowProgress) {
        if (WogApp.get().getConnectionChecker().isConnectedNow() && context != null) {
            String accessToken = SharedPrefFacade.getAccessToken();
            if (!TextUtils.isEmpty(accessToken)) {
                if (isShowProgress) {
                    mSwipeRefreshLayout.setEnabled(false);
                    mNetworkLoaderView.setVisibility(View.VISIBLE);
                }
                NetworkRequester.getBalance(context);
                NetworkRequester.getTransactions(context);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The back button is handled before the tutorial check, so it works even while the bonus
        // tutorial is showing.
        int id = view.getId();
        switch (id) {
            case R.id.header_back_btn:
                onBackPressed();
                return;
            default:
                break;

        }
        // While the bonus tutorial is showing, other clicks only animate it and the picker
        // handling below is skipped.
        if (isShownTutorialBonusTransaction()) {
            animateTutorialView();
        } else {
            switch (id) {
                // The pickers share mFilterBarLayout, so opening the calendar unchecks the filter
                // and gas pickers, and opening the filter picker unchecks the calendar.
                case R.id.calendar_picker_checkbox:
                    if (mFilterPickerCbx.isChecked()) {
                        mFilterPickerCbx.setChecked(false);
                    }
                    if (mGasPickerCbx.isChecked()) {
                        mGasPickerCbx.setChecked(false);
                    }
                    break;
                case R.id.filter_picker_checkbox:
                    if (mCalendarPickerCbx.isChecked()) {
                        mCalendarPickerCbx.setChecked(false);
                    }
                    break;
                case R.id.coffee_filter_checkbox:
                    if (mCalendarPickerCbx.isChecked()) {
                        mCalendarPickerCbx.setChecked(false);
                    }
                    break;
                case R.id.gas_picker_checkbox:
                    if (mCalendarPickerCbx.isChecked()) {
                        mCalendarPickerCbx.setChecked(false);
                    }
                    break;
                // Only one date dialog at a time: tapping one date box unchecks the other.
                case R.id.begin_date_checkbox:
                    if (mEndDateCbx.isChecked()) {
                        mEndDateCbx.setChecked(false);
                    }
                    break;
                case R.id.end_date_checkbox:
                    if (mBeginDateCbx.isChecked()) {
                        mBeginDateCbx.setChecked(false);
                    }
                    break;
                case R.id.buy_btn:
                    onBuyButtonClick();
                    break;
                default:
                    super.onClick(view);
                    break;
            }
        }
    }

    private void onBuyButtonClick() {
        // Opens the payment page in a browser, adding the stored card number as param0 when one
        // exists; if no activity can handle the intent, the user sees a toast instead of a crash.
        String curdNumber = SharedPrefFacade.getUserProfile().getCardNumber();
        try {
            if (TextUtils.isEmpty(curdNumber)) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://payment.example/payment/gc?serviceId=705&catId=1")));
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://payment.example/payment/gc?serviceId=705&catId=1&param0=" + curdNumber)));
            }

        } catch (ActivityNotFoundException e) {
            CustomToast.showTextToast(getActivity(), "No application can handle this request."
                    + " Please install a WebBrowser");
            e.printStackTrace();
        }
    }

    public void showBalance() {
        // A label is replaced only for a positive balance; zero or negative keeps the layout's own
        // text. Fuel and money show two decimals and coffee a whole number: 2.5 litres shows as
        // 2.50 and 3.0 cups as 3.
        DecimalFormat df = new DecimalFormat("0.00");
        Balance balance = SharedPrefFacade.getBalance();
        if (balance.getFuelBalance() > 0d) {
            String fuelBalance = df.format(balance.getFuelBalance());
            mRadioLitres.setText(getResources().getString(R.string.balance_litres, fuelBalance));
        }
        if (balance.getCoffeeBalance() > 0d) {
            DecimalFormat coffeeDf = new DecimalFormat("0");
            String coffeeBalance = coffeeDf.format(balance.getCoffeeBalance());
            mRadioCup.setText(getResources().getString(R.string.balance_coffee, coffeeBalance));
        }
        if (balance.getBonusBalance() > 0d) {
            String bonusBalance = df.format(balance.getBonusBalance());
            mRadioMoney.setText(getResources().getString(R.string.balance_money, bonusBalance));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int id = compoundButton.getId();
        // Any change except on the filter picker hides the bonus tutorial; the filter picker
        // branch is where wellDoneTutorialBonusTransaction is called.
        if (id != R.id.filter_picker_checkbox && isShownTutorialBonusTransaction()) {
            hideTutorial();
        }

        switch (id) {
            case R.id.calendar_picker_checkbox:
                // While a product-type toggle is on, the date filter does not open and the
                // tutorial view is animated instead.
                if (isUsesProductTypeFilter()) {
                    animateTutorialView();
                } else if (isChecked) {
                    mFilterBarLayout.setVisibility(View.VISIBLE);
                    mDateFilterLayout.setVisibility(View.VISIBLE);
                    mSubFilterRgp.setVisibility(View.GONE);
                    mFuelWalletView.setVisibility(View.GONE);
                    mCoffeeTypesView.setVisibility(View.GONE);
                } else {
                    // The bar is shared, so it is hidden only when the filter picker is not also
                    // using it.
                    if (!mFilterPickerCbx.isChecked()) {
                        mFilterBarLayout.setVisibility(View.GONE);
                    }
                    if (mCoffeePickerCbx.isChecked()) {
                        mCoffeePickerCbx.setChecked(false);
                    }
                }
                break;
            case R.id.filter_picker_checkbox:
                // Acts only on the money tab; on other types toggling the filter picker changes no
                // layout.
                if (getFilterData() != null && getFilterData().getType() == Transaction.Type.MONEY) {
                    if (isChecked) {
                        mFilterBarLayout.setVisibility(View.VISIBLE);
                        mDateFilterLayout.setVisibility(View.GONE);
                        mSubFilterRgp.setVisibility(View.VISIBLE);
                        wellDoneTutorialBonusTransaction();
                    } else {
                        if (!mCalendarPickerCbx.isChecked()) {
                            mFilterBarLayout.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case R.id.coffee_filter_checkbox:
                if (getFilterData() != null && getFilterData().getType() == Transaction.Type.COFFEE) {
                    if (isChecked) {
                        mFilterBarLayout.setVisibility(View.VISIBLE);
                        mCoffeeTypesView.setVisibility(View.VISIBLE);
                        mDateFilterLayout.setVisibility(View.GONE);
                    } else {
                        // Unlike the calendar case, closing the coffee picker hides the bar
                        // outright and also unchecks the calendar picker.
                        mFilterBarLayout.setVisibility(View.GONE);
                        mCoffeeTypesView.setVisibility(View.GONE);
                        mCalendarPickerCbx.setChecked(false);
                    }
                }
                break;
            case R.id.gas_picker_checkbox:
                if (getFilterData() != null && getFilterData().getType() == Transaction.Type.FUEL) {
                    if (isChecked) {
                        mFilterBarLayout.setVisibility(View.VISIBLE);
                        mFuelWalletView.setVisibility(View.VISIBLE);
                    } else {
                        mFilterBarLayout.setVisibility(View.GONE);
                        mFuelWalletView.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.begin_date_checkbox:
                // The dialog opens only on check; showMonthDialog unchecks the box when it is
                // done, and that unchecked event does nothing here.
                if (isChecked) {
                    showMonthDialog(mBeginDateCbx, true);
                }
                break;
            case R.id.end_date_checkbox:
                if (isChecked) {
                    showMonthDialog(mEndDateCbx, false);
                }
                break;
            case R.id.radio_litres:
                onRadioFuelClick(isChecked);
                break;
            case R.id.radio_cup:
                onRadioCoffeeClick(isChecked);
                break;
            case R.id.radio_money:
                onRadioMoneyClick(isChecked);
                break;
            default:
                break;
        }
    }

    private boolean isUsesProductTypeFilter() {
        // True while any of the three product-type toggles is on; the calendar picker and the
        // money totals layout both depend on it.
        return filterFuelBtn.isChecked() || filterGoodsBtn.isChecked() || filterChecksBtn.isChecked();
    }

    private void onRadioCoffeeClick(boolean isChecked) {
        // The three radio handlers share one reset, and only the checked event counts: clear the
        // title and totals, uncheck every picker, hide picker layouts, set the empty-list message
        // and icon, then set the type and refresh that type's date labels. Unlike the other two
        // types, coffee leaves its own picker layout visible.
        if (isChecked) {
            mTitleView.setText("");
            sumLayout.setVisibility(View.GONE);
            increaseDecreaseLayout.setVisibility(View.GONE);
            mFilterPickerCbx.setChecked(false);
            mGasPickerCbx.setChecked(false);
            mCoffeePickerCbx.setChecked(false);
            mCalendarPickerCbx.setChecked(false);
            mCalendarPickerCbx.setVisibility(View.GONE);
            mGasCbxLayout.setVisibility(View.GONE);
            mFilterCbxLayout.setVisibility(View.GONE);
            mCoffeeCbxLayout.setVisibility(View.VISIBLE);
            emptyMessageView.setText(R.string.empty_transaction_coffee);
            emptyIconView.setImageResource(R.drawable.big_coffe);
            filterByType(Transaction.Type.COFFEE);
            checkDateFilter();
        }
    }

    private void onRadioFuelClick(boolean isChecked) {
        // Same reset as coffee, but every picker layout is hidden; onSumChange shows the gas
        // picker again when a fuel type is chosen or the net fuel sum is non-zero.
        if (isChecked) {
            mTitleView.setText("");
            sumLayout.setVisibility(View.GONE);
            increaseDecreaseLayout.setVisibility(View.GONE);
            mFilterPickerCbx.setChecked(false);
            mGasPickerCbx.setChecked(false);
            mCoffeePickerCbx.setChecked(false);
            mCalendarPickerCbx.setChecked(false);
            mCalendarPickerCbx.setVisibility(View.GONE);
            mGasCbxLayout.setVisibility(View.GONE);
            mCoffeeCbxLayout.setVisibility(View.GONE);
            mFilterCbxLayout.setVisibility(View.GONE);
            emptyMessageView.setText(R.string.empty_transaction_liter);
            emptyIconView.setImageResource(R.drawable.big_litr);
            filterByType(Transaction.Type.FUEL);
            checkDateFilter();
        }
    }

    private void onRadioMoneyClick(boolean isChecked) {
        // Same reset with every picker layout hidden; onArrayFilterFinish shows the filter picker
        // again when results exist or a product type is set.
        if (isChecked) {
            mTitleView.setText("");
            sumLayout.setVisibility(View.GONE);
            increaseDecreaseLayout.setVisibility(View.GONE);
            mFilterPickerCbx.setChecked(false);
            mGasPickerCbx.setChecked(false);
            mCoffeePickerCbx.setChecked(false);
            mCalendarPickerCbx.setChecked(false);
            mFilterCbxLayout.setVisibility(View.GONE);
            mCalendarPickerCbx.setVisibility(View.GONE);
            mGasCbxLayout.setVisibility(View.GONE);
            mCoffeeCbxLayout.setVisibility(View.GONE);
            emptyMessageView.setText(R.string.empty_transaction_money);
            emptyIconView.setImageResource(R.drawable.big_grivna);
            filterByType(Transaction.Type.MONEY);
            checkDateFilter();
        }
    }

    private void filterByType(Transaction.Type type) {
        // Switching type clears the coffee type, so a coffee sub-filter does not carry over; the
        // product type and fuel type filters are left as they are. Before the adapter exists
        // nothing is stored.
        if (transactionAdapter != null) {
            transactionAdapter.getFilterData().setCoffeeType(null);
            transactionAdapter.getFilterData().setType(type);
            startFilter();
        }
    }

    private void filterByProductType(Transaction.ProductType productType) {
        // Refilters only on an actual change, so setting the same product type twice causes no
        // second pass.
        if (transactionAdapter != null && productType != transactionAdapter.getFilterData().getProductType()) {
            transactionAdapter.getFilterData().setProductType(productType);
            startFilter();
        }
    }

    private void filterByFuelType(FuelType fuelType) {
        if (transactionAdapter != null && fuelType != transactionAdapter.getFilterData().getFuelType()) {
            transactionAdapter.getFilterData().setFuelType(fuelType);
            startFilter();
        }
    }

    private void filterByCoffeeType(CoffeeType coffeeType) {
        if (transactionAdapter != null && coffeeType != transactionAdapter.getFilterData().getCoffeeType()) {
            // Picking a coffee type also forces the type to COFFEE, so the selection always
            // filters coffee transactions.
            transactionAdapter.getFilterData().setType(Transaction.Type.COFFEE);
            transactionAdapter.getFilterData().setCoffeeType(coffeeType);
            startFilter();
        }
    }

    private void filterByDate(Date startDate, Date endDate) {
        // Both bounds are saved under the current type before refiltering; a null value clears
        // that bound.
        if (transactionAdapter != null) {
            saveStartDate(startDate);
            saveEndDate(endDate);
            startFilter();
        }
    }

    @Override
    public void onArrayFilterFinish(final int resultCount, final String adapterTag) {
        if (isAttach) {
            TransactionFilterData filterData = getFilterData();
            if (mIsTransactionLoadFinished) {
                showContent(mLoaderView, mContentView, true);
            }
            if (filterData != null && resultCount != 0) {
                mTitleView.setText(getString(R.string.transaction_title));
                if (filterData.getType().get() == Transaction.Type.MONEY.get()) {
                    mFilterCbxLayout.setVisibility(View.VISIBLE);
                    // Shown only while the stored flag says the bonus tutorial has not yet been
                    // shown.
                    if (!SharedPrefFacade.isShowTutorialBonusTransaction()) {
                        showTutorialBonusTransaction();
                    }
                }
                mCalendarPickerCbx.setVisibility(View.VISIBLE);
            } else if (filterData != null && filterData.getType().get() == Transaction.Type.MONEY.get()) {
                mTitleView.setText(getString(R.string.button_money_balance));
                mSumTextView.setVisibility(View.GONE);
                increaseDecreaseLayout.setVisibility(View.GONE);

                // With a product type set, the filter picker stays visible even with no results,
                // so that filter can still be removed.
                if (filterData.getProductType() != null) {
                    mFilterCbxLayout.setVisibility(View.VISIBLE);
                }

                if (filterData.getStartDateMoney() != null || filterData.getEndDateMoney() != null) {
                    checkDateFilter();
                    mCalendarPickerCbx.setVisibility(View.VISIBLE);
                }
            } else if (filterData != null && filterData.getType().get() == Transaction.Type.FUEL.get()) {
                mTitleView.setText(getString(R.string.button_liter_balance));
                mSumTextView.setVisibility(View.GONE);
                increaseDecreaseLayout.setVisibility(View.GONE);
                if (filterData.getStartDateFuel() != null || filterData.getEndDateFuel() != null) {
                    checkDateFilter();
                    mCalendarPickerCbx.setVisibility(View.VISIBLE);
                }

            } else if (filterData != null && filterData.getType().get() == Transaction.Type.COFFEE.get()) {
                mTitleView.setText(getString(R.string.button_coffee_balance));
                mSumTextView.setVisibility(View.GONE);
                increaseDecreaseLayout.setVisibility(View.GONE);
                if (filterData.getStartDateCoffee() != null || filterData.getEndDateCoffee() != null) {
                    checkDateFilter();
                    mCalendarPickerCbx.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private AnimationAdapter getAnimationAdapter(BaseRecyclerViewAdapter adapter) {
        // 0.8f is the scale each item starts from before growing to full size.
        scaleAdapter = new ScaleInAnimationAdapter(adapter, 0.8f);
        return scaleAdapter;
    }

    private TransactionFilterData getFilterData() {
        // Null until onActivityCreated creates transactionAdapter, which is why the readers of
        // filter data check for null.
        return transactionAdapter != null ? transactionAdapter.getFilterData() : null;
    }

    @Override
    public void onSumChange(Double increaseSum, Double decreaseSum, final Transaction.Type type, final Transaction.ProductType productType, final int resultCount) {
        if (isAttach && mSumTextView != null) {

            if (resultCount != 0 && increaseSum != null && !increaseSum.isNaN() && !increaseSum.isInfinite()
                    && decreaseSum != null && !decreaseSum.isNaN() && !decreaseSum.isInfinite()) {
                if (type.get() == Transaction.Type.MONEY.get()) {
                    // With a product-type filter on money, increase and decrease are shown
                    // separately: 120.5 and 30 show as 120.50 and 30.00. Without one, a single net
                    // sum is shown, here 90.5, and the buy button is hidden.
                    if (isUsesProductTypeFilter()) {
                        setIncreaseAndDecreaseTitles(productType);
                        increaseView.setText(df.format(increaseSum));
                        decreaseView.setText(df.format(decreaseSum));
                        sumLayout.setVisibility(View.GONE);
                        increaseDecreaseLayout.setVisibility(View.VISIBLE);
                    } else {
                        String sumText = String.format(getString(R.string.all_in_card), increaseSum - decreaseSum);
                        mSumTextView.setText(sumText);
                        mSumTextView.setVisibility(View.VISIBLE);
                        increaseDecreaseLayout.setVisibility(View.GONE);

                        mBuyButton.setVisibility(View.GONE);
                        sumUnderline.setVisibility(View.VISIBLE);
                        sumTextLayout.setVisibility(View.VISIBLE);
                        sumLayout.setVisibility(View.VISIBLE);
                    }
                } else if (type.get() == Transaction.Type.FUEL.get()) {
                    // The format string receives the net amount increaseSum - decreaseSum, for
                    // example 40 in and 15 out gives 25.
                    String sumText = String.format(getString(R.string.sum_fuel), increaseSum - decreaseSum);
                    mSumTextView.setText(sumText);
                    mSumTextView.setVisibility(View.VISIBLE);
                    mBuyButton.setText(getString(R.string.buy_fuel));
                    mBuyButton.setVisibility(View.VISIBLE);
                    sumUnderline.setVisibility(View.GONE);
                    increaseDecreaseLayout.setVisibility(View.GONE);
                    sumTextLayout.setVisibility(View.VISIBLE);
                    sumLayout.setVisibility(View.VISIBLE);

                    TransactionFilterData filterData = getFilterData();
                    // The gas picker is hidden only when no fuel type is selected and the net fuel
                    // is exactly zero; with a fuel type chosen it stays visible so that choice can
                    // be cleared even when its net sum is zero.
                    if ((filterData == null || filterData.getFuelType() == null) && (increaseSum - decreaseSum) == 0) {
                        mGasCbxLayout.setVisibility(View.GONE);
                    } else {
                        mGasCbxLayout.setVisibility(View.VISIBLE);
                    }
                } else if (type.get() == Transaction.Type.COFFEE.get()) {
                    String sumText = String.format(getString(R.string.sum_coffee), increaseSum - decreaseSum);
                    mSumTextView.setText(sumText);
                    mSumTextView.setVisibility(View.VISIBLE);
                    mBuyButton.setText(getString(R.string.buy_coffee));
                    mBuyButton.setVisibility(View.VISIBLE);
                    sumUnderline.setVisibility(View.GONE);
                    increaseDecreaseLayout.setVisibility(View.GONE);
                    sumTextLayout.setVisibility(View.VISIBLE);
                    sumLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // Fuel and coffee keep their buy button and sum area with the totals hidden; for
                // money, sumLayout keeps whatever visibility it already had.
                if (type.get() != Transaction.Type.MONEY.get()) {
                    if (type.get() == Transaction.Type.COFFEE.get()) {
                        mBuyButton.setText(getString(R.string.buy_coffee));
                    } else if (type.get() == Transaction.Type.FUEL.get()) {
                        mBuyButton.setText(getString(R.string.buy_fuel));
                    }
                    mBuyButton.setVisibility(View.VISIBLE);
                    sumLayout.setVisibility(View.VISIBLE);
                }
                sumTextLayout.setVisibility(View.GONE);
                increaseDecreaseLayout.setVisibility(View.GONE);
            }
        }
    }

    private void setIncreaseAndDecreaseTitles(Transaction.ProductType productType) {
        // CHECK_LOCAL and null both fall through to the generic titles.
        if (productType != null && productType.get() == Transaction.ProductType.GOODS.get()) {
            increaseTitleView.setText(getString(R.string.all_increase_for_goods));
            decreaseTitleView.setText(getString(R.string.all_decrease_for_goods));
        } else if (productType != null && productType.get() == Transaction.ProductType.FUEL.get()) {
            increaseTitleView.setText(getString(R.string.all_increase_for_fuel));
            decreaseTitleView.setText(getString(R.string.all_decrease_for_fuel));
        } else {
            increaseTitleView.setText(getString(R.string.all_increase));
            decreaseTitleView.setText(getString(R.string.all_decrease));
        }
    }

    public void onEventMainThread(NetworkEvent event) {
        // Handles network events. A finished transactions sync with new data restarts loader 3,
        // and any transactions event hides the network loader, re-enables pull-to-refresh and ends
        // a running refresh.
        if (event != null) {
            Logger.d(" @@@ onEventMainThread: "
                    + event.getEventType() + " "
                    + event.getEventStatus() + " "
                    + event.isNeedReload());

            EventType eventType = event.getEventType();
            if (eventType == EventType.NETWORK_GET_TRANSACTIONS) {
                if(event.getEventStatus() == EventStatus.SYNC_TRANSACTIONS_FINISH && event.isNeedReload()) {
                    startLoader(3, getArguments(), this);
                }
                // Views are changed only while attached and before state is saved; the loader
                // restart above does not have this guard.
                if(isAttach && !MainActivity.isSaveInstanceState) {
                    mNetworkLoaderView.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setEnabled(true);
                }
                processTransactionRefresh(event);
            } else if(eventType == EventType.NETWORK_GET_BALANCE) {
                // A finished balance sync with new data reloads the fuel wallets through loader 4
                // and the balances on the radio labels.
                if(event.getEventStatus() == EventStatus.SYNC_BALANCE_FINISH && event.isNeedReload() && mFuelWalletLoader != null) {
                    startLoader(4, getArguments(), mFuelWalletLoader);
                    showBalance();
                }
            }
        }
    }

    private void processTransactionRefresh(NetworkEvent event) {
        // The error toast appears only when a swipe refresh is running; any transactions event,
        // success or error, then stops the spinner.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            if (event.getEventStatus() == EventStatus.ERROR_RESPONSE) {
                showToast(event.getErrorMessage());
            }
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Result of loader 3: the mixed transaction and check list for the adapter, plus the plain
     * transactions for the coffee type view.
     */
    class DataCompositionGoods {
        private List<OrderCombine> orderCombine;
        private List<Transaction> transactions;

        public DataCompositionGoods(List<OrderCombine> orderCombine, List<Transaction> transactions) {
            this.orderCombine = orderCombine;
            this.transactions = transactions;
        }

        public List<OrderCombine> getOrderCombine() {
            return orderCombine;
        }

        public void setOrderCombine(List<OrderCombine> orderCombine) {
            this.orderCombine = orderCombine;
        }

        public List<Transaction> getTransactions() {
            return transactions;
        }

        public void setTransactions(List<Transaction> transactions) {
            this.transactions = transactions;
        }
    }

    /**
     * Separate callbacks for loader 4, because the fragment already implements the callbacks typed
     * for DataCompositionGoods; it reads every stored fuel wallet and hands the list to
     * mFuelWalletView.
     */
    private class FuelWalletLoader implements LoaderManager.LoaderCallbacks<List<FuelWallet>> {
        @Override
        public Loader<List<FuelWallet>> onCreateLoader(int loaderId, Bundle bundle) {
            return new AsyncTaskLoader<List<FuelWallet>>(getActivity()) {
                @Override
                public List<FuelWallet> loadInBackground() {
                    DatabaseApi db = DatabaseApi.get();
                    return db.getFuelWalletDao().loadAll();
                }
            };
        }

        @Override
        public void onLoadFinished(Loader<List<FuelWallet>> listLoader, List<FuelWallet> fuelWallets) {
            // Results are ignored when the fragment is not attached or the wallet view is gone.
            if(isAttach && mFuelWalletView != null) {
                mFuelWalletView.init(fuelWallets);
            }
        }

        @Override
        public void onLoaderReset(Loader<List<FuelWallet>> listLoader) {

        }
    }

    /**
     * Syncs both date labels with the current type's stored range, falling back to the placeholder
     * texts, and switches the calendar icon to a second drawable whenever at least one bound is
     * set.
     */
    private void checkDateFilter() {
        Date startDate = getStartDate();
        Date endDate = getEndDate();
        if (startDate != null) {
            mBeginDateCbx.setText(DateHelper.getFormatedDateFilter(startDate));
        } else {
            mBeginDateCbx.setText(getResources().getString(R.string.start_date_text));
        }
        if (endDate != null) {
            mEndDateCbx.setText(DateHelper.getFormatedDateFilter(endDate));
        } else {
            mEndDateCbx.setText(getResources().getString(R.string.end_date_text));
        }
        if (startDate == null && endDate == null) {
            mCalendarPickerCbx.setCompoundDrawablesWithIntrinsicBounds(R.drawable.custom_drawable_checkbox, 0, 0, 0);
        } else {
            mCalendarPickerCbx.setCompoundDrawablesWithIntrinsicBounds(R.drawable.calendar_wcircle_checkbox, 0, 0, 0);
        }
    }

    private void startFilter() {
        // Filtering reads TransactionFilterData from the adapter, so only an empty constraint is
        // passed; results come back through the adapter's onArrayFilterFinish and onSumChange
        // calls.
        transactionAdapter.getFilter().filter("");
    }

    @OnCheckedChanged(R.id.filter_fuel)
    protected void onFilterFuelBtnClick(boolean isChecked) {
        boolean isUsesProductTypeFilter = isUsesProductTypeFilter();
        if (isChecked) {
            filterGoodsBtn.setChecked(false);
            filterChecksBtn.setChecked(false);
            filterByProductType(Transaction.ProductType.FUEL);
        } else {
            if (!isUsesProductTypeFilter()) {
                filterByProductType(null);
            }
        }
        onFilterPickerBtnClick(isUsesProductTypeFilter);
    }

    @OnCheckedChanged(R.id.filter_goods)
    protected void onFilterGoodsBtnClick(boolean isChecked) {
        boolean isUsesProductTypeFilter = isUsesProductTypeFilter();
        if (isChecked) {
            filterFuelBtn.setChecked(false);
            filterChecksBtn.setChecked(false);
            filterByProductType(Transaction.ProductType.GOODS);
        } else {
            if (!isUsesProductTypeFilter()) {
                filterByProductType(null);
            }
        }
        onFilterPickerBtnClick(isUsesProductTypeFilter);
    }

    @OnCheckedChanged(R.id.filter_checks)
    protected void onFilterChecksBtnClick(boolean isChecked) {
        boolean isUsesProductTypeFilter = isUsesProductTypeFilter();
        if (isChecked) {
            filterFuelBtn.setChecked(false);
            filterGoodsBtn.setChecked(false);
            filterByProductType(Transaction.ProductType.CHECK_LOCAL);
        } else {
            if (!isUsesProductTypeFilter) {
                filterByProductType(null);
            }
        }
        onFilterPickerBtnClick(isUsesProductTypeFilter);
    }

    protected void onFilterPickerBtnClick(boolean isUsesProductTypeFilter) {
        // Shows the circle icon while a product-type filter is on and the plain one otherwise.
        mFilterPickerCbx.setCompoundDrawablesWithIntrinsicBounds(
                isUsesProductTypeFilter ? R.drawable.filter_wcircle_checkbox : R.drawable.filter_drawable_checkbox, 0, 0, 0);
    }

    @Override
    public void onSelectFuelWallet(FuelWallet fuelWallet) {
        // A null wallet restores the plain gas icon and clears the fuel type filter.
        mGasPickerCbx.setCompoundDrawablesWithIntrinsicBounds(
                fuelWallet == null ? R.drawable.gas_drawable_checkbox : R.drawable.gas_wcircle_checkbox, 0, 0, 0);
        filterByFuelType(fuelWallet == null ? null : fuelWallet.getFuelWalletType());
    }

    @Override
    public void onCheckItemClick(int position, ArrayList<Check> checks) {
        // Opens the checks screen at the tapped position within the given list.
        displayFragment(ChecksFragment.newInstance(checks, position));
    }

    @Override
    public void onSelectTypeCoffee(int type) {
        // CoffeeType.getType maps the view's int to a coffee type; filterByCoffeeType refilters
        // only when it differs from the current one.
        filterByCoffeeType(CoffeeType.getType(type));
    }
}
