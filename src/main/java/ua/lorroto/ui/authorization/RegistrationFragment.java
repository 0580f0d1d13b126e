/*
 * Drives a card-number login screen: the card number is formatted with dashes as it is typed,
 * checked with the server once it is complete, and then either reveals a password field for
 * sign-in or shows a not-registered panel that leads to the second registration step. The text
 * watcher and the card-check callback share the isCardVerified flag. The OK and registration
 * buttons read that flag to decide whether to check the card first or go on to sign-in or
 * registration. Each REST callback checks that the fragment is attached and MainActivity has not
 * saved its state before handling the response's content. A successful sign-in stores the profile
 * and token, resets the stored news, starts data loading and calls finishWithResult(0), and a
 * separate button requests password repair and shows the outcome in a dialog.
 */
package ua.lorroto.ui.authorization;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ua.lorroto.R;
import ua.lorroto.database.DatabaseApi;
import ua.lorroto.eventbus.EventHelper;
import ua.lorroto.eventbus.EventStatus;
import ua.lorroto.eventbus.EventType;
import ua.lorroto.models.Balance;
import ua.lorroto.models.UserProfile;
import ua.lorroto.models.WogContacts;
import ua.lorroto.models.enums.CardStatus;
import ua.lorroto.models.enums.PasswordRepairStatus;
import ua.lorroto.network.SyncDateFacade;
import ua.lorroto.network.rest.RestApi;
import ua.lorroto.network.rest.core.CallBack;
import ua.lorroto.network.rest.request.auth.CheckCardNumberRequest;
import ua.lorroto.network.rest.request.auth.PasswordRepairRequest;
import ua.lorroto.network.rest.request.auth.SignInRequest;
import ua.lorroto.ui.WogApp;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.base.fragment.BaseFragment;
import ua.lorroto.ui.dialog.CallToSupportDialog;
import ua.lorroto.ui.dialog.DialogLauncher;
import ua.lorroto.ui.dialog.MessageDialog;
import ua.lorroto.ui.view.font.CustomFontEditCard;
import ua.lorroto.ui.view.font.CustomFontEditText;
import ua.lorroto.utils.SharedPrefFacade;

/**
 * Clicks from all four buttons come through onClick, which this fragment registers for itself in
 * onViewCreated.
 */
