/*
 * Shows a month calendar in a dialog and passes the user's month choice to an OnMonthCallback. The
 * Clear button sends a clear request to the same callback, and the dialog's stop is reported
 * through an OnStopListener. Both callbacks live in static fields set by newInstance. So every
 * instance uses the ones from the latest newInstance call, and they stay set after the dialog
 * closes.
 */
package ua.lorroto.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ua.lorroto.R;
import ua.lorroto.ui.transaction.OnMonthCallback;
import ua.lorroto.ui.view.MonthView;
import ua.lorroto.ui.view.font.CustomFontButton;

public class MonthPickerDialog extends BaseDialog {
    public static final String MONTH_DIALOG_TAG = "month_dialog";

    /**
     * Shared by all instances. It is null if newInstance was never called; then the calendar gets
     * no callback and Clear does nothing.
     */
    private static OnMonthCallback mMonthCallback;

    private static OnStopListener mStopCallback;
    private        MonthView      mMonthView;
    private        CustomFontButton mClearButton;


    public static MonthPickerDialog newInstance(OnMonthCallback monthCallback,
                                                OnStopListener stopCallback) {
        mMonthCallback = monthCallback;
        mStopCallback = stopCallback;
        return new MonthPickerDialog();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_fragment_month_picker;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the other dialogs here, this one uses the view the superclass returns rather than
        // mRootView.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Replaces the dialog window's background with this dialog's own drawable.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.bg_month_dialog);

        mMonthView = (MonthView) rootView.findViewById(R.id.calendar_view);
        mClearButton = (CustomFontButton) rootView.findViewById(R.id.clear_date_button);

        return rootView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mMonthCallback != null) {
            mMonthView.addMonthCallback(mMonthCallback);
        }
        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMonthCallback != null) {
                    // Clear only notifies the callback; it neither dismisses the dialog nor resets
                    // the calendar view.
                    mMonthCallback.clear();
                }
            }
        });
    }

    @Override
    public void onStop() {
        // A fragment's onStop also runs when the host activity stops, for example when the app
        // goes to the background, not only when the dialog is dismissed.
        super.onStop();
        if (mStopCallback != null) {
            mStopCallback.stop();
        }
    }


}
