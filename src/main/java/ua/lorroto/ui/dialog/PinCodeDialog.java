/*
 * Asks for a PIN in one masked text field and opens the soft keyboard when shown. The trimmed
 * entry goes to a PinCodeCallback. Pressing OK with a blank field shows a toast and keeps the
 * dialog open, while a non-empty PIN goes to OnPinEntered and the dialog closes. Cancel calls
 * onCancel and closes. The callback is kept in a static field set by newInstance, so the latest
 * newInstance call decides the callback for every instance.
 */
package ua.lorroto.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import ua.lorroto.R;
import ua.lorroto.ui.view.AutoFitTextView;
import ua.lorroto.ui.view.font.CustomFontEditText;

public class PinCodeDialog extends BaseDialog implements View.OnClickListener {

    public static final String TAG = PinCodeDialog.class.getName();
    AsteriskPasswordTransformationMethod mTransMethod;
    /**
     * Must be set through newInstance before any button is tapped, because both buttons call it
     * without a null check.
     */
    private static PinCodeCallback mPinCallback;

    protected AutoFitTextView mOkBtn;

    private CustomFontEditText pinEditFirst;

    public PinCodeDialog() {
    }

    public static PinCodeDialog newInstance(PinCodeCallback pinCallback) {
        PinCodeDialog frag = new PinCodeDialog();
        mPinCallback = pinCallback;
        return frag;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_check_pin;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mOkBtn = findViewById(R.id.ok_dialog_btn);

        pinEditFirst = findViewById(R.id.pin_edit_first);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mOkBtn.setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);

        // Shows each character as '*', while getText still returns the real characters, so getPin
        // reads the actual entry.
        mTransMethod = new AsteriskPasswordTransformationMethod();
        pinEditFirst.setTransformationMethod(mTransMethod);
        pinEditFirst.setFocusableInTouchMode(true);
        pinEditFirst.requestFocus();
        // Posting delays the focus and keyboard request until the view is attached to the window,
        // which showSoftInput needs.
        pinEditFirst.post(new Runnable() {

            public void run() {
                pinEditFirst.requestFocusFromTouch();
                // getActivity is read when the runnable runs, so the dialog must still be attached
                // at that point.
                InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                lManager.showSoftInput(pinEditFirst, 0);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                mPinCallback.onCancel();
                dismiss();
                break;
            case R.id.ok_dialog_btn:
                // getPin returns null for a blank field after showing its toast, so the dialog
                // stays open for another try.
                String pin = getPin();

                if (!TextUtils.isEmpty(pin)) {
                    mPinCallback.OnPinEntered(pin);
                    dismiss();
                }
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    private String getPin() {

        // Trimming means input made only of spaces counts as empty; for example, "  12 " becomes
        // "12".
        String pin = pinEditFirst.getText().toString().trim();
        if (TextUtils.isEmpty(pin)) {
            showToast(getResources().getString(R.string.non_contact_enter_pin));
            pin = null;
        }

        return pin;
    }

    public interface PinCodeCallback {

        public void OnPinEntered(String pin);

        public void onCancel();
    }

    /**
     * mSource belongs to the transformation method, not to each sequence. It therefore holds the
     * source from the most recent getTransformation call.
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
        private CharSequence mSource;

        public AsteriskPasswordTransformationMethod() {
        }

        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        private class PasswordCharSequence implements CharSequence {
            public PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }

            public char charAt(int index) {
                return '*'; // Every character is shown as an asterisk
            }

            public int length() {
                return mSource.length();
            }

            /**
             * Returns the real characters in the range, not asterisks.
             */
            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end);
            }
        }

        /**
         * Returns the most recent source passed to getTransformation.
         */
        public CharSequence getmSource() {
            return mSource;
        }
    }
}
