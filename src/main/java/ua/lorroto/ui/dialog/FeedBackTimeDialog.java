/*
 * Asks when operators should call back: the arguments carry the message and an optional OK label,
 * onViewCreated relabels both buttons, and onClick dismisses and reduces either button to one
 * boolean for the listener. The arguments are set by whoever shows the dialog, as no factory
 * method exists here.
 */
package ua.lorroto.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import ua.lorroto.R;

/**
 * Outside operator hours: OK (labelled with "bundle_then_button_text") asks for the callback at
 * the morning time, the second button ("Now") for an immediate one. Back sends nothing.
 */
public class FeedBackTimeDialog extends BaseMessageDialog {

    private FeedBackTimeListener mFeedBackTimeListener;

    public void setFeedBackTimeListener(FeedBackTimeListener feedBackTimeListener) {
        mFeedBackTimeListener = feedBackTimeListener;
    }

    @Override
    protected String getMessage() {
        return getArguments() != null ? getArguments().getString("bundle_message") : null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String thenText = getArguments() != null ? getArguments().getString("bundle_then_button_text") : null;
        // An absent or empty label leaves the base class's OK text.
        if (!TextUtils.isEmpty(thenText))
            mOkBtn.setText(thenText);
        mCloseBtn.setText(R.string.callback_now_button);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both buttons report a choice: OK gives true (morning) and close gives false (now). Any
        // other id goes to the base handler, and nothing is reported when no listener is set.
        if (id == R.id.ok_btn || id == R.id.close_btn) {
            dismiss();
            if (mFeedBackTimeListener != null)
                mFeedBackTimeListener.onFeedBackTime(id == R.id.ok_btn);
        } else {
            super.onClick(view);
        }
    }

    public interface FeedBackTimeListener {
        void onFeedBackTime(boolean isMorningCall);
    }
}
