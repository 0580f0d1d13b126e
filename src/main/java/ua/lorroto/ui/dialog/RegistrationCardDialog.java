/*
 * Tells the user that a card is linked to a contact and offers to continue to registration with
 * that card number. onAttach reads both values from the arguments, and getMessage builds the text
 * from the contact. onViewCreated shows the text and records the check in SharedPrefFacade. The OK
 * button opens registration inside MainActivity when a card number is present, then closes the
 * dialog.
 */
package ua.lorroto.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ua.lorroto.R;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.authorization.RegistrationFragment;
import ua.lorroto.utils.SharedPrefFacade;

public class RegistrationCardDialog extends BaseMessageDialog implements View.OnClickListener {
    private Button mOkBtn;
    private TextView mMessageView;
    private String mCardNumber;
    private String mContact;

    @Override
    public void onAttach(Activity activity) {
        // The arguments must hold these keys. They are read before super.onAttach, so the fields
        // are already set when the base class's onAttach runs.
        Bundle bundle = getArguments();
        mCardNumber = bundle.getString("bundle_card_number");
        mContact = bundle.getString("bundle_contact");
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Taps outside the dialog do not close it.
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
        mOkBtn.setText(getString(R.string.d_add_card_go_btn));
        // This flag is set each time the view is created, whether or not OK is pressed.
        SharedPrefFacade.setIsCheckedRegistrationCard(true);
    }

    @Override
    protected String getMessage() {
        return getString(R.string.d_add_card_message, mContact);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                processOkButton();
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    private void processOkButton() {
        // With an empty card number, or an activity that is not MainActivity, nothing is opened,
        // but the dialog still closes below.
        if(!TextUtils.isEmpty(mCardNumber) && getActivity() != null && getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            activity.switchToPrideFragment();

            Bundle bundle = new Bundle();
            // The same key is reused to hand the card number to RegistrationFragment.
            bundle.putString("bundle_card_number", mCardNumber);
            activity.displayFragment(new RegistrationFragment(), bundle);
        }

        dismiss();
    }
}
