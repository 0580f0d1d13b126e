/*
 * Fourth registration screen: it collects an e-mail, a password with confirmation and, optionally,
 * an extra card number, then registers the user with the server. Personal data from earlier steps
 * arrives in the fragment arguments and is read in onViewCreated, after initView has bound the
 * widgets in onCreateView. Each validator marks its input as accepted or rejected through
 * confirmEditor or rejectEditor. The card field inserts its own dashes and asks the server about
 * the card once it reaches 17 characters, storing the answer in isCardVerified. The save button
 * chains these checks and then calls sendRegistrationData, whose success path stores the profile
 * and token, clears cached news and closes the screen with a result.
 */
package ua.lorroto.ui.authorization;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ua.lorroto.R;
import ua.lorroto.database.DatabaseApi;
import ua.lorroto.eventbus.EventHelper;
import ua.lorroto.eventbus.EventStatus;
import ua.lorroto.eventbus.EventType;
import ua.lorroto.models.UserProfile;
import ua.lorroto.models.enums.CardStatus;
import ua.lorroto.models.enums.Sex;
import ua.lorroto.network.SyncDateFacade;
import ua.lorroto.network.rest.RestApi;
import ua.lorroto.network.rest.core.CallBack;
import ua.lorroto.network.rest.request.auth.CheckCardMainNumberRequest;
import ua.lorroto.network.rest.request.auth.RegisterRequest;
import ua.lorroto.ui.WogApp;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.base.fragment.BaseFragment;
import ua.lorroto.ui.dialog.CallToSupportDialog;
import ua.lorroto.ui.dialog.DialogLauncher;
import ua.lorroto.ui.view.CustomCheckBox;
import ua.lorroto.ui.view.CustomToast;
import ua.lorroto.ui.view.font.CustomFontButton;
import ua.lorroto.ui.view.font.CustomFontEditCard;
import ua.lorroto.ui.view.font.CustomFontEditText;
import ua.lorroto.utils.SharedPrefFacade;
import ua.lorroto.utils.dev.Logger;

/**
 * This fragment is designed to implement logic and data for 4'th step of registration
 */
