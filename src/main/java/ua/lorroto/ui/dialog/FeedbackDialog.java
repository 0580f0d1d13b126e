/*
 * Shows a one-button message dialog whose text comes from the "bundle_message" argument. OK
 * dismisses it, the close button is hidden, and tapping outside does nothing. The superclass
 * builds the root in onCreateView, and the views are looked up right after that. They are then
 * wired and filled in onViewCreated, which the fragment lifecycle always runs after onCreateView.
 */
package ua.lorroto.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ua.lorroto.R;
import ua.lorroto.ui.view.font.CustomFontButton;

public class FeedbackDialog extends BaseMessageDialog implements View.OnClickListener {

    /**
     * These three are filled in onCreateView from the inflated root and stay null until then.
     */
    private TextView mMessageView;
    private View     mOkBtn;
    private CustomFontButton mCloseButton;

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_fragment_message;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        getDialog().setCanceledOnTouchOutside(false);

        mMessageView = findViewById(R.id.message);
        mOkBtn = findViewById(R.id.ok_btn);
        mCloseButton =findViewById(R.id.close_btn);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCloseButton.setVisibility(View.GONE);
        mOkBtn.setOnClickListener(this);

        mMessageView.setText(mMessage);
    }

    @Override
    protected String getMessage() {
        // Arguments must be set and must carry "bundle_message", as MessageDialog.newInstance
        // builds them. A null getArguments() would throw here.
        return getArguments().getString("bundle_message");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_btn:
                this.dismiss();
                break;
            default:
                // Ids other than OK fall through to the base class's click handling.
                super.onClick(view);
                break;
        }
    }
}
