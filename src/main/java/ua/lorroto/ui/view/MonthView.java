/*
 * Builds all of its rows in code in the constructor: a header, a weekday row and six rows of seven
 * day cells kept in mDayViews. mMonth holds the first day of the shown month. The arrows move it
 * by one month, and showMonth refills the 42 cells from it, blanking and disabling cells outside
 * the month and bolding today. Each cell carries its day number as its tag, which one shared
 * listener sends to the callback along with mMonth's month and year.
 */
package ua.lorroto.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import ua.lorroto.ui.transaction.OnMonthCallback;
import ua.lorroto.utils.SizeUtility;

/**
 * A month calendar: a header with the month and arrows to the previous and next month, weekday
 * names, and a 6 x 7 grid of days. Tapping a day, also the one picked before, hands it to the
 * callback as (day, zero-based month, year). It opens on the current month.
 */
public class MonthView extends LinearLayout {

    /**
     * Six weeks of seven days fits any month: a 31-day month starting in the last column still
     * ends at cell 36.
     */
    private static final int CELLS = 42;

    /**
     * First day of the month shown.
     */
    private final Calendar mMonth = Calendar.getInstance();
    private final TextView mTitleView;
    private final TextView[] mDayViews = new TextView[CELLS];
    private OnMonthCallback mCallback;

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Pinning the day to 1 keeps month shifts from clamping, as 31 would. It also makes
        // DAY_OF_WEEK the weekday of the month's first day.
        mMonth.set(Calendar.DAY_OF_MONTH, 1);

        LinearLayout header = addRow();
        addCell(header, "\u2039").setOnClickListener(v -> shiftMonth(-1));
        mTitleView = addCell(header, null);
        ((LayoutParams) mTitleView.getLayoutParams()).weight = 5;
        addCell(header, "\u203a").setOnClickListener(v -> shiftMonth(1));

        String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
        LinearLayout names = addRow();
        // getShortWeekdays is indexed 1 to 7 from Sunday, with index 0 unused. The formula starts
        // at the locale's first weekday and wraps, so a Monday start (2) reads indexes 2 through
        // 7, then 1.
        for (int i = 0; i < 7; i++)
            addCell(names, weekdays[(mMonth.getFirstDayOfWeek() - 1 + i) % 7 + 1]);

        // One listener serves all cells and reads month and year at tap time, so it reports the
        // month shown at that moment.
        OnClickListener dayListener = v -> {
            if (mCallback != null)
                mCallback.updateDate((Integer) v.getTag(), mMonth.get(Calendar.MONTH), mMonth.get(Calendar.YEAR));
        };
        LinearLayout row = null;
        for (int i = 0; i < CELLS; i++) {
            // Starts a new row every seven cells.
            if (i % 7 == 0)
                row = addRow();
            mDayViews[i] = addCell(row, null);
            mDayViews[i].setOnClickListener(dayListener);
        }
        showMonth();
    }

    public void addMonthCallback(OnMonthCallback callback) {
        mCallback = callback;
    }

    private void shiftMonth(int months) {
        mMonth.add(Calendar.MONTH, months);
        showMonth();
    }

    private void showMonth() {
        mTitleView.setText(new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(mMonth.getTime()));
        // Counts the blank cells before day 1. For example, a month starting on Wednesday (4) with
        // weeks starting Monday (2) gives (4 - 2 + 7) % 7 = 2, so cell 2 shows 1.
        int offset = (mMonth.get(Calendar.DAY_OF_WEEK) - mMonth.getFirstDayOfWeek() + 7) % 7;
        int days = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance();
        boolean isThisMonth = today.get(Calendar.YEAR) == mMonth.get(Calendar.YEAR)
                && today.get(Calendar.MONTH) == mMonth.get(Calendar.MONTH);
        for (int i = 0; i < CELLS; i++) {
            // Cells outside 1 to days keep their out-of-range number as the tag, but they are
            // blank and disabled.
            int day = i - offset + 1;
            boolean inMonth = day >= 1 && day <= days;
            TextView view = mDayViews[i];
            view.setText(inMonth ? String.valueOf(day) : "");
            view.setTag(day);
            view.setEnabled(inMonth);
            // Today is bolded only in the current month and year. The typeface is reset on every
            // other cell because the same views are reused for each month.
            view.setTypeface(null, isThisMonth && day == today.get(Calendar.DAY_OF_MONTH) ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView addCell(LinearLayout row, CharSequence text) {
        TextView cell = new TextView(getContext());
        int padding = SizeUtility.dipToPixels(getContext(), 10);
        cell.setPadding(0, padding, 0, padding);
        cell.setGravity(Gravity.CENTER);
        cell.setText(text);
        // Zero width with weight 1 makes the cells of a row share its width equally.
        row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }
}
