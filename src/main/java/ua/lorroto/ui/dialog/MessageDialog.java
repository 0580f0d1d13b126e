/*
 * Shows a single text with only an OK button. newInstance stores the text under "bundle_message"
 * in the arguments, which survive recreation, and getMessage reads it back. The inherited layout
 * and views are used as they are, with the close button and divider hidden.
 */
package ua.lorroto.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ua.lorroto.R;

public class MessageDialog
        extends BaseMessageDialog
        implements View.OnClickListener {

    public static final String TAG = MessageDialog.class.getName();

    public static MessageDialog newInstance(String errorText) {
        Bundle args = new Bundle();
        args.putString("bundle_message", errorText);
        MessageDialog dialog = new MessageDialog();
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        getDialog().setCanceledOnTouchOutside(false);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mOkBtn.setOnClickListener(this);
        // The close button and its divider are hidden. With outside taps also off, OK is the only
        // way to close the dialog.
        mCloseBtn.setVisibility(View.GONE);
        mVerticalBtnDivider.setVisibility(View.GONE);
    }

    @Override
    protected String getMessage() {
        Bundle bundle = getArguments();

        // Falls back to an empty string when the dialog was built without newInstance or without
        // the key.
        if (bundle != null && bundle.containsKey("bundle_message")) {
            return bundle.getString("bundle_message");
        }

        return "";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_btn:
                this.dismiss();
                break;
            default:
                super.onClick(view);
                break;
        }
    }
}