public class RegistrationFourthStepFragment extends BaseFragment implements View.OnClickListener,
        CustomCheckBox.OnCustomCheckedChangeListener{

    private static final String TAG = RegistrationFourthStepFragment.class.getName();

    private CustomCheckBox mMainCardCbx;
    private CustomCheckBox mAdditionalCardCbx;
    private RelativeLayout mAdditionalCardLayout;
    private CustomFontEditCard mCardEdit;
    private View mCardUnderline;
    private CustomFontButton mSaveButton;
    private ImageView mCarImage;
    private Animation mAnimMove;
    private CustomFontEditText mEmailEdit;
    private CustomFontEditText mPasswordEdit;
    private CustomFontEditText mConfirmPasswordEdit;
    private View mEmailUnderline;
    private View mPasswordUnderline;
    private View mConfirmPasswordUnderline;
    /**
     * Stored by isEmailValid only when the address passes, and this stored value is what gets sent
     * to the server.
     */
    private String mEmail;
    /**
     * Trimmed password, refreshed on every isPasswordValid call whether or not it passes; this is
     * the value sent in the registration request.
     */
    private String mPasswordStr;

    /**
     * Data from earlier registration steps, filled from the fragment arguments in onViewCreated.
     */
    private String mPhoneNumberStr;
    private String mNameStr;
    private String mSurnameStr;
    /**
     * getSex maps true to Sex.MAN and false to Sex.WOMAN.
     */
    private boolean mGender;
    /**
     * Birthday as day, month and year separated by dashes, parsed by getBirthdayDate.
     */
    private String mDateStr;

    /**
     * Main card number, possibly containing dashes, which getCardNumber strips.
     */
    private String mCardNumberStr;

    private boolean mFollowSMS;
    /**
     * Becomes true only after the server reports the extra card as REGISTERED. Any edit that
     * leaves the field at a length other than 17 resets it to false.
     */
    private boolean isCardVerified;

    @Override
    public String getCBTag() {
        return RegistrationFourthStepFragment.class.getName();
    }

    @Override
    protected int onLayoutId() {
        return R.layout.fragment_registration_fourth;
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "RegistrationEmailFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Runs here so that every widget field is bound before onViewCreated attaches listeners to
        // them.
        initView();

        // Loaded here and started on the car image in onViewCreated.
        mAnimMove = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                R.anim.move);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    private void initView() {
        mSaveButton = (CustomFontButton) findViewById(R.id.save_button);
        mCarImage = (ImageView) findViewById(R.id.car_image);
        mEmailEdit = (CustomFontEditText) findViewById(R.id.email_edit_text);
        mPasswordEdit = (CustomFontEditText) findViewById(R.id.password_edit_text);
        mConfirmPasswordEdit = (CustomFontEditText) findViewById(R.id.confirm_password_edit_text);
        mCardEdit = (CustomFontEditCard) findViewById(R.id.add_card_edit_text);
        mMainCardCbx = (CustomCheckBox) findViewById(R.id.main_checkbox);
        mAdditionalCardCbx = (CustomCheckBox) findViewById(R.id.additional_checkbox);
        mAdditionalCardLayout = (RelativeLayout) findViewById(R.id.add_card_edit_layout);
        mEmailUnderline = findViewById(R.id.email_underline);
        mPasswordUnderline = findViewById(R.id.password_underline);
        mConfirmPasswordUnderline = findViewById(R.id.confirm_password_underline);
        mCardUnderline = findViewById(R.id.add_card_underline);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Bundle.getString returns null for a missing key and getBoolean returns false. If no
        // arguments bundle was set at all, getArguments() is null and these calls throw.
        mCardNumberStr = getArguments().getString("card_number");
        mPhoneNumberStr = getArguments().getString("phone_number");
        mFollowSMS = getArguments().getBoolean("follow_sms");
        mSurnameStr = getArguments().getString("surname_str");
        mNameStr = getArguments().getString("name_str");
        mDateStr = getArguments().getString("birthday_date");
        mGender = getArguments().getBoolean("gender");

        mCarImage.startAnimation(mAnimMove);
        mSaveButton.setOnClickListener(this);
        mEmailEdit.setHint(getCustomText(mEmailEdit.getHint().toString()));
        mPasswordEdit.setHint(getCustomText(mPasswordEdit.getHint().toString()));
        mConfirmPasswordEdit.setHint(getCustomText(mConfirmPasswordEdit.getHint().toString()));
        mCardEdit.setHint(getCustomText(mCardEdit.getHint().toString()));
        // A raw input type gives a numeric keyboard without installing a key listener, so the
        // dashes inserted by the watcher are not filtered out.
        mCardEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        mEmailEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On key down, Enter runs validation and consumes the event so the key is not
                // passed on; other keys and the key-up event fall through.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    isEmailValid();
                    return true;
                }
                return false;
            }
        });
        mPasswordEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    isPasswordValid();
                    return true;
                }
                return false;
            }
        });
        mPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus clears any rejected look so the user can retype. Losing focus
                // validates the field, which may show a toast.
                if (hasFocus) {
                    confirmEditor(mPasswordEdit, mPasswordUnderline, null);
                } else {
                    isPasswordValid();
                }
            }
        });
        mConfirmPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The confirmation field is only reset on focus here; its match against the
                // password is checked in sendRegistrationData.
                if (hasFocus) {
                    confirmEditor(mConfirmPasswordEdit, mConfirmPasswordUnderline, null);
                }
            }
        });

        mMainCardCbx.setOnCheckedChangeListener(this);
        mAdditionalCardCbx.setOnCheckedChangeListener(this);
        // The screen starts in main-card mode, set after both checkbox listeners are attached.
        mMainCardCbx.setChecked(true);

        mCardEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // full card number with dashes is 17 characters long
                if (editable.toString().length() == 17) {
                    // A full-length entry triggers the server check without resetting
                    // isCardVerified, and the check result then sets the flag. Dash positions are
                    // not inspected at this length.
                    checkCardNumber();
                } else {
                    // Any other length invalidates an earlier verification.
                    isCardVerified = false;

                    // Indexes 5 and 11 are where the two dashes sit in the 17-character form: five
                    // digits, dash, five digits, dash, five digits.
                    int first_d = 5;
                    int second_d = 11;

                    System.out.println(editable.toString());
                    // Example: typing the sixth digit gives 123456. Index 5 holds 6, not a dash,
                    // so splitStr(number, 5, 6) returns 12345-6. Each pass fixes only the first
                    // missing dash.
                    if (editable.toString().length() >= 6 &&
                            !String.valueOf(editable.toString().charAt(first_d)).equals("-")) {
                        String number = editable.toString();
                        String updNumber = splitStr(number, first_d, 6);
                        if (!updNumber.equals(number)) {
                            // Replacing the text inside afterTextChanged calls this watcher again
                            // with the new text. That pass finds the dash already in place and
                            // makes no further change.
                            editable.replace(0, number.length(), updNumber);
                        }
                    } else if (editable.toString().length() >= 12 &&
                            !String.valueOf(editable.toString().charAt(second_d)).equals("-")) {
                        // Example: 12345-678901 has a digit at index 11, so splitStr(number, 11,
                        // 12) yields 12345-67890-1.
                        String number = editable.toString();
                        String updNumber = splitStr(number, second_d, 12);
                        if (!updNumber.equals(number)) {
                            editable.replace(0, number.length(), updNumber);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        switch (id) {
            case R.id.save_button:
                // && short-circuits, so when the e-mail fails the password is not validated and
                // its toast does not appear.
                if (isEmailValid() && isPasswordValid()) {
                    if (mAdditionalCardCbx.isChecked()) {
                        // With the extra-card option on, saving is blocked until the server check
                        // has set isCardVerified. The break leaves the switch without sending
                        // anything.
                        if (!isCardVerified) {
                            rejectEditor(mCardEdit, mCardUnderline, null);
                            break;
                        } else {
                            confirmEditor(mCardEdit, mCardUnderline, null);
                        }
                    }
                    sendRegistrationData();
                }
                break;
        }
    }

    @Override
    public void onCustomCheckedChanged(CustomCheckBox checkBox, boolean checked) {
        int id = checkBox.getId();
        switch (id) {
            case R.id.main_checkbox:
                if (checked) {
                    mAdditionalCardCbx.setChecked(false);
                    mCardEdit.setText("");
                    confirmEditor(mCardEdit, mCardUnderline, null);
                } else {
                    mAdditionalCardCbx.setChecked(true);
                }
                break;
            case R.id.additional_checkbox:
                if (checked) {
                    mMainCardCbx.setChecked(false);
                    mAdditionalCardLayout.setVisibility(View.VISIBLE);
                    mCardEdit.requestFocus();
                } else {
                    mMainCardCbx.setChecked(true);
                    mAdditionalCardLayout.setVisibility(View.GONE);
                }
                break;
        }
    }
    /**
     * Method is designed to add '-' in CardNumber
     * In case when text lenght become more then 5 or 11 symbols
     * @param number start string
     * @param step '-' position start
     * @param change distance between inserted '-' symbols
     * @return string with '-' symbols in certain position
     */
    private String splitStr(String number, int step, int change) {
        StringBuilder str = new StringBuilder(number);

        // Inserts a dash at step and then every change positions further along the growing string.
        // Example: step 5 and change 6 on 12345678901 put dashes at 5 and 11, giving
        // 12345-67890-1.
        for (int i = step; i < str.length(); i += change) {
            str.insert(i, "-");
        }
        System.out.println(str.toString());
        return str.toString();
    }

    /**
     * Method is designed to check email edit and confirm editor if it is valid
     * @return value of correctness of email edit text
     */
    private boolean isEmailValid() {
        boolean verify;
        // The address is trimmed before matching, and only an address that passes is stored in
        // mEmail.
        if (!isValidEmail(mEmailEdit.getText().toString().trim())) {
            rejectEditor(mEmailEdit, mEmailUnderline, null);
            verify = false;
        } else {
            confirmEditor(mEmailEdit, mEmailUnderline, null);
            mEmail = mEmailEdit.getText().toString().trim();
            verify = true;
        }
        return verify;
    }

    /**
     * This method is designed for validate email
     * @param target current email
     * @return true if email is valid
     */
    public static final boolean isValidEmail(CharSequence target) {
        // Null and empty input are rejected before the platform e-mail pattern is applied;
        // matches() requires the whole sequence to fit the pattern.
        if (target == null) {
            return false;
        } else {
            return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Method is designed to check password edit and confirm editor if it is valid
     * @return value of correctness of password edit text
     */
    private boolean isPasswordValid() {
        boolean valid = false;
        mPasswordStr = mPasswordEdit.getText().toString().trim();
        // Example: a field holding "  abc12 " trims to 5 characters and gets the too-short
        // message, while 6 or more characters pass.
        if (mPasswordStr.equals("")) {
            showToast(getResources().getString(R.string.msg_enter_password));
            rejectEditor(mPasswordEdit, mPasswordUnderline, null);
        } else if (mPasswordStr.length() < 6) {
            showToast(getResources().getString(R.string.msg_pass_too_short));
            rejectEditor(mPasswordEdit, mPasswordUnderline, null);
        } else {
            confirmEditor(mPasswordEdit, mPasswordUnderline, null);
            valid = true;
        }
        return valid;
    }

    /**
     * Method is designed to check additional card
     * if there is registered card.
     * Send request to server with card number text field.
     * After receiving response from server analyses status.
     * And in correspondence with card status show representative data.
     */
    private void checkCardNumber() {
        // Sends the card number without dashes. The callback only touches the UI while the
        // fragment is attached and the activity has not saved its state.
        RestApi.init().checkCardMainNumber(getAddCardNumber(), new CallBack<CheckCardMainNumberRequest.CheckCardMainNumberResponse>() {
            @Override
            public void onResponse(CheckCardMainNumberRequest.CheckCardMainNumberResponse response) {
                if (!isAttach || MainActivity.isSaveInstanceState) {
                    return;
                }
                // Only a REGISTERED card sets isCardVerified to true. A failed call shows the
                // server's message and leaves the flag unchanged.
                if (response.isStatusOk()) {
                    int status = response.getCardStatus().getStatus();
                    if (status == CardStatus.REGISTERED.getStatus()) {
                        confirmEditor(mCardEdit, mCardUnderline, null);
                        showToast(getResources().getString(R.string.msg_registered));
                        isCardVerified = true;
                        hideSoftKeyboard(mCardEdit);
                    } else if (status == CardStatus.UNKNOWN.getStatus()) {
                        showToast(getResources().getString(R.string.msg_unknown_card));
                        rejectEditor(mCardEdit, mCardUnderline, null);
                        isCardVerified = false;
                    } else if (status == CardStatus.NOT_REGISTERED.getStatus()) {
                        isCardVerified = false;
                        rejectEditor(mCardEdit, mCardUnderline, null);
                        showToast(getResources().getString(R.string.msg_not_registered));
                        shake(mCardEdit);
                        shake(mCardUnderline);
                    } else {
                        showToast(getResources().getString(R.string.msg_unknown_error));
                        isCardVerified = false;
                    }
                } else {
                    showToast(response.getErrorMessage());
                }
            }
        });
    }

    /**
     * Method is designed for receiving card additional number
     * @return Card number string
     */
    private String getAddCardNumber() {
        // Example: 12345-67890-12345 becomes 123456789012345. An empty field gives an empty
        // string, which is still passed to register.
        return mCardEdit.getText().toString().replaceAll("-", "");
    }


    /**
     * This method is designed for receiving card number
     * and remove from it all '-' symbols
     * @return StringCard number
     */
    private String getCardNumber() {
        String cardNumber = mCardNumberStr;
        // Returns null rather than an empty string when there is no main card number.
        if (TextUtils.isEmpty(cardNumber)) {
            return null;
        } else {
            return cardNumber.replaceAll("-", "");
        }
    }

    /**
     * This method is desined for preapering birthday date
     * for request or additional check.
     * Split date string received from previous step fields to array
     * and create Date instence from received data
     * @return Date
     */
    private Date getBirthdayDate() {
        String dateString = mDateStr;
        // Expects day, month and year separated by dashes. For example, 05-03-1990 gives year
        // 1990, month index 2 (Calendar months start at 0) and day 5. A null string, fewer than
        // three parts or non-numeric parts throw.
        List<String> dateArray = Arrays.asList(dateString.split("-"));

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, Integer.parseInt(dateArray.get(2)));
        cal.set(Calendar.MONTH, Integer.parseInt(dateArray.get(1)) - 1);
        cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateArray.get(0)));
        // The time fields are cleared so the result is midnight in the device's default time zone.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return new Date(cal.getTimeInMillis());
    }

    /**
     * This method is designed for receiving sex of user
     * bye Sex enum
     * @return sex value
     */
    private Sex getSex() {
        Sex sex;
        if (mGender) {
            sex = Sex.MAN;
        } else {
            sex = Sex.WOMAN;
        }
        return sex;
    }

    /**
     * This method is designed for sending received registration data to server
     * to check them and allow or deny next steps of registration
     */
    private void sendRegistrationData() {
        // Compares the untrimmed texts of both fields, while the request itself sends the trimmed
        // mPasswordStr stored by isPasswordValid.
        String password = mPasswordEdit.getText().toString();
        String confirmPassword = mConfirmPasswordEdit.getText().toString();
        if (!password.equals(confirmPassword)) {
            rejectEditor(mPasswordEdit, mPasswordUnderline, null);
            rejectEditor(mConfirmPasswordEdit, mConfirmPasswordUnderline, null);
            CustomToast.showTextToast(getActivity(), getString(R.string.passwords_do_not_coincide));
        } else {
            confirmEditor(mPasswordEdit, mPasswordUnderline, null);
            confirmEditor(mConfirmPasswordEdit, mConfirmPasswordUnderline, null);
            hideSoftKeyboard(mEmailEdit, mPasswordEdit, mCardEdit);
            // Progress is shown before the request. The callback calls hideProgress only after
            // passing its attachment check.
            showProgress();

            Logger.e("mCardNumberStr: " + getCardNumber(), " mPhoneNumberStr: " + mPhoneNumberStr
                    + " mEmail: " + mEmail + " mNameStr: " + mNameStr + " mSurnameStr: " + mSurnameStr + " sex: "
                    + getSex().get() + " bDay: " + mDateStr + " mFollowSMS: " + String.valueOf(mFollowSMS));
            // Both the main and the extra card numbers are sent without dashes. getBirthdayDate
            // can throw here on a malformed date, before any request is made.
            RestApi.init().register(getCardNumber(), mPasswordStr, mPhoneNumberStr,
                    mEmail, mNameStr, mSurnameStr, getSex(), getBirthdayDate(), mFollowSMS,
                    getAddCardNumber(), new CallBack<RegisterRequest.RegisterResponse>() {
                        @Override
                        public void onResponse(RegisterRequest.RegisterResponse response) {

                            // Returns early when the fragment is detached or the activity has
                            // saved its state, so no fragment resources or transactions are
                            // touched then.
                            if (!isAttach || MainActivity.isSaveInstanceState) {
                                return;
                            }

                            hideProgress();
                            if (response.isStatusOk()) {
                                // Only a REGISTERED card completes registration; any other status
                                // shows a message and leaves the user on this screen.
                                if (response.getCardStatus() == CardStatus.REGISTERED) {
                                    //save user profile and go further to Main menu
                                    SharedPrefFacade.saveUserProfile(new UserProfile(getCardNumber()));
                                    SharedPrefFacade.setAccessToken(response.getAccessToken());
                                    // clean news and set last news sync date to null
                                    DatabaseApi db = DatabaseApi.get();
                                    db.getNewsDao().deleteAll();

                                    SyncDateFacade.setSyncNewsesDate(null);
                                    EventHelper.sendEvent(
                                            EventType.NETWORK_GET_NEWS,
                                            EventStatus.SYNC_NEWSES_FINISH, null, true);
                                    // Uses the application context from WogApp.get() rather than
                                    // the fragment's activity.
                                    MainActivity.startLoadData(WogApp.get());
                                    // The keyboard is hidden for each field's window before the
                                    // screen closes with result 1.
                                    InputMethodManager imm = (InputMethodManager) getActivity()
                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(mEmailEdit.getWindowToken(), 0);
                                    imm.hideSoftInputFromWindow(mCardEdit.getWindowToken(), 0);
                                    imm.hideSoftInputFromWindow(mPasswordEdit.getWindowToken(), 0);

                                    finishWithResult(1);
                                } else if (response.getCardStatus() == CardStatus.NOT_REGISTERED) {
                                    showToast(getResources().getString(R.string.msg_not_registered));
                                } else if (response.getCardStatus() == CardStatus.UNKNOWN) {
                                    showToast(getResources().getString(R.string.msg_unknown_card));
                                } else {
                                    showToast(getResources().getString(R.string.msg_unknown_error));
                                }
                            } else {
                                // limit on extra cards exceeded
                                if (response.getErrorCode() == 51) {
                                    // show dialog
                                    DialogLauncher.show(getActivity(),
                                            CallToSupportDialog.newInstace(getActivity(),
                                                    R.string.err_exceeded_limit_on_extra_cards, SharedPrefFacade.getWogContacts()),
                                            CallToSupportDialog.TAG);
                                } else {
                                    // Any other failure shows the server's error message.
                                    showToast(response.getErrorMessage());
                                }
                            }
                        }
                    });
        }
    }
}
