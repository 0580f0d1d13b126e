/*
 * Shows a three-tab screen for choosing how to fill up: by money sum, by amount, or a full tank.
 * The choice goes back through finishWithResult under RETURN_FILL_TANK_TYPE. The code after
 * super.onCreateView uses the bound view fields and returns mRootView, so that call has to prepare
 * both. onCreateView limits what the two inputs accept and, when newInstance(int, float) supplied
 * arguments, prefills the matching input and opens its tab. Touching a tab goes through
 * onViewTouch and switchTab to one of three methods that swap the visible layout and tab styles.
 * Each OK button checks its input and returns a bundle keyed like the arguments.
 */
package ua.lorroto.ui.noncontact;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTouch;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import ua.lorroto.R;
import ua.lorroto.ui.base.fragment.BaseFragment;
import ua.lorroto.ui.base.fragment.FragmentResult;
import ua.lorroto.ui.view.CustomToast;
import ua.lorroto.utils.SoftKeyboardHelper;

public class FuelAmountFragment extends BaseFragment {
    /**
     * Serves as both the analytics screen name and the value of getCBTag.
     */
    public static final String TAG = FuelAmountFragment.class.getName();

    /**
     * Only the sum and amount minimums are checked, and only on OK. The maximums match the bounds
     * given to the input filters.
     */
    public static final float MIN_SUM = 50f;
    public static final float MAX_SUM = 9999.99f;
    public static final float MAX_AMOUNT = 999f;
    /**
     * Compared with the parsed integer on OK, so 1 is rejected and 2 is accepted.
     */
    public static final float MIN_AMOUNT = 2f;

    /**
     * Values of the bundle_fill_type key, both in the arguments read by onCreateView and in the
     * result bundles; any other value matches no case there and prefills nothing.
     */
    public static final int FILL_TYPE_SUM = 0;
    public static final int FILL_TYPE_AMOUNT = 1;
    public static final int FILL_TYPE_FULL_TANK = 2;

    @Bind(R.id.header_title)
    protected TextView headerTitleView;
    @Bind(R.id.sum_tab)
    protected TextView sumTab;
    @Bind(R.id.amount_tab)
    protected TextView amountTab;
    @Bind(R.id.full_tank_tab)
    protected TextView fullTankTab;
    @Bind(R.id.sum_layout)
    protected LinearLayout sumLayout;
    @Bind(R.id.amount_layout)
    protected LinearLayout amountLayout;
    @Bind(R.id.full_tank_layout)
    protected LinearLayout fullTankLayout;
    @Bind(R.id.sum_value)
    protected EditText sumValueView;
    @Bind(R.id.amount_value)
    protected EditText amountValueView;

    @Override
    protected String getAnalyticsScreenName() {
        return getScreenName(TAG);
    }

    @Override
    protected int onLayoutId() {
        return R.layout.fragment_fuel_amount;
    }

    public static FuelAmountFragment newInstance() {
        return new FuelAmountFragment();
    }

