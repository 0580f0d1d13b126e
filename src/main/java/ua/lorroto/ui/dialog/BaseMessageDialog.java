package ua.lorroto.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ua.lorroto.R;

/**
 * A message with OK and close buttons (dialog_fragment_message). getMessage() is read once in
 * onAttach, so subclasses that need their arguments for it read them before super.onAttach.
 */
public abstract class BaseMessageDialog extends BaseDialog {

    protected Button mOkBtn;
    protected Button mCloseBtn;
    protected View mVerticalBtnDivider;
    protected String mMessage;

    protected abstract String getMessage();

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_fragment_message;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mMessage = getMessage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mOkBtn = findViewById(R.id.ok_btn);
        mCloseBtn = findViewById(R.id.close_btn);
        mVerticalBtnDivider = findViewById(R.id.vertical_btn_divider);
        ((TextView) findViewById(R.id.message)).setText(mMessage);
        return mRootView;
    }

    /**
     * Leaves only the OK button.
     */
    protected void hideCloseButton() {
        mCloseBtn.setVisibility(View.GONE);
        mVerticalBtnDivider.setVisibility(View.GONE);
    }
}
