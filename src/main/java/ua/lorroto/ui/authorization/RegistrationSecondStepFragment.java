/*
 * Drives the second registration step: the user enters a ten-digit phone number and asks the
 * server for a verification code. The code is confirmed either by typing it or by an incoming SMS
 * whose body matches it, and then the age and agreement boxes must be ticked before the third step
 * opens. The code from the validate call is kept in mConfirmationPassword, which the code field's
 * watcher, the SMS receiver and isPhoneConfirmed all compare against. Editing the phone field
 * clears that code, so a new one must be requested. The SMS receiver is registered in
 * onActivityCreated and onResume and unregistered in onPause.
 */
package ua.lorroto.ui.authorization;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import ua.lorroto.R;
import ua.lorroto.models.WogContacts;
import ua.lorroto.models.enums.ValidateStatus;
import ua.lorroto.network.rest.RestApi;
import ua.lorroto.network.rest.core.CallBack;
import ua.lorroto.network.rest.request.phone.ValidateRequest;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.base.fragment.BaseFragment;
import ua.lorroto.ui.view.CustomCheckBox;
import ua.lorroto.ui.view.font.CustomFontButton;
import ua.lorroto.ui.view.font.CustomFontEditText;
import ua.lorroto.ui.view.font.CustomFontTextView;
import ua.lorroto.utils.MyPhoneLengthFilter;
import ua.lorroto.utils.MyPhoneNumberFormattingTextWatcher;
import ua.lorroto.utils.SharedPrefFacade;

/**
 * Fragment for the phone step; an optional card number arrives in the arguments, is sent with the
 * validate request and is passed on to the next step together with the phone number.
 */