    /**
     * onCreateView prefills only when both keys are present, so the no-argument newInstance leaves
     * the inputs empty and the tabs as the layout defines them.
     */
    public static FuelAmountFragment newInstance(int fillType, float value) {
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_fill_type", fillType);
        bundle.putFloat("bundle_value", value);
        FuelAmountFragment instance = new FuelAmountFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Setup header
        headerTitleView.setText(R.string.nc_fuel_amount_title);

        // Enter sum value
        InputFilter[] filters1 = new InputFilter[1];
        // The lower bound is 0, so any value from 0 can be typed. The 50
        // minimum is enforced only on OK.
        filters1[0] = new InputFilterMinMax(0, MAX_SUM);
        sumValueView.setFilters(filters1);

        // Enter amount value
        InputFilter[] filters2 = new InputFilter[1];
        // Uses the same 0 lower bound. The filter also lets through up to two decimals here, but a
        // value such as "12.5" then fails Integer.parseInt on OK and shows the format toast.
        filters2[0] = new InputFilterMinMax(0, MAX_AMOUNT);
        amountValueView.setFilters(filters2);

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("bundle_fill_type") && bundle.containsKey("bundle_value")) {
            final int fillType = bundle.getInt("bundle_fill_type", FILL_TYPE_SUM);
            final float value = bundle.getFloat("bundle_value");
            switch (fillType) {
                case FILL_TYPE_SUM:
                    // The decimal separator is forced to '.' whatever the locale, so the prefilled
                    // text stays parseable by Float.parseFloat on OK; for example, 150.5 becomes
                    // "150.50".
                    DecimalFormatSymbols symbols1 = new DecimalFormatSymbols();
                    symbols1.setDecimalSeparator('.');
                    DecimalFormat decimalFormat = new DecimalFormat("#0.00", symbols1);
                    sumValueView.setText(decimalFormat.format(value));
                    switchTab(R.id.sum_tab);
                    break;
                case FILL_TYPE_AMOUNT:
                    // The cast truncates before formatting, so a passed value of 12.9 is shown as
                    // "12".
                    DecimalFormat decimalFormat2 = new DecimalFormat("#0");
                    amountValueView.setText(decimalFormat2.format((int) value));
                    switchTab(R.id.amount_tab);
                    break;
                case FILL_TYPE_FULL_TANK:
                    switchTab(R.id.full_tank_tab);
                    break;
            }
        }
        return mRootView;
    }

    @OnClick({R.id.header_back_btn, R.id.sum_ok, R.id.full_tank_ok, R.id.amount_ok})
    protected void onViewClick(final View view) {
        if (isCanClick(true)) {
            switch (view.getId()) {
                case R.id.header_back_btn:
                    // The keyboard is hidden before leaving, as the OK paths also do before
                    // returning a result.
                    SoftKeyboardHelper.hideSoftKeyboard(getActivity());
                    onBackPressed();
                    break;
                case R.id.sum_ok:
                    onSumOkButtonClick();
                    break;
                case R.id.amount_ok:
                    onAmountOkButtonClick();
                    break;
                case R.id.full_tank_ok:
                    onFullTankOkButtonClick();
                    break;
            }
        }
    }

    /**
     * Empty text gives the fill-field toast. Otherwise the sum is parsed as a float and checked
     * against MIN_SUM: "49.99" is refused with its own toast, while "50" is returned as a float
     * under bundle_value. Text the filter let stay but Float.parseFloat refuses, such as a lone
     * ".", ends in the format toast.
     */
    private void onSumOkButtonClick() {
        final String sum = sumValueView.getText().toString();
        if (TextUtils.isEmpty(sum)) {
            CustomToast.showTextToast(getString(R.string.nc_fill_field));
        } else {
            try {
                Float sumParsed = Float.parseFloat(sum);
                if (sumParsed < MIN_SUM) {
                    CustomToast.showTextToast(getString(R.string.nс_order_grn));
                } else {
                    SoftKeyboardHelper.hideSoftKeyboard(getActivity());
                    Bundle bundle = new Bundle();
                    bundle.putInt("bundle_fill_type", FuelAmountFragment.FILL_TYPE_SUM);
                    bundle.putFloat("bundle_value", sumParsed);
                    finishWithResult(FragmentResult.RETURN_FILL_TANK_TYPE, bundle);
                }
            } catch (NumberFormatException e) {
                CustomToast.showTextToast(getString(R.string.nc_format_exception));
            }
        }
    }

    /**
     * No input is read, so the result carries only the fill type and no bundle_value.
     */
    private void onFullTankOkButtonClick() {
        SoftKeyboardHelper.hideSoftKeyboard(getActivity());
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_fill_type", FuelAmountFragment.FILL_TYPE_FULL_TANK);
        finishWithResult(FragmentResult.RETURN_FILL_TANK_TYPE, bundle);
    }

    /**
     * Works like onSumOkButtonClick but parses with Integer.parseInt, so any decimal point ends in
     * the format toast. An accepted amount is stored with putInt, unlike the float the sum path
     * stores.
     */
    private void onAmountOkButtonClick() {
        final String amount = amountValueView.getText().toString();
        if (TextUtils.isEmpty(amount)) {
            CustomToast.showTextToast(getString(R.string.nc_fill_field));
        } else {
            try {
                Integer amountParsed = Integer.parseInt(amount);
                if (amountParsed < MIN_AMOUNT) {
                    CustomToast.showTextToast(getString(R.string.nс_order_zero));
                } else {
                    SoftKeyboardHelper.hideSoftKeyboard(getActivity());
                    Bundle bundle = new Bundle();
                    bundle.putInt("bundle_fill_type", FuelAmountFragment.FILL_TYPE_AMOUNT);
                    bundle.putInt("bundle_value", amountParsed);
                    finishWithResult(FragmentResult.RETURN_FILL_TANK_TYPE, bundle);
                }
            } catch (NumberFormatException e) {
                CustomToast.showTextToast(getString(R.string.nc_format_exception));
            }
        }
    }

    @OnTouch({R.id.sum_tab, R.id.amount_tab, R.id.full_tank_tab})
    protected boolean onViewTouch(View view, MotionEvent event) {
        // The && runs switchTab only on ACTION_UP, so DOWN and MOVE return false; true comes back
        // only when a known tab id was switched to.
        return event.getAction() == MotionEvent.ACTION_UP && switchTab(view.getId());
    }

    /**
     * Shared by touch handling and by the prefill in onCreateView, which ignores the result. It
     * returns false only for an id that is none of the three tabs, and then changes nothing.
     */
    private boolean switchTab(int id) {
        boolean switched = true;
        switch (id) {
            case R.id.sum_tab:
                onSumTabClick();
                break;
            case R.id.amount_tab:
                onAmountTabClick();
                break;
            case R.id.full_tank_tab:
                onFullTankTabClick();
                break;
            default:
                switched = false;
        }
        return switched;
    }

    /**
     * Each of the three tab methods shows exactly one layout and hides the other two, and gives
     * one tab its active drawable and white text. Each tab keeps its left, center or right
     * drawable shape in both states, so any change to one method has to be mirrored in the other
     * two.
     */
    private void onSumTabClick() {
        sumLayout.setVisibility(View.VISIBLE);
        fullTankLayout.setVisibility(View.GONE);
        amountLayout.setVisibility(View.GONE);

        sumTab.setBackgroundResource(R.drawable.tab_nc_left_active);
        sumTab.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

        amountTab.setBackgroundResource(R.drawable.tab_nc_center_passive);
        amountTab.setTextColor(ContextCompat.getColor(getContext(), R.color.green_black_text));

        fullTankTab.setBackgroundResource(R.drawable.tab_nc_right_passive);
        fullTankTab.setTextColor(ContextCompat.getColor(getContext(), R.color.green_black_text));
    }

    private void onAmountTabClick() {
        sumLayout.setVisibility(View.GONE);
        fullTankLayout.setVisibility(View.GONE);
        amountLayout.setVisibility(View.VISIBLE);

        amountTab.setBackgroundResource(R.drawable.tab_nc_center_active);
        amountTab.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

        sumTab.setBackgroundResource(R.drawable.tab_nc_left_passive);
        sumTab.setTextColor(ContextCompat.getColor(getContext(), R.color.green_black_text));

        fullTankTab.setBackgroundResource(R.drawable.tab_nc_right_passive);
        fullTankTab.setTextColor(ContextCompat.getColor(getContext(), R.color.green_black_text));
    }

    private void onFullTankTabClick() {
        sumLayout.setVisibility(View.GONE);
        fullTankLayout.setVisibility(View.VISIBLE);
        amountLayout.setVisibility(View.GONE);

        fullTankTab.setBackgroundResource(R.drawable.tab_nc_right_active);
        fullTankTab.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

        sumTab.setBackgroundResource(R.drawable.tab_nc_left_passive);
        sumTab.setTextColor(ContextCompat.getColor(getContext(), R.color.green_black_text));

        amountTab.setBackgroundResource(R.drawable.tab_nc_center_passive);
        amountTab.setTextColor(ContextCompat.getColor(getContext(), R.color.green_black_text));

        // Of the three tab methods, only this one hides the keyboard; the full-tank OK path reads
        // no input.
        hideSoftKeyboard(getActivity());
    }

    @Override
    public String getCBTag() {
        return TAG;
    }

    /**
     * Accepts an edit only if the resulting text parses as a float between min and max, with at
     * most two digits after the point.
     */
    public class InputFilterMinMax implements InputFilter {
        private float min, max;

        InputFilterMinMax(float min, float max) {
            this.min = min;
            this.max = max;
        }

        /**
         * Returning null keeps the edit as typed, and "" replaces the inserted text with nothing.
         * For a deletion the inserted text is already empty, so deletions always go through; that
         * is how text like "." can remain after removing the only digit before it. With MAX_SUM as
         * the maximum, typing "9" after "999" gives 9999 and is kept, while a further "9" gives
         * 99999 and is dropped.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                // Text as it would read after this edit
                String src = dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end).toString()
                        + dest.subSequence(dend, dest.length()).toString();
                if (isInRange(src, min, max)) {
                    if (isFloatInRange(src)) {
                        return null;
                    }
                }
            } catch (NumberFormatException nfe) {
                // Text that does not parse, such as a lone "-" or "e", lands here and falls
                // through to the rejecting return.
                nfe.printStackTrace();
            }
            return "";
        }

        /**
         * The bounds may be passed in either order, and both ends count as in range.
         * Float.parseFloat throws on unparseable text, and the caller's catch handles it.
         */
        private boolean isInRange(String value, float a, float b) {
            boolean inRange;
            float parsedValue = Float.parseFloat(value);
            if (b > a) {
                inRange = parsedValue >= a && parsedValue <= b;
            } else {
                inRange = parsedValue >= b && parsedValue <= a;
            }
            return inRange;
        }

        /**
         * Counts the characters after the first '.'. In "12.345" the point is at index 2 and the
         * length is 6, so 3 digits follow and the edit is refused; text without a point always
         * passes.
         */
        private boolean isFloatInRange(String value) {
            boolean inRange = true;
            if (value.contains(".")) {
                int position = value.indexOf(".");
                if (value.length() - position - 1 > 2) {
                    inRange = false;
                }
            }
            return inRange;
        }
    }
}
