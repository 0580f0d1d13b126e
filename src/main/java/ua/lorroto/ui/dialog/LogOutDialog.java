/*
 * Asks the user to confirm logging out, using the shared message layout with the question text
 * from resources. OK dismisses the dialog and then notifies the OnLogOutListener set through
 * setOnLogOutListener. Other buttons go to the base class's click handling, and touching outside
 * does not cancel.
 */
package ua.lorroto.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ua.lorroto.R;

public class LogOutDialog extends BaseMessageDialog implements View.OnClickListener {

    private TextView                     mMessageView;
    private View                         mOkBtn;
    private OnLogOutListener             mOnLogOutListener;

    /**
     * The listener is kept only in this field, not in the arguments, so it must be set again
     * whenever a new instance is built in code.
     */
    public void setOnLogOutListener(OnLogOutListener onLogOutListener) {
        mOnLogOutListener = onLogOutListener;
    }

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

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mOkBtn.setOnClickListener(this);
        // mMessage is inherited; getMessage below supplies the log-out question for this dialog.
        mMessageView.setText(mMessage);
    }

    @Override
    protected String getMessage() {
        return getResources().getString(R.string.log_out_question);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_btn:
                this.dismiss();
                // With no listener set, OK only closes the dialog and nothing else happens.
                if (mOnLogOutListener != null) {
                    mOnLogOutListener.onLogOutOkButtonClick();
                }
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    public interface OnLogOutListener {

        public void onLogOutOkButtonClick();
    }
}
