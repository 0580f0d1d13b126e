/*
 * Shows the signed-in user's card number, phone and name read from stored preferences, lets the
 * user edit the email, and sends the change to the server through RestApi. The save button is
 * enabled only when the email text or the SMS flag differs from mUserProfile, the profile copy
 * held here; the email text watcher and a successful save response both recheck it through
 * changeStatusSaveButton. Three info rows open InfoFragment with a type code, and the logout path
 * shows LogOutDialog and, on confirmation, runs the same clearing sequence as
 * BaseSettingsFragment.
 */
package ua.lorroto.ui.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ua.lorroto.R;
import ua.lorroto.database.DatabaseApi;
import ua.lorroto.eventbus.EventHelper;
import ua.lorroto.eventbus.EventType;
import ua.lorroto.models.UserProfile;
import ua.lorroto.network.NetworkRequester;
import ua.lorroto.network.SyncDateFacade;
import ua.lorroto.network.rest.RestApi;
import ua.lorroto.network.rest.core.CallBack;
import ua.lorroto.network.rest.request.profile.UpdateProfileRequest;
import ua.lorroto.ui.WogApp;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.base.fragment.BaseFragment;
import ua.lorroto.ui.dialog.DialogLauncher;
import ua.lorroto.ui.dialog.LogOutDialog;
import ua.lorroto.ui.info.InfoFragment;
import ua.lorroto.ui.qr.QrCodeFragment;
import ua.lorroto.ui.view.font.CustomFontButton;
import ua.lorroto.ui.view.font.CustomFontEditText;
import ua.lorroto.utils.MyPhoneNumberFormattingTextWatcher;
import ua.lorroto.utils.SharedPrefFacade;

