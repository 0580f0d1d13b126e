/*
 * Shows a dialog that asks the user to pick one of four fixed subjects and passes the chosen
 * subject's text to a callback. The type given to newInstance travels in the arguments Bundle, is
 * read back in onAttach and picks the title in onCreateView. The listener is kept only in a field,
 * not in the arguments. Each button tap goes through sendResult, which reports the subject when a
 * listener is set and closes the dialog either way.
 */
package ua.lorroto.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ua.lorroto.R;

public class QuerySubjectDialog extends BaseDialog implements View.OnClickListener {
    /**
     * These type values only decide which title text is shown.
     */
    public static final int FEEDBACK_CALL_TYPE = 0;
    public static final int REVIEW_TYPE = 1;

    public static final String TAG = QuerySubjectDialog.class.getName();

    private int mType;
    private OnQuerySubjectListener mOnQuerySubjectListener;

    public static QuerySubjectDialog newInstance(int type, OnQuerySubjectListener onQuerySubjectListener) {
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_type", type);
        QuerySubjectDialog querySubjectDialog = new QuerySubjectDialog();
        querySubjectDialog.setOnQuerySubjectListener(onQuerySubjectListener);
        querySubjectDialog.setArguments(bundle);

        return querySubjectDialog;
    }

    public void setOnQuerySubjectListener(OnQuerySubjectListener onQuerySubjectListener) {
        this.mOnQuerySubjectListener = onQuerySubjectListener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The fragment lifecycle runs onAttach before onCreateView, so mType is set before the
        // title is chosen. getArguments() must be non-null, which holds for instances made by
        // newInstance.
        mType = getArguments().getInt("bundle_type");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_query_subject;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Any other type value leaves the title as the layout defines it; otherwise the chosen
        // string gets a trailing colon.
        if(mType == REVIEW_TYPE) {
            ((TextView) findViewById(R.id.title_text)).setText(getString(R.string.choose_subject_review) + ":");
        } else if(mType == FEEDBACK_CALL_TYPE){
            ((TextView) findViewById(R.id.title_text)).setText(getString(R.string.def_feedback_call_subject) + ":");
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findViewById(R.id.fuel_quality).setOnClickListener(this);
        findViewById(R.id.equality_of_service).setOnClickListener(this);
        findViewById(R.id.loyalty_program_pride).setOnClickListener(this);
        findViewById(R.id.other).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fuel_quality:
                sendResult(getString(R.string.fuel_quality));
                break;

            case R.id.equality_of_service:
                sendResult(getString(R.string.equality_of_service));
                break;

            case R.id.loyalty_program_pride:
                sendResult(getString(R.string.loyalty_program_pride));
                break;

            case R.id.other:
                sendResult(getString(R.string.other));
                break;
        }
    }

    /**
     * The subject is the displayed resource string, so its text follows the current locale; for
     * example, tapping the other button passes getString(R.string.other).
     */
    private void sendResult(String subject) {
        if(mOnQuerySubjectListener != null) {
            mOnQuerySubjectListener.onQuerySubjectSelected(subject);
        }
        dismiss();
    }

    public interface OnQuerySubjectListener {
        void onQuerySubjectSelected(String subject);
    }
}
