/*
 * The fragment binds its views in onCreateView, then onViewCreated starts the car animation,
 * decorates the hints and wires the listeners. Typing in the name field sends a lookup to the
 * server and fills its suggestion list, with each new lookup cancelling the one before. The
 * birthday can be set only through the date picker, which stores the date in mBirthday. The Next
 * button checks the fields in order and, once all pass, passes the step 2 arguments together with
 * the new values to RegistrationFourthStepFragment.
 */
package ua.lorroto.ui.authorization;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import java.util.Calendar;
import java.util.Locale;

import rx.Subscription;

import ua.lorroto.R;
import ua.lorroto.network.rest.RestApi;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.base.fragment.BaseFragment;
import ua.lorroto.ui.view.AppTextWatcher;
import ua.lorroto.ui.view.font.CustomFontAutoCompleteTextView;
import ua.lorroto.ui.view.font.CustomFontButton;
import ua.lorroto.ui.view.font.CustomFontEditText;
import ua.lorroto.ui.view.font.CustomFontTextView;
import ua.lorroto.utils.DateHelper;

/**
 * Third registration step: surname, name (with suggestions from the server), birthday and gender.
 * Passes them, with the data of step 2, on to the fourth step.
 */
public class RegistrationThirdStepFragment extends BaseFragment implements View.OnClickListener {

    private CustomFontEditText mSurnameEdit, mBirthdayEdit;
    private CustomFontAutoCompleteTextView mNameEdit;
    private View mSurnameUnderline, mNameUnderline, mBirthdayUnderline;
    private RadioGroup mGenderGroup;
    private CustomFontTextView mGenderTitle;
    private CustomFontButton mNextButton;
    private ImageView mCarImage;
    private Animation mAnimMove;
    /**
     * Kept so the next lookup can cancel this one.
     */
    private Subscription mNamesSubscription;

    /**
     * Null until the user picks a date.
     */
    private Calendar mBirthday;

    @Override
    public String getCBTag() {
        return RegistrationThirdStepFragment.class.getName();
    }