public class ProfileSettingsFragment extends BaseFragment implements View.OnClickListener,
        View.OnKeyListener, LogOutDialog.OnLogOutListener {
    private LinearLayout mPrideProgramsRules, mRightToUse, mWarningForDrivers;
    private CustomFontEditText mEmailEditText;
    private CustomFontButton mSaveButton;
    /**
     * Profile the save button compares against; reloaded from preferences in onViewCreated, before
     * each save and after a failed one.
     */
    private UserProfile mUserProfile;
    public TextView mPhoneNumberTv, mCardNumberTv, mSurnameAndNameTv;
    /**
     * Trimmed email last accepted by isEmailValid or loaded from the stored profile; this value is
     * what gets saved, not the raw field text.
     */
    private String mEmail;
    private View mEmailUnderline;
    /**
     * SMS notification flag read from the stored profile in onViewCreated and sent with each save.
     */
    private boolean isChecked;

    @Override
    protected int onLayoutId() {
        return R.layout.fragment_profile_settings;
    }

    @Override
    public String getCBTag() {
        return ProfileSettingsFragment.class.getName();
    }

    @Override
    protected String getAnalyticsScreenName() {
        return getScreenName(getCBTag());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Views are looked up right after the base call, so the fields are set before
        // onViewCreated uses them.
        initView();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPrideProgramsRules.setOnClickListener(this);
        mRightToUse.setOnClickListener(this);
        mWarningForDrivers.setOnClickListener(this);
        mEmailEditText.setOnKeyListener(this);
        mSaveButton.setOnClickListener(this);

        final UserProfile userProfile = SharedPrefFacade.getUserProfile();

        String cardNumber = userProfile.getCardNumber();
        // A null card number leaves the view as laid out; otherwise QrCodeFragment.splitCardNumber
        // formats it for display.
        if (null != cardNumber) {
            mCardNumberTv.setText(QrCodeFragment.splitCardNumber(cardNumber));
        }

        String phone = userProfile.getPhone();
        if (TextUtils.isEmpty(phone) == false) {
            // A stored phone may lack the leading plus, e.g. 12345 becomes +12345 before display.
            if (phone.startsWith("+") == false) {
                phone = "+" + phone;
            }
            // The formatting watcher is added before setText, so the initial number passes through
            // it too.
            mPhoneNumberTv.addTextChangedListener(new MyPhoneNumberFormattingTextWatcher());
            mPhoneNumberTv.setText(phone);
        } else {
            mPhoneNumberTv.setText(getString(R.string.no_phone_number));
        }

        String name = userProfile.getName();
        String surname = userProfile.getSurname();
        // Name and surname are joined with a space when both are set, either one alone is shown by
        // itself, and with neither the view keeps its layout text.
        if (TextUtils.isEmpty(name) == false && TextUtils.isEmpty(surname) == false) {
            mSurnameAndNameTv.setText(name + " " + surname);
        } else if (TextUtils.isEmpty(name) == false) {
            mSurnameAndNameTv.setText(name);
        } else if (TextUtils.isEmpty(surname) == false) {
            mSurnameAndNameTv.setText(surname);
        }

        // Fills the email field before the watcher below is attached, so loading the stored email
        // does not trigger changeStatusSaveButton.
        updateProfileSettings();

        mUserProfile = SharedPrefFacade.getUserProfile();
        isChecked = mUserProfile.isEnableSmsNotification();
        // When a stored email was loaded above, the field text equals mUserProfile's email and the
        // flag matches, so the button starts disabled.
        changeStatusSaveButton(mEmailEditText.getText().toString(), isChecked);

        // Attached only after mUserProfile is set, because changeStatusSaveButton reads it on
        // every text change.
        mEmailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeStatusSaveButton(s.toString(), isChecked);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void changeStatusSaveButton(String text, boolean isEnableSmsNotification) {
        if (text.equals(mUserProfile.getEmail()) == true
                && isEnableSmsNotification == mUserProfile.isEnableSmsNotification()) {
            mSaveButton.setEnabled(false);
        } else {
            mSaveButton.setEnabled(true);
        }
    }

    private void initView() {
        mEmailEditText = (CustomFontEditText) findViewById(R.id.email_edit_text);
        mEmailUnderline = findViewById(R.id.email_underline);
        mSaveButton = (CustomFontButton) findViewById(R.id.save_button);
        mCardNumberTv = (TextView) findViewById(R.id.card_number_tv);
        mPhoneNumberTv = (TextView) findViewById(R.id.phone_number_tv);
        mSurnameAndNameTv = (TextView) findViewById(R.id.surname_and_name_tv);
        mPrideProgramsRules = (LinearLayout) findViewById(R.id.pride_program_rules_layout);
        mRightToUse = (LinearLayout) findViewById(R.id.right_to_use_layout);
        mWarningForDrivers = (LinearLayout) findViewById(R.id.warning_for_drivers_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and logout are acted on only when the main activity exists and shows no loading
            // dialog.
            case R.id.header_back_btn:
                if (getMainActivity() != null && !getMainActivity().isLoadingDialogShowed()) {
                    hideSoftKeyboard(mEmailEditText);
                    super.onClick(v);
                }
                break;
            case R.id.logout_btn:
                if (getMainActivity() != null && !getMainActivity().isLoadingDialogShowed()) {
                    onLogoutButtonClick();
                }

                break;
            case R.id.pride_program_rules_layout:
                showInfoFragment(InfoFragment.TYPE_PRIDE_PROGRAM_RULES);
                break;
            case R.id.right_to_use_layout:
                showInfoFragment(InfoFragment.TYPE_RIGHT_TO_USE);
                break;
            case R.id.warning_for_drivers_layout:
                showInfoFragment(InfoFragment.TYPE_WARNING_FOR_DRIVERS);
                break;
            case R.id.save_button:
                // Save goes ahead only with a valid email; isEmailValid also stores the trimmed
                // value in mEmail and marks the field.
                if (isEmailValid()) {
                    hideSoftKeyboard(mEmailEditText);
                    // The stored profile is reloaded, so only the email and the SMS flag differ in
                    // the copy that is sent.
                    mUserProfile = SharedPrefFacade.getUserProfile();
                    mUserProfile.setEmail(mEmail);
                    mUserProfile.setEnableSmsNotification(isChecked);
                    showProgress();
                    RestApi.init().updateProfile(mUserProfile, new CallBack<UpdateProfileRequest.UpdateProfileResponse>() {
                        @Override
                        public void onResponse(UpdateProfileRequest.UpdateProfileResponse response) {
                            // The response is ignored when the fragment is not attached or
                            // MainActivity.isSaveInstanceState is set; then the profile is not
                            // stored and the progress is not hidden.
                            if (ProfileSettingsFragment.this.isAttach && !MainActivity.isSaveInstanceState) {
                                if (response.isStatusOk()) {
                                    // Only a successful save writes the edited copy to
                                    // preferences; the recheck then disables the button while the
                                    // field text still equals the saved email.
                                    SharedPrefFacade.saveUserProfile(mUserProfile);
                                    changeStatusSaveButton(mEmailEditText.getText().toString(), isChecked);
                                    hideProgress();
                                    showToast(getResources().getString(R.string.data_saved_reg_text));
                                } else {
                                    // The save button compares against the stored profile again.
                                    mUserProfile = SharedPrefFacade.getUserProfile();
                                    hideProgress();
                                    showToast(response.getErrorMessage());
                                }
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * The type code travels under the bundle_info_type key, and the host activity must be a
     * MainActivity or the cast throws.
     */
    private void showInfoFragment(int currentIndex) {
        Bundle argument = new Bundle();
        argument.putInt("bundle_info_type", currentIndex);
        ((MainActivity) getActivity()).displayFragment(new InfoFragment(), argument);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean isHandled = false;

        switch (view.getId()) {
            case R.id.email_edit_text:
                // Enter on key down validates the email and marks the field, returning true so the
                // key is consumed; other keys and key-up events return false.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    isHandled = true;
                    isEmailValid();
                }
                break;
            case R.id.phone_edit_text:
                // Enter in the phone field is consumed without any further action.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    isHandled = true;
                }

                break;
        }

        return isHandled;
    }

    private void onLogoutButtonClick() {
        hideSoftKeyboard(mEmailEditText);
        LogOutDialog logOutDialog = new LogOutDialog();
        logOutDialog.setOnLogOutListener(this);
        DialogLauncher.show(getActivity(), logOutDialog, LogOutDialog.class.getName());
    }

    /**
     * True only for non-empty text matching Android's Patterns.EMAIL_ADDRESS; null and empty text
     * give false.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private boolean isEmailValid() {
        boolean isEmailValid = false;
        String trimEmail = mEmailEditText.getText().toString().trim();
        if (ProfileSettingsFragment.isValidEmail(trimEmail)) {
            confirmEditor(mEmailEditText, mEmailUnderline, null);
            mEmail = mEmailEditText.getText().toString().trim();
            isEmailValid = true;
        } else {
            // An invalid email leaves mEmail holding its previous value.
            rejectEditor(mEmailEditText, mEmailUnderline, null);
        }
        return isEmailValid;
    }

    private void updateProfileSettings() {
        UserProfile userProfile = SharedPrefFacade.getUserProfile();

        // Only a non-empty stored email is copied into mEmail and the field; otherwise both keep
        // their current values.
        if (TextUtils.isEmpty(userProfile.getEmail()) == false) {
            mEmail = userProfile.getEmail();
            mEmailEditText.setText(mEmail);
        }
    }

    @Override
    public void onLogOutOkButtonClick() {
        showProgress();
        SyncDateFacade.clear();
        SharedPrefFacade.logout();
        DatabaseApi.get().logout();
        NetworkRequester.getSettings(getActivity());
        MainActivity.startLoadData(WogApp.get());
        EventHelper.sendBusEvent(EventType.LOGOUT);
        hideProgress();
        getActivity().onBackPressed();
    }
}