public class RegistrationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set only after the server reports the card as REGISTERED or NOT_REGISTERED, and cleared by
     * the watcher whenever the text length is not 18. It decides whether OK checks the card or
     * signs in, and whether the registration button does anything.
     */
    private boolean isCardVerified;
    /**
     * Comes from the "bundle_card_number" argument; when it is non-empty it is put into the field
     * and checked once the activity is created.
     */
    private String mCardNumber;
    private RelativeLayout mPassLayout;
    private LinearLayout mNotRegLayout;
    private LinearLayout mControlLayout;
    private CustomFontEditCard mCardEdit;
    private CustomFontEditText mPassEdit;
    private View mCardNumberProgressView;
    private ImageView mCarImage;
    private Animation mAnimMove;
    private View mCardUnderline;


    /**
     * The class name is the tag, and getScreenName turns it into the analytics screen name.
     */
    @Override
    public String getCBTag() {
        return RegistrationFragment.class.getName();
    }

    @Override
    protected int onLayoutId() {
        return R.layout.fragment_registration;
    }

    @Override
    protected String getAnalyticsScreenName() {
        return getScreenName(getCBTag());
    }

    /**
     * Only reads the arguments here, while no views exist yet; the value reaches the field in
     * onActivityCreated, after initView has run.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("bundle_card_number")) {
            mCardNumber = bundle.getString("bundle_card_number");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mRootView is not assigned in this class, so it comes from the base onCreateView;
        // initView's lookups have to follow this call.
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        // Loads the animation with the application context; onViewCreated starts it on the car
        // image.
        mAnimMove = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.move);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The check runs without sign-in, so a registered card only reveals the password field
        // here.
        if (!TextUtils.isEmpty(mCardNumber)) {
            mCardEdit.setText(mCardNumber);
            checkCardNumber(false);
        }
    }

    /**
     * Looks up the views that onViewCreated, onActivityCreated and the callbacks use through these
     * fields, so it must run before any of them.
     */
    private void initView() {
        mPassLayout = (RelativeLayout) findViewById(R.id.password_layout);
        mControlLayout = (LinearLayout) findViewById(R.id.controller_layout);
        mNotRegLayout = (LinearLayout) findViewById(R.id.not_registered_layout);
        mCardUnderline = findViewById(R.id.card_underline);
        mCardEdit = (CustomFontEditCard) findViewById(R.id.card_number_editor);
        mPassEdit = (CustomFontEditText) findViewById(R.id.password_editor);
        mCarImage = (ImageView) findViewById(R.id.car_image);
        mCardNumberProgressView = findViewById(R.id.card_number_progress_view);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCarImage.startAnimation(mAnimMove);

        // setRawInputType asks for a numeric keyboard while the field can still hold the dashes
        // the watcher inserts.
        mCardEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        mCardEdit.addTextChangedListener(new TextWatcher() {

            // Dash indexes in the 18-character formatted number: six digits, dash, four digits,
            // dash, four digits, dash, one digit, which is 15 digits in all.
            public int firstDelimiter = 6;
            public int secondDelimiter = 11;
            public int threeDelimiter = 16;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 18 is the full formatted length with dashes; reaching it starts a server check
                // without sign-in.
                if (s.toString().length() == 18) {
                    checkCardNumber(false);
                } else {
                    // Any other length drops an earlier check result and hides the password and
                    // not-registered panels.
                    isCardVerified = false;
                    updateNotChecked();

                    // Only one dash is added per call, but the replace in addDelimiter fires this
                    // watcher again, so pasted digits are formatted in passes. For example, 15
                    // pasted digits 123456789012345 become 123456-789012345, then
                    // 123456-7890-12345, then 123456-7890-1234-5, which at 18 characters starts
                    // the check.
                    if (isNeedDelimiter(s, firstDelimiter)) {
                        addDelimiter(s, firstDelimiter);
                    } else if (isNeedDelimiter(s, secondDelimiter)) {
                        addDelimiter(s, secondDelimiter);
                    } else if (isNeedDelimiter(s, threeDelimiter)) {
                        addDelimiter(s, threeDelimiter);
                    }

                }
            }
        });

        // Returning true for Enter key-down marks the event as handled, so the field's own Enter
        // handling does not run; every other key returns false and passes through.
        mCardEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        findViewById(R.id.ok_button).setOnClickListener(this);
        findViewById(R.id.forget_button).setOnClickListener(this);
        findViewById(R.id.registration_button).setOnClickListener(this);
        findViewById(R.id.password_help_btn).setOnClickListener(this);
    }

    /**
     * True when the text reaches past the index and the character there is not already a dash. For
     * example, "1234567" at 6 gives true and "123456-7" gives false.
     */
    private boolean isNeedDelimiter(Editable s, int delimiterPosition) {
        return (s.toString().length() >= delimiterPosition + 1) && !(String.valueOf(s.toString().charAt(delimiterPosition)).equals("-"));
    }

    /**
     * Replaces the whole content with the dashed string only when the two differ; the replace
     * fires the watcher again.
     */
    private void addDelimiter(Editable s, int delimiterPosition) {
        String source = s.toString();
        String target = splitStr(source, delimiterPosition);
        if (!target.equals(source)) {
            s.replace(0, source.length(), target);
        }
    }


    /**
     * With true (from OK) the full progress is shown and a registered card goes straight into
     * signIn; with false (from the watcher or the arguments) only the inline spinner shows, and a
     * registered card just reveals the password field.
     */
    private void checkCardNumber(boolean isSignInIfRegistered) {
        if(isSignInIfRegistered) {
            showProgress(null);
        }
        mCardNumberProgressView.setVisibility(View.VISIBLE);
        // Sends the digits-only number; this callback is the only place that hides the inline
        // spinner again.
        RestApi.init().checkCardNumber(getCardNumber(), new CallBack<CheckCardNumberRequest.CheckCardNumberResponse>() {
            @Override
            public void onResponse(CheckCardNumberRequest.CheckCardNumberResponse response) {
                // Skips all handling when the fragment is no longer attached or MainActivity has
                // saved its instance state.
                if (isAttach && !MainActivity.isSaveInstanceState) {
                    mCardNumberProgressView.setVisibility(View.GONE);

                    int status = response.getCardStatus().getStatus();

                    if (response.isStatusOk()) {
                        if (status == CardStatus.REGISTERED.getStatus()) {
                            updateRegistered();
                            isCardVerified = true;
                            if(isSignInIfRegistered) {
                                // signIn() shows the progress again only when a password is entered.
                                hideProgress();
                                signIn();
                            }
                        } else if (status == CardStatus.UNKNOWN.getStatus()) {
                            hideProgress();
                            showToast(getResources().getString(R.string.msg_unknown_card));
                        } else if (status == CardStatus.NOT_REGISTERED.getStatus()) {
                            hideProgress();
                            isCardVerified = true;
                            updateNotRegistered();
                            showToast(getResources().getString(R.string.msg_not_registered));
                            shake(mCardEdit);
                            shake(mCardUnderline);
                        } else {
                            hideProgress();
                            showToast(getResources().getString(R.string.msg_unknown_error));
                        }
                    } else {
                        hideProgress();
                        showToast(response.getErrorMessage());
                    }
                }
            }
        });
    }

    private void signIn() {
        // An empty password is rejected locally, with no request and no progress shown.
        if (TextUtils.isEmpty(getPassword())) {
            showToast(getString(R.string.empty_password));
        } else {
            // The progress stays up until a response arrives and the attach guard passes.
            showProgress(null);
            RestApi.init().signin(getCardNumber(), getPassword(), new CallBack<SignInRequest.SignInResponse>() {
                @Override
                public void onResponse(SignInRequest.SignInResponse response) {
                    if (isAttach && !MainActivity.isSaveInstanceState) {
                        hideProgress();
                        if (response == null) {
                            showToast(getResources().getString(R.string.msg_smth_went_wrong));
                        } else if (response.isStatusOk()) {
                            // The stored profile and the sign-in request both use the digits-only
                            // card number.
                            SharedPrefFacade.saveUserProfile(new UserProfile(getCardNumber()));
                            SharedPrefFacade.setAccessToken(response.getAccessToken());
                            // clear news db, refresh news
                            DatabaseApi db = DatabaseApi.get();
                            db.getNewsDao().deleteAll();
                            SyncDateFacade.setSyncNewsesDate(null);
                            EventHelper.sendEvent(EventType.NETWORK_GET_NEWS, EventStatus.SYNC_NEWSES_FINISH, null, true);
                            // start loading data
                            MainActivity.startLoadData(WogApp.get());
                            // hide keyboard
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mCardEdit.getWindowToken(), 0);
                            imm.hideSoftInputFromWindow(mPassEdit.getWindowToken(), 0);

                            finishWithResult(0);
                        } else {
                            // 10: invalid password
                            if(response.getErrorCode() == 10) {
                                showToast(getString(R.string.server_error_invalid_password));
                                shake(mPassEdit);
                            } else {
                                showToast(response.getErrorMessage());
                            }
                        }
                    }
                }
            });
        }
    }

    private String getCardNumber() {
        // Strips every non-digit, so "123456-7890-1234-5" becomes "123456789012345"; all three
        // REST calls use this form.
        return mCardEdit.getText().toString().replaceAll("[^0-9]", "");
    }

    private String getPassword() {
        return mPassEdit.getText().toString();
    }


    /**
     * Not-registered look: password and controls hidden, card text and underline red, registration
     * panel shown.
     */
    private void updateNotRegistered() {
        mPassLayout.setVisibility(View.GONE);
        mControlLayout.setVisibility(View.GONE);
        mCardEdit.setTextColor(Color.RED);
        mCardUnderline.setBackgroundColor(Color.RED);
        mNotRegLayout.setVisibility(View.VISIBLE);
    }

    private void updateRegistered() {
        mPassLayout.setVisibility(View.VISIBLE);
        mControlLayout.setVisibility(View.VISIBLE);
        mCardEdit.setTextColor(getResources().getColor(R.color.bg_color_dark));
        mCardUnderline.setBackgroundColor(getResources().getColor(R.color.main_green));
        mNotRegLayout.setVisibility(View.GONE);
    }

    /**
     * Same colours as updateRegistered but with all three panels hidden; the watcher uses it while
     * the card is incomplete or edited.
     */
    private void updateNotChecked() {
        mPassLayout.setVisibility(View.GONE);
        mControlLayout.setVisibility(View.GONE);
        mCardEdit.setTextColor(getResources().getColor(R.color.bg_color_dark));
        mCardUnderline.setBackgroundColor(getResources().getColor(R.color.main_green));
        mNotRegLayout.setVisibility(View.GONE);
    }

    /**
     * Receives Balance objects on the main thread; the body only reads the stored balance through
     * SharedPrefFacade.
     */
    public void onEventMainThread(Balance balance) {
        SharedPrefFacade.getBalance();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_button:
                if (!isCardVerified) {
                    // The length counts the dashes, so only a complete formatted number is
                    // checked; true makes the check sign in right away if the card is registered.
                    if (mCardEdit.getText().length() == 18) {
                        hideSoftKeyboard(mCardEdit, mPassEdit);
                        checkCardNumber(true);
                    } else {
                        showToast(getResources().getString(R.string.msg_enter_valid_card));
                    }
                } else {
                    // Once the card is verified, OK signs in directly; signIn itself rejects an
                    // empty password.
                    hideSoftKeyboard(mCardEdit, mPassEdit);
                    signIn();
                }
                break;

            case R.id.forget_button:
                onForgetButtonClick();
                break;
            case R.id.registration_button:
                if(isCardVerified) {
                    hideSoftKeyboard(mCardEdit, mPassEdit);
                    Bundle bundle = new Bundle();
                    // Passes the field text as shown, dashes included, unlike the digits-only
                    // value that the REST calls send.
                    bundle.putString("card_number", mCardEdit.getText().toString());
                    ((MainActivity) getActivity()).displayFragment(new RegistrationSecondStepFragment(), bundle);
                }
                break;
            case R.id.password_help_btn:
                // mPassLayout is made visible only by updateRegistered, so help opens only after a
                // REGISTERED check.
                if (mPassLayout.getVisibility() == View.VISIBLE) {
                    DialogLauncher.show(getActivity(), CallToSupportDialog.newInstace(
                            getActivity(), R.string.help_login_password_field, SharedPrefFacade.getWogContacts()), CallToSupportDialog.TAG);
                }
                break;
        }
    }

    private void onForgetButtonClick() {
        // Sends whatever digits the field holds, without requiring a complete or verified card
        // number.
        hideSoftKeyboard(mCardEdit, mPassEdit);
        showProgress();
        RestApi.init().passwordRepair(getCardNumber(), new CallBack<PasswordRepairRequest.PasswordRepairResponse>() {
            @Override
            public void onResponse(PasswordRepairRequest.PasswordRepairResponse response) {
                if (response != null && isAttach && !MainActivity.isSaveInstanceState) {
                    // Set only for repair statuses other than OK and CARD_NOT_FOUND; it switches
                    // the result dialog to CallToSupportDialog.
                    boolean isShowCallToSupportDialog = false;
                    if (response.isStatusOk()) {
                        Bundle arg = new Bundle();
                        if (response.getRepairStatus().get() == PasswordRepairStatus.OK.get()) {
                            arg.putString("bundle_message", response.getMessage());
                        } else if (response.getRepairStatus().get() == PasswordRepairStatus.CARD_NOT_FOUND.get()) {
                            arg.putString("bundle_message", getString(R.string.password_repair_card_not_found));
                        } else {
                            // Falls back to an empty phone when no contacts are stored or they
                            // have no phone, so the message string still gets its argument.
                            WogContacts wogContacts = SharedPrefFacade.getWogContacts();
                            String wogPhone = "";
                            if(wogContacts != null && !TextUtils.isEmpty(wogContacts.getContactPhone())) {
                                wogPhone = wogContacts.getContactPhone();
                            }
                            arg.putString("bundle_message", getString(R.string.password_repair_can_not_repair, wogPhone));
                            isShowCallToSupportDialog = true;
                        }

                        hideProgress();
                        if(isShowCallToSupportDialog) {
                            DialogLauncher.show(getActivity(), new CallToSupportDialog(),
                                    CallToSupportDialog.class.getName(), arg);
                        } else {
                            DialogLauncher.show(getActivity(), new MessageDialog(),
                                    MessageDialog.class.getName(), arg);
                        }
                    } else {
                        showToast(response.getErrorMessage());
                    }
                }
                // Runs whether or not the guard passed, so the progress from showProgress is
                // dismissed even for a null response or a detached fragment.
                hideProgress();
            }
        });
    }

    /**
     * Inserts a dash at beginIndex when it lies inside the string, so ("1234567", 6) gives
     * "123456-7"; an index at or past the end leaves the text unchanged.
     */
    private String splitStr(String source, int beginIndex) {
        StringBuilder str = new StringBuilder(source);
        if (beginIndex < str.length()) {
            str.insert(beginIndex, "-");
        }
        System.out.println(str.toString());
        return str.toString();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