    @Override
    protected int onLayoutId() {
        return R.layout.fragment_registration_third;
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "RegistrationPersonalDataFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Views are bound here, so onViewCreated, which runs later, can use them.
        initView();
        mAnimMove = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.move);
        return mRootView;
    }

    private void initView() {
        mNextButton = (CustomFontButton) findViewById(R.id.next_button);
        mCarImage = (ImageView) findViewById(R.id.car_image);
        mSurnameEdit = (CustomFontEditText) findViewById(R.id.surname_edit_text);
        mNameEdit = (CustomFontAutoCompleteTextView) findViewById(R.id.name_edit_text);
        mBirthdayEdit = (CustomFontEditText) findViewById(R.id.birthday_edit_text);
        mSurnameUnderline = findViewById(R.id.surname_underline);
        mNameUnderline = findViewById(R.id.name_underline);
        mBirthdayUnderline = findViewById(R.id.birthday_underline);
        mGenderGroup = (RadioGroup) findViewById(R.id.gender_group);
        mGenderTitle = (CustomFontTextView) findViewById(R.id.gender_title);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCarImage.startAnimation(mAnimMove);
        mSurnameEdit.setHint(getCustomText(mSurnameEdit.getHint().toString()));
        mNameEdit.setHint(getCustomText(mNameEdit.getHint().toString()));
        mBirthdayEdit.setHint(getCustomText(mBirthdayEdit.getHint().toString()));
        mGenderTitle.setText(getCustomText(mGenderTitle.getText().toString()));
        mNextButton.setOnClickListener(this);
        mBirthdayEdit.setOnClickListener(this);
        mNameEdit.addTextChangedListener(new AppTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Choosing a suggestion also replaces the text and fires this callback;
                // isPerformingCompletion skips that case so the chosen name triggers no new
                // lookup. With a threshold of 2, for example, " A" trims to one character and
                // sends nothing.
                if (!mNameEdit.isPerformingCompletion() && s.toString().trim().length() >= mNameEdit.getThreshold()) {
                    loadNames(s.toString().trim());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.birthday_edit_text:
                showDatePicker();
                break;
            case R.id.next_button:
                // The checks short-circuit, so only the first failing field is marked: with an
                // empty surname, a missing birthday or gender is not reported on this press.
                if (isFilled(mSurnameEdit, mSurnameUnderline) && isFilled(mNameEdit, mNameUnderline)
                        && isBirthdayValid() && isGenderChosen()) {
                    hideSoftKeyboard(mSurnameEdit, mNameEdit);
                    Bundle args = getArguments();
                    Bundle bundle = new Bundle();
                    // Step 2 values go on under the same keys; a key missing from the arguments
                    // gives null or false.
                    bundle.putString("card_number", args.getString("card_number"));
                    bundle.putString("phone_number", args.getString("phone_number"));
                    bundle.putBoolean("follow_sms", args.getBoolean("follow_sms"));
                    bundle.putString("surname_str", mSurnameEdit.getText().toString().trim());
                    bundle.putString("name_str", mNameEdit.getText().toString().trim());
                    // Day, 1-based month and year joined by '-': step 4 splits it on "-".
                    bundle.putString("birthday_date", String.format(Locale.US, "%02d-%02d-%04d",
                            mBirthday.get(Calendar.DAY_OF_MONTH), mBirthday.get(Calendar.MONTH) + 1,
                            mBirthday.get(Calendar.YEAR)));
                    // True only for the man button; any other checked id gives false.
                    bundle.putBoolean("gender", mGenderGroup.getCheckedRadioButtonId() == R.id.gender_man);
                    ((MainActivity) getActivity()).displayFragment(new RegistrationFourthStepFragment(), bundle);
                }
                break;
            default:
                break;
        }
    }

    private void showDatePicker() {
        // The picker opens on the date already chosen or, the first time, on today's date 18 years
        // back.
        Calendar date = mBirthday;
        if (date == null) {
            date = Calendar.getInstance();
            date.add(Calendar.YEAR, -18);
        }
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), (picker, year, month, dayOfMonth) -> {
            mBirthday = Calendar.getInstance();
            // clear() resets the time fields, so mBirthday holds local midnight of the picked day
            // and not the current time of day.
            mBirthday.clear();
            mBirthday.set(year, month, dayOfMonth);
            mBirthdayEdit.setText(DateHelper.getFormattedDate(mBirthday.getTime(), "dd.MM.yyyy"));
            confirmEditor(mBirthdayEdit, mBirthdayUnderline, null);
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // Future dates cannot be picked; the picker sets no earlier limit.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    /**
     * Each call marks the field as rejected or confirmed, so a corrected field loses its error
     * mark on the next press.
     */
    private boolean isFilled(EditText editor, View underline) {
        if (editor.getText().toString().trim().isEmpty()) {
            rejectEditor(editor, underline, null);
            return false;
        }
        confirmEditor(editor, underline, null);
        return true;
    }

    private boolean isBirthdayValid() {
        // Only presence is checked; any date the picker allowed passes.
        if (mBirthday == null) {
            rejectEditor(mBirthdayEdit, mBirthdayUnderline, null);
            showToast(getString(R.string.birthday_not_set_reg_text));
            return false;
        }
        return true;
    }

    private boolean isGenderChosen() {
        // -1 is what RadioGroup returns when no button is checked.
        if (mGenderGroup.getCheckedRadioButtonId() == -1) {
            shake(mGenderGroup);
            showToast(getString(R.string.gender_not_set_reg_text));
            return false;
        }
        return true;
    }

    /**
     * Offers the names the server knows that start with the typed text. Only the latest request
     * counts.
     */
    private void loadNames(String value) {
        if (mNamesSubscription != null) {
            // Cancelling the previous lookup keeps a slow older reply from replacing the
            // suggestions of a newer one.
            mNamesSubscription.unsubscribe();
        }
        mNamesSubscription = RestApi.init().getNameAsync(value).subscribe(response -> {
            // A reply is used only while the fragment is attached and its status is OK; each such
            // reply replaces the whole adapter.
            if (isAttach && response != null && response.isStatusOk()) {
                mNameEdit.setAdapter(new ArrayAdapter<>(getContext(),
                        android.R.layout.simple_dropdown_item_1line, response.getNames()));
                // The list opens only if the field still has focus and the reply has names; an
                // empty reply just leaves an empty adapter.
                if (mNameEdit.hasFocus() && !response.getNames().isEmpty()) {
                    mNameEdit.showDropDown();
                }
            }
        }, Throwable::printStackTrace);
        // Also passed to addToSubscriptions, in addition to being kept in mNamesSubscription.
        addToSubscriptions(mNamesSubscription);
    }
}
