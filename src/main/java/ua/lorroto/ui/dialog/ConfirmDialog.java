/*
 * Yes/no question built on BaseMessageDialog: newInstance stores the text in the arguments,
 * getMessage reads it back, and onClick sends OK to the listener while other clicks go to the base
 * handler.
 */
package ua.lorroto.ui.dialog;

import android.os.Bundle;
import android.view.View;

import ua.lorroto.R;

/**
 * Asks the given question. OK closes the dialog and then confirms to the listener; close only
 * closes it.
 */
public class ConfirmDialog extends BaseMessageDialog {

    public static final String TAG = ConfirmDialog.class.getName();

    /**
     * Held only in this field, not in the arguments, so a dialog the system recreates has no
     * listener until setListener is called again.
     */
    private OnConfirmListener mListener;

    public static ConfirmDialog newInstance(String message) {
        Bundle args = new Bundle();
        args.putString("bundle_message", message);
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(OnConfirmListener listener) {
        mListener = listener;
    }

    @Override
    protected String getMessage() {
        return getArguments() != null ? getArguments().getString("bundle_message") : null;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ok_btn) {
            // Dismissed before onConfirm runs; with no listener set, OK just closes the dialog.
            dismiss();
            if (mListener != null)
                mListener.onConfirm();
        } else {
            super.onClick(view);
        }
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
