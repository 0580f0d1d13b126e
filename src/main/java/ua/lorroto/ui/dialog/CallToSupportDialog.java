package ua.lorroto.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import ua.lorroto.R;
import ua.lorroto.models.WogContacts;
import ua.lorroto.utils.SharedPrefFacade;

/**
 * Explains a problem and offers to phone support: OK, labelled "Call", opens the dialer with the
 * support phone. Without a known phone only the close button is left.
 */
public class CallToSupportDialog extends BaseMessageDialog {

    public static final String TAG = CallToSupportDialog.class.getName();

    /**
     * The message is getString(messageResId, phone); the phone is "" when contacts are unknown.
     */
    public static CallToSupportDialog newInstace(Context context, int messageResId, WogContacts wogContacts) {
        String phone = wogContacts != null && wogContacts.getContactPhone() != null ? wogContacts.getContactPhone() : "";
        Bundle args = new Bundle();
        args.putString("bundle_message", context.getString(messageResId, phone));
        args.putString("bundle_phone", phone);
        CallToSupportDialog dialog = new CallToSupportDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected String getMessage() {
        return getArguments() != null ? getArguments().getString("bundle_message") : null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (TextUtils.isEmpty(getPhone())) {
            mOkBtn.setVisibility(View.GONE);
            mVerticalBtnDivider.setVisibility(View.GONE);
        } else {
            mOkBtn.setText(R.string.call_to_support_btn);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ok_btn) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getPhone().trim())));
            dismiss();
        } else {
            super.onClick(view);
        }
    }

    /**
     * The phone given to newInstace, else the stored support phone (the dialog is also created
     * without one).
     */
    private String getPhone() {
        String phone = getArguments() != null ? getArguments().getString("bundle_phone") : null;
        if (phone == null) {
            WogContacts contacts = SharedPrefFacade.getWogContacts();
            phone = contacts != null ? contacts.getContactPhone() : null;
        }
        return phone;
    }
}
