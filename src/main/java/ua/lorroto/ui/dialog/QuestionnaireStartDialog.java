/*
 * Asks the user whether to start the questionnaire for one entity id, which is passed in the
 * arguments Bundle. onCreateView looks up the message, the two buttons and a divider, and
 * onViewCreated reads the id and wires the buttons. Declining reports a false answer for the id
 * through QuestionnaireHelper and closes the dialog. Accepting closes the dialog and asks the main
 * activity to load that questionnaire.
 */
package ua.lorroto.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ua.lorroto.R;
import ua.lorroto.ui.questionnaire.QuestionnaireHelper;
import ua.lorroto.ui.view.AutoFitTextView;

public class QuestionnaireStartDialog extends BaseDialog implements View.OnClickListener {

    public static final String TAG = QuestionnaireStartDialog.class.getName();

    private TextView mMessageView;
    protected AutoFitTextView mOkBtn;
    protected AutoFitTextView mCloseBtn;

    protected String mMessage;
    private int mEntityId;
    protected View mVerticalBtnDivider;

    public static QuestionnaireStartDialog newInstance(int entityId) {
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_questionnaire_entity_id", entityId);
        QuestionnaireStartDialog questionnaireStartDialog = new QuestionnaireStartDialog();
        questionnaireStartDialog.setArguments(bundle);

        return questionnaireStartDialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_quistionnaire_start;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The result of super is dropped, and mRootView, a base class field, is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        mMessageView = findViewById(R.id.message_start_txt);
        mOkBtn = findViewById(R.id.rate_us_dialog_btn);
        mCloseBtn = findViewById(R.id.no_dialog_btn);
        mVerticalBtnDivider = findViewById(R.id.vertical_btn_divider);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The id is read here, not in onAttach. Clicks can only arrive after this, so mEntityId is
        // set before onClick uses it.
        mEntityId = getArguments().getInt("bundle_questionnaire_entity_id");

        mOkBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.no_dialog_btn:
                QuestionnaireHelper.sendQuestionnaireFalse(mEntityId);
                dismiss();
                break;

            case R.id.rate_us_dialog_btn:
                dismiss();
                getMainActivity().getQuestionnaire(mEntityId);
                break;

            // Any other clicked view is handed to the base class click handler.
            default:
                super.onClick(view);
                break;
        }
    }
}