public class RegistrationSecondStepFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = RegistrationSecondStepFragment.class.getName();
    private CustomFontTextView mPasswordSMSTitle, mCardNumber, mPhonePrefix;
    private CustomFontEditText mPhoneEdit, mPasswordSMSEdit;
    private CustomCheckBox mAgeCbx, mAgreementCbx, mFollowSMSCbx;
    private CustomFontButton mNextButton, mSendSMSButton, mConfirmPhoneButton;
    private Animation mAnimMove;
    private ImageView mCarImage;
    private SmsListener mSmsListener;
    /**
     * Raw card number from the "card_number" argument, shown and forwarded as is; null when the
     * argument is absent.
     */
    private String mCardNumberStr;
    /**
     * Normalized number built when a code is requested; null until the send button passes
     * validation, and this value, not the field text, goes to the next step.
     */
    private String mPhoneNumber;
    /**
     * Code returned with SENT status; null until then, and reset to null whenever the phone field
     * changes.
     */
    private String mConfirmationPassword;
    private RelativeLayout mCardLayout;
    private View mPhoneUnderline, mPassSMSUnderline;

    @Override
    public String getCBTag() {
        return RegistrationSecondStepFragment.class.getName();
    }

    @Override
    protected int onLayoutId() {
        return R.layout.fragment_registration_second;
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "RegistrationPhoneNumberFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        // Loaded here and started in onViewCreated, which runs after this method.
        mAnimMove = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.move);
        // Created before onActivityCreated registers it, so registration never receives a null
        // receiver.
        mSmsListener = new SmsListener();
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and again in onResume, and both run when the fragment is first shown.
        registerBroadcastReceiver();
        mPasswordSMSEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Confirms as soon as the trimmed input equals the stored code, e.g. " 1234 "
                // against "1234"; with no code stored the check is skipped, so partial input shows
                // nothing.
                if (mConfirmationPassword != null && s != null && s.toString().trim().equals(mConfirmationPassword)) {
                    // Passing true shows the accepted toast and hides the keyboard.
                    isPhoneConfirmed(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Nulling confirmation code
        mPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Dropping the code keeps an old code from confirming a new number; setText("")
                // then fires the code field's watcher, which does nothing because the code is
                // already null.
                if (!TextUtils.isEmpty(mConfirmationPassword)) {
                    mConfirmationPassword = null;
                    mPasswordSMSEdit.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // set length for phone edit text
        mPhoneEdit.setFilters(new InputFilter[]{new MyPhoneLengthFilter(10)});
    }

    @Override
    public void onResume() {
        super.onResume();
        registerBroadcastReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterBroadcastReceiver();
    }

    /**
     * Runs from onCreateView after the base call, so every view field is bound before
     * onViewCreated and onActivityCreated use them.
     */
    private void initView() {
        mNextButton = (CustomFontButton) findViewById(R.id.next_button);
        mCarImage = (ImageView) findViewById(R.id.car_image);
        mPasswordSMSTitle = (CustomFontTextView) findViewById(R.id.pass_sms_title);
        mCardNumber = (CustomFontTextView) findViewById(R.id.card_number_text);
        mPhoneEdit = (CustomFontEditText) findViewById(R.id.phone_edit_text);
        mPasswordSMSEdit = (CustomFontEditText) findViewById(R.id.pass_sms_edit_text);
        mSendSMSButton = (CustomFontButton) findViewById(R.id.send_sms_button);
        mConfirmPhoneButton = (CustomFontButton) findViewById(R.id.confirm_phone_button);
        mAgeCbx = (CustomCheckBox) findViewById(R.id.age_checkbox);
        mAgreementCbx = (CustomCheckBox) findViewById(R.id.agreement_checkbox);
        mFollowSMSCbx = (CustomCheckBox) findViewById(R.id.follow_sms_checkbox);
        mPhoneUnderline = findViewById(R.id.phone_underline);
        mPassSMSUnderline = findViewById(R.id.pass_sms_underline);
        mCardLayout = (RelativeLayout) findViewById(R.id.card_number_edit_layout);
        mPhonePrefix = (CustomFontTextView) findViewById(R.id.prefix_phone_hint);
        CustomFontTextView userAgreementTitle = (CustomFontTextView) findViewById(R.id.user_agreement_title);

        userAgreementTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rules URL string resource in whichever app handles ACTION_VIEW.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(getString(R.string.rules_url)));
                startActivity(i);
            }
        });
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without the argument the card row is hidden and getCardNumber sends an empty string.
        if (getArguments() != null && getArguments().containsKey("card_number")) {
            mCardNumberStr = getArguments().getString("card_number");
            mCardNumber.setText(mCardNumberStr);
            mCardLayout.setVisibility(View.VISIBLE);
        } else {
            mCardLayout.setVisibility(View.GONE);
        }
        mPhoneEdit.addTextChangedListener(new MyPhoneNumberFormattingTextWatcher());

        mCarImage.startAnimation(mAnimMove);
        // The title and both checkbox labels keep their layout text and pass it through
        // getCustomText.
        mPasswordSMSTitle.setText(getCustomText(mPasswordSMSTitle.getText().toString()));
        mAgeCbx.setText(getCustomText(mAgeCbx.getText().toString()));
        mAgreementCbx.setText(getCustomText(mAgreementCbx.getText().toString()));
        mNextButton.setOnClickListener(this);
        mSendSMSButton.setOnClickListener(this);
        mConfirmPhoneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_sms_button:
                // On success validation also moves focus to the code field.
                if (isPhoneValid()) {
                    showProgress();
                    // Prefixes "+38" to the trimmed input, then keeps digits only, e.g. "(050)
                    // 123-45-67" becomes "380501234567".
                    mPhoneNumber = "+38" + mPhoneEdit.getText().toString().trim();
                    mPhoneNumber = PhoneNumberUtil.normalizeDigitsOnly(mPhoneNumber);
                    RestApi.init().validate(mPhoneNumber, getCardNumber(), new CallBack<ValidateRequest.ValidateResponse>() {

                        @Override
                        public void onResponse(ValidateRequest.ValidateResponse response) {
                            // When the fragment is detached or the activity has saved its state,
                            // the whole response is ignored, including hiding the progress.
                            if (isAttach && !MainActivity.isSaveInstanceState) {
                                hideProgress();
                                if (response.isStatusOk()) {
                                    // A nonzero timeout means no code was sent; the timeout value
                                    // is formatted into the message and no code is stored.
                                    if (response.getTimeout() != 0) {
                                        showToast(getResources().getString(R.string.timeout_reg_text, String.valueOf(response.getTimeout())));
                                    } else {
                                        ValidateStatus status = response.getVerificationStatus();
                                        if (status == ValidateStatus.SENT) {
                                            // Only this branch stores a code; every other branch
                                            // leaves mConfirmationPassword unchanged.
                                            mConfirmationPassword = response.getVerificationCode();
                                            showToast(getResources().getString(R.string.validation_status_ok));
                                        } else if (status == ValidateStatus.CARD_NOT_FOUND) {
                                            showToast(getResources().getString(R.string.validation_status_hasnot_card));
                                        } else if (status == ValidateStatus.INVALID_CARD_NUMBER) {
                                            showToast(getResources().getString(R.string.validation_status_card_not_valid));
                                        } else if (status == ValidateStatus.UNAVAILABLE_CABINET) {
                                            showToast(getResources().getString(R.string.validation_status_cabinet_disallow));
                                        } else if (status == ValidateStatus.PHONE_ALREADY_USED) {
                                            showToast(getResources().getString(R.string.validation_status_already_bound));
                                        } else if (status == ValidateStatus.STATUS_DIFFERS_FROM_ACTIVATED) {
                                            // The stored contact phone is put into the message, or
                                            // an empty string when no contacts or no phone are
                                            // stored.
                                            WogContacts wogContacts = SharedPrefFacade.getWogContacts();
                                            String wogPhone = "";
                                            if (wogContacts != null && !TextUtils.isEmpty(wogContacts.getContactPhone())) {
                                                wogPhone = wogContacts.getContactPhone();
                                            }
                                            showToast(getResources().getString(R.string.validation_status_differs, wogPhone));
                                        } else if (status == ValidateStatus.CODE_TEMPORARILY_FREEZING) {
                                            showToast(getResources().getString(R.string.validation_status_temporarily_freezing));
                                        } else {
                                            // Any other status, including null, falls back to the
                                            // server's error message.
                                            showToast(response.getErrorMessage());
                                        }
                                    }
                                } else {
                                    showToast(response.getErrorMessage());
                                }
                            }
                        }
                    });
                }
                break;
            case R.id.confirm_phone_button:
                // Re-runs the check with messages; an empty field, a wrong code or no code yet
                // each shows a rejection toast.
                isPhoneConfirmed(true);
                break;
            case R.id.next_button:
                // Checks run left to right and stop at the first failure, so only that problem is
                // highlighted; e.g. with an unconfirmed code the age and agreement boxes are not
                // shaken.
                if (isPhoneValid() && isPhoneConfirmed(false) && isAgeConfirmed() && isAgreementConfirmed()) {
                    Bundle bundle = new Bundle();
                    // mCardNumberStr may be null and is stored as is; mPhoneNumber is set here
                    // because confirmation needs a code, which only a send response supplies.
                    bundle.putString("card_number", mCardNumberStr);
                    bundle.putString("phone_number", mPhoneNumber);
                    bundle.putBoolean("follow_sms", mFollowSMSCbx.isChecked());
                    ((MainActivity) getActivity()).displayFragment(new RegistrationThirdStepFragment(), bundle);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Strips non-digits before checking, so only the digits count: "050 123 45 67" becomes
     * "0501234567" and passes with ten digits. Either result also restyles the field, its
     * underline and its prefix.
     */
    private boolean isPhoneValid() {
        boolean acceptPhone;
        String phone = mPhoneEdit.getText().toString().trim();
        phone = PhoneNumberUtil.normalizeDigitsOnly(phone);
        // After normalization the pattern mainly rejects an empty string.
        if (phone.matches("[0-9]+") && phone.length() == 10) {
            confirmEditor(mPhoneEdit, mPhoneUnderline, mPhonePrefix);
            mPasswordSMSEdit.requestFocus();
            acceptPhone = true;
        } else {
            rejectEditor(mPhoneEdit, mPhoneUnderline, mPhonePrefix);
            acceptPhone = false;
        }
        return acceptPhone;
    }

    /**
     * showMessage controls only the success toast and hiding the keyboard; failure toasts are
     * always shown.
     */
    private boolean isPhoneConfirmed(boolean showMessage) {
        boolean acceptConfirmedPassword;
        // The emptiness test uses untrimmed text, so a field of spaces falls through to the
        // mismatch branch.
        if (mPasswordSMSEdit.getText().toString().equals("")) {
            showToast(getResources().getString(R.string.please_input_pass_reg_text));
            rejectEditor(mPasswordSMSEdit, mPassSMSUnderline, null);
            acceptConfirmedPassword = false;
        } else if (!mPasswordSMSEdit.getText().toString().trim().equals(mConfirmationPassword)) {
            rejectEditor(mPasswordSMSEdit, mPassSMSUnderline, null);
            showToast(getResources().getString(R.string.password_failed_reg_text));
            acceptConfirmedPassword = false;
        } else {
            confirmEditor(mPasswordSMSEdit, mPassSMSUnderline, null);
            if (showMessage) {
                showToast(getResources().getString(R.string.phone_accepted_reg_text));
                hideSoftKeyboard(mPasswordSMSEdit);
            }
            acceptConfirmedPassword = true;
        }
        return acceptConfirmedPassword;
    }

    /**
     * Unchecked box shakes and shows a toast before returning false.
     */
    private boolean isAgeConfirmed() {
        boolean acceptAge;
        if (mAgeCbx.isChecked()) {
            acceptAge = true;
        } else {
            shake(mAgeCbx);
            showToast(getResources().getString(R.string.age_not_accept_reg_text));
            acceptAge = false;
        }
        return acceptAge;
    }

    /**
     * Same pattern as the age check, for the agreement box.
     */
    private boolean isAgreementConfirmed() {
        boolean acceptAgreement;
        if (mAgreementCbx.isChecked()) {
            acceptAgreement = true;
        } else {
            shake(mAgreementCbx);
            showToast(getResources().getString(R.string.agreement_not_accept_reg_text));
            acceptAgreement = false;
        }
        return acceptAgreement;
    }

    /**
     * Keeps digits only, e.g. "1234 5678" becomes "12345678"; a null card number gives "".
     */
    private String getCardNumber() {
        String card = mCardNumberStr;
        if (card != null) {
            card = card.replaceAll("[^0-9]", "");
        } else {
            card = "";
        }
        return card;
    }

    public void registerBroadcastReceiver() {
        try {
            // The action string matches the one onReceive checks; the NullPointerException is
            // caught when getActivity returns null.
            getActivity().registerReceiver(mSmsListener, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void unregisterBroadcastReceiver() {
        try {
            // IllegalArgumentException comes from unregistering a receiver that is not registered,
            // and is caught as well.
            getActivity().unregisterReceiver(mSmsListener);
        } catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner class, so it reads the fragment's current code and writes to its code field.
     */
    public class SmsListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED") && intent.getExtras() != null) {
                try {
                    // The "pdus" extra holds raw PDUs, each decoded into its own message.
                    Object[] pdus = (Object[]) intent.getExtras().get("pdus");
                    SmsMessage[] msgs = new SmsMessage[pdus.length];
                    for (int i = 0; i < msgs.length; i++) {
                        msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                        String msgBody = msgs[i].getMessageBody().trim();
                        // The whole trimmed body must equal the code exactly, so an SMS with any
                        // other text does not match; setting the text fires the code field's
                        // watcher, which confirms the phone.
                        if (isAttach && msgBody.equals(mConfirmationPassword)) {
                            mPasswordSMSEdit.setText(mConfirmationPassword);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
