/*
 * Asks whether to use an offer. When OK is pressed, the dialog closes itself and calls the
 * listener given to newInstance. No arguments are stored, and the listener lives only in a field,
 * so with a null listener the tap only closes the dialog. The shown text is the inherited mMessage
 * field.
 */
package ua.lorroto.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ua.lorroto.R;

public class UseOfferQuestionDialog extends BaseMessageDialog implements View.OnClickListener {
    public static final String TAG = UseOfferQuestionDialog.class.getName();

    private TextView mMessageView;
    private View mOkBtn;
    private OnUseOfferListener mOnUseOfferListener;

    public static UseOfferQuestionDialog newInstance(OnUseOfferListener listener) {
        UseOfferQuestionDialog dialog = new UseOfferQuestionDialog();
        dialog.setOnUseOfferListener(listener);

        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_fragment_message;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Outside taps are ignored, so the dialog ends through its buttons.
        getDialog().setCanceledOnTouchOutside(false);

        mMessageView = findViewById(R.id.message);
        mOkBtn = findViewById(R.id.ok_btn);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mOkBtn.setOnClickListener(this);
        mMessageView.setText(mMessage);
    }

    @Override
    protected String getMessage() {
        return getResources().getString(R.string.use_offer_question);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                // The dialog is dismissed before the callback runs.
                dismiss();
                if(mOnUseOfferListener != null) {
                    mOnUseOfferListener.onUseOfferOkButtonClick();
                }
                break;

            // Clicks on any other view go to the base class handler.
            default:
                super.onClick(v);
                break;
        }
    }

    public void setOnUseOfferListener(OnUseOfferListener listener) {
        mOnUseOfferListener = listener;
    }

    public interface OnUseOfferListener {
        void onUseOfferOkButtonClick();
    }
}
