/*
 * Confirms a successful order with a single OK button. Tapping OK runs the OnButtonClick listener
 * first and then dismisses the dialog. The default listener presses back on the host activity. The
 * listener is held only in a field, so newInstance or setOnButtonClick must set it whenever the
 * dialog is built in code.
 */
package ua.lorroto.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ua.lorroto.R;
import ua.lorroto.ui.view.AutoFitTextView;

public class NcOrderSuccessfulDialog extends BaseDialog implements View.OnClickListener {

    public static final String TAG = NcOrderSuccessfulDialog.class.getName();

    protected AutoFitTextView mOkBtn;


    /**
     * getActivity can return null after the fragment is detached, so in that case the default
     * skips the back press.
     */
    private OnButtonClick onButtonClick = () -> {
        if (getActivity() != null)
            getActivity().onBackPressed();
    };


    public NcOrderSuccessfulDialog() {
    }

    /**
     * The listener is required, because OK calls it without a null check. Without newInstance, as
     * after the system recreates the dialog, the default listener goes back.
     */
    public static NcOrderSuccessfulDialog newInstance(OnButtonClick listener) {
        NcOrderSuccessfulDialog frag = new NcOrderSuccessfulDialog();
        frag.setOnButtonClick(listener);
        return frag;
    }

    public void setOnButtonClick(OnButtonClick onButtonClick) {
        this.onButtonClick = onButtonClick;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_nc_order_successful;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // This view must exist in the layout, because onViewCreated sets its listener without a
        // check.
        mOkBtn = findViewById(R.id.ok_dialog_btn);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mOkBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_dialog_btn:
                // The listener runs before dismiss is requested, so it acts while the dialog is
                // still attached to its activity.
                onButtonClick.onOkButtonClick();
                dismiss();
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    public interface OnButtonClick {
        public void onOkButtonClick();
    }
}
