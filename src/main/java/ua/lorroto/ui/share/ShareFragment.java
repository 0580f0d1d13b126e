/*
 * Shares a news item or offer, identified by a server id, in one of two ways: the user types or
 * picks a phone number or email address, or posts a URL to Facebook or Twitter. Touching the phone
 * or email icon switches the single contact field's mode through switchShareDataView, which stores
 * it in mCurrentViewId. That mode later decides how picking, validation, phone normalization and
 * the server reply are handled. Share sends the contact to RestApi, and ShareCallback either
 * confirms that the server sent the message or opens an SMS or email app with server-supplied
 * text. Create instances through newInstance, because onAttach reads those arguments.
 */
package ua.lorroto.ui.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dmitriy.tarasov.android.intents.IntentUtils;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import ua.lorroto.R;
import ua.lorroto.models.enums.ShareOfferStatus;
import ua.lorroto.network.rest.RestApi;
import ua.lorroto.network.rest.core.CallBack;
import ua.lorroto.network.rest.response.ShareResponse;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.base.fragment.BaseFragment;
import ua.lorroto.ui.dialog.DialogLauncher;
import ua.lorroto.ui.dialog.NoShareClientDialog;
import ua.lorroto.ui.view.CheckableImageView;
import ua.lorroto.utils.Constants;
import ua.lorroto.utils.DeviceHelper;
import ua.lorroto.utils.FieldValidator;
import ua.lorroto.utils.MyPhoneLengthFilter;
import ua.lorroto.utils.MyPhoneNumberFormattingTextWatcher;
import ua.lorroto.utils.SocialNetworkHelper;
import ua.lorroto.utils.dev.Logger;

public class ShareFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
     * phone pick from an email pick.
     */
    private static final int PICK_PHONE = 1;
    private static final int PICK_MAIL = 2;

    /**
     * Contact field modes stored in mCurrentViewId; EMPTY_SCREEN hides the field and is the mode
     * used while Facebook or Twitter is touched.
     */
    private static final int EMPTY_SCREEN = 0;
    private static final int PHONE_SCREEN = 1;
    private static final int EMAIL_SCREEN = 2;

    /**
     * Values for the objectType argument; onShareButtonClick calls the API only for these two.
     */
    public static final int NEWS_OBJECT_TYPE = 1;
    public static final int OFFER_OBJECT_TYPE = 2;

    private View mShareDataView;

    private CheckableImageView mUsePhoneBtn;
    private CheckableImageView mUseEmailBtn;
    private ImageView mUseFbBtn;
    private ImageView mUseTwBtn;
    private ImageView mPickBtn;
    private Button mShareBtn;

    private TextView mContactLabel;
    private EditText mContactView;

    private View mPrefixPhoneHint;

    /**
     * Holds the last mode set by switchShareDataView; its default 0 equals EMPTY_SCREEN, and
     * onViewCreated sets it explicitly.
     */
    private int mCurrentViewId;
    private int mObjectType;
    private long mServerId;

    /**
     * Public url address to share in social networks.
     */
    private String mUrl;

    /**
     * Stores the arguments under the same keys that onAttach reads back, so the id, type and URL
     * survive fragment re-creation by the system.
     */
    public static ShareFragment newInstance(int objectType, long serverId, String url) {
        Bundle args = new Bundle();
        args.putInt("bundle_object_type", objectType);
        args.putLong("bundle_server_id", serverId);
        args.putString("bundle_url", url);
        ShareFragment shareFragment = new ShareFragment();
        shareFragment.setArguments(args);
        return shareFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // Arguments are read on attach, so mServerId, mObjectType and mUrl are set before any view
        // or click handler uses them.
        super.onAttach(activity);
        Bundle bundle = getArguments();
        mServerId = bundle.getLong("bundle_server_id");
        mObjectType = bundle.getInt("bundle_object_type");
        mUrl = bundle.getString("bundle_url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // initView looks views up with findViewById, so it runs after the base call and before the
        // root view is returned.
        initView();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts with the contact area hidden and no mode chosen, so share is sent only after the
        // user picks phone or email.
        switchShareDataView(EMPTY_SCREEN);
        ((TextView) findViewById(R.id.header_title)).setText(R.string.share_screen_title);
        findViewById(R.id.header_back_btn).setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        mPickBtn.setOnClickListener(this);
        ((View) mPickBtn.getParent()).setVisibility(DeviceHelper.isICS() ? View.VISIBLE : View.GONE);
        mUseFbBtn.setOnClickListener(this);
        mUseTwBtn.setOnClickListener(this);

        // Mode changes happen on touch, not click. Facebook and Twitter have both listeners, so a
        // touch first resets the mode and the click then starts the post.
        mUsePhoneBtn.setOnTouchListener(this);
        mUseEmailBtn.setOnTouchListener(this);
        mUseFbBtn.setOnTouchListener(this);
        mUseTwBtn.setOnTouchListener(this);

        // Added once; the same watcher stays on the field in both phone and email modes.
        mContactView.addTextChangedListener(new MyPhoneNumberFormattingTextWatcher());
    }

    @Override
    public String getCBTag() {
        return Constants.FRAGMENT_TAG_SHARE;
    }

    @Override
    protected int onLayoutId() {
        return R.layout.fragment_share;
    }

    @Override
    protected String getAnalyticsScreenName() {
        return getScreenName(getCBTag());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears progress left by showProgress(null) after returning from a Facebook or Twitter
        // post.
        hideProgress();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideSoftKeyboard(mContactView);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.header_back_btn:
                // The back button is handled by the base class; the keyboard is then hidden so it
                // does not stay open over the previous screen.
                super.onClick(v);
                hideSoftKeyboard(mContactView);
                break;
            case R.id.share_btn:
                onShareButtonClick();
                break;
            case R.id.share_use_fb_btn:
                onUseFbButtonClick();
                break;
            case R.id.share_use_tw_btn:
                onUseTwButtonClick();
                break;
            case R.id.pick_btn:
                onPickButtonClick();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN switches mode. Returning false lets the event continue, so click
        // listeners on the same views still fire.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            final int id = v.getId();
            switch (id) {
                case R.id.share_use_email_btn:
                    mUsePhoneBtn.setChecked(false);
                    mUseEmailBtn.setChecked(true);
                    switchShareDataView(EMAIL_SCREEN);
                    mPrefixPhoneHint.setVisibility(View.GONE);
                    // An empty filter array removes the phone length filter so that long email
                    // addresses are not cut.
                    mContactView.setFilters(new InputFilter[]{});
                    break;
                case R.id.share_use_fb_btn:
                case R.id.share_use_tw_btn:
                    mUsePhoneBtn.setChecked(false);
                    mUseEmailBtn.setChecked(false);
                    switchShareDataView(EMPTY_SCREEN);
                    break;
                case R.id.share_use_phone_btn:
                    mUseEmailBtn.setChecked(false);
                    mUsePhoneBtn.setChecked(true);
                    switchShareDataView(PHONE_SCREEN);
                    mPrefixPhoneHint.setVisibility(View.VISIBLE);
                    // Phone mode limits input through MyPhoneLengthFilter with the value 10;
                    // switching back to email removes it.
                    mContactView.setFilters(new InputFilter[]{new MyPhoneLengthFilter(10)});
                    break;
                default:
                    break;
            }
        }
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The activity for selecting a contact returns the result
        if (resultCode == Activity.RESULT_OK && data.getData() != null) {
            if (requestCode == PICK_PHONE || requestCode == PICK_MAIL) {
                // We get the URI to the data of the selected contact
                Uri contactData = data.getData();
                // Create a object querying for results to retrieve
                Cursor c = null;
                // "data1" is the generic ContactsContract data column, which holds the number for
                // phone rows and the address for email rows.
                final String DATA_COL = "data1";
                try {
                    c = getActivity().getContentResolver().query(contactData,
                            new String[]{DATA_COL}, null, null, null);
                } catch (SecurityException e) {
                    // If reading the contact is refused, the error is logged and c stays null, so
                    // the field is left as it was.
                    Logger.e(e.getMessage(), e, true);
                }
                // if the cursor object is not null.
                if (c != null) {
                    // If the cursor returned is valid, get the phone number or email
                    while (c.moveToNext()) {
                        String identifier = c.getString(0);
                        if (requestCode == PICK_PHONE) {
                            // Example: "+38 050 123 45 67" is stripped to "+380501234567", then
                            // parseSelectedPhone turns it into "0501234567".
                            identifier =
                                    PhoneNumberUtils.stripSeparators(identifier);
                            identifier = parseSelectedPhone(identifier);
                        }
                        mContactView.setText(identifier);
                        // Puts the cursor at the end of the inserted text.
                        mContactView.setSelection(identifier.length());
                    }
                    c.close();
                }
            }
        }
    }


    /**
     * Caches every view that the handlers use; it must run before onViewCreated touches these
     * fields.
     */
    private void initView() {
        mShareDataView = findViewById(R.id.share_data);
        mUsePhoneBtn = (CheckableImageView) findViewById(R.id.share_use_phone_btn);
        mUseEmailBtn = (CheckableImageView) findViewById(R.id.share_use_email_btn);
        mUseFbBtn = (ImageView) findViewById(R.id.share_use_fb_btn);
        mUseTwBtn = (ImageView) findViewById(R.id.share_use_tw_btn);
        mContactView = (EditText) findViewById(R.id.contact);
        mContactLabel = (TextView) findViewById(R.id.contact_label);
        mPickBtn = (ImageView) findViewById(R.id.pick_btn);
        mShareBtn = (Button) findViewById(R.id.share_btn);
        mPrefixPhoneHint = findViewById(R.id.prefix_phone_hint);
    }

    /**
     * Phone mode uses ACTION_GET_CONTENT for a single phone_v2 item and grants read access to the
     * returned URI. Email mode uses ACTION_PICK on the email list. In empty mode nothing starts,
     * and a missing contacts app is only logged.
     */
    private void onPickButtonClick() {
        Intent intent;
        switch (mCurrentViewId) {
            case PHONE_SCREEN:
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("vnd.android.cursor.item/phone_v2");
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.share_contacts_app)), PICK_PHONE);
                } catch (ActivityNotFoundException e) {
                    Logger.e(e.getMessage(), e, true);
                }
                break;
            case EMAIL_SCREEN:
                intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Email.CONTENT_URI);
                intent.setType("vnd.android.cursor.dir/email_v2");
                try {
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.share_contacts_app)), PICK_MAIL);
                } catch (ActivityNotFoundException e) {
                    Logger.e(e.getMessage(), e, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: empty email, empty phone, then email format; a phone number is checked
     * only for emptiness. Phone input keeps only its digits and gets "+38" prepended. For example,
     * "050 123-45-67" becomes "+380501234567". The same value is given to ShareCallback, so a
     * later SMS goes to that normalized number.
     */
    private void onShareButtonClick() {
        final String contact = mContactView.getText().toString();
        if (mCurrentViewId == EMAIL_SCREEN && FieldValidator.isFieldsEmpty(contact)) {
            showToast(getString(R.string.error_empty_email));
        } else if (mCurrentViewId == PHONE_SCREEN && FieldValidator.isFieldsEmpty(contact)) {
            showToast(getString(R.string.error_empty_phone));
        } else if (mCurrentViewId == EMAIL_SCREEN && !FieldValidator.isValidEmail(contact)) {
            showToast(getString(R.string.error_incorrect_email));
        } else {
            hideSoftKeyboard(mContactView);
            showProgress();
            final String shareContact;
            if (mCurrentViewId == PHONE_SCREEN) {
                shareContact = "+38" + PhoneNumberUtil.normalizeDigitsOnly(contact);
            } else {
                shareContact = contact;
            }

            if (mObjectType == NEWS_OBJECT_TYPE) {
                RestApi.init().shareNews(
                        shareContact,
                        mServerId,
                        new ShareCallback(shareContact)
                );

            } else if (mObjectType == OFFER_OBJECT_TYPE) {
                RestApi.init().shareOffer(
                        shareContact,
                        mServerId,
                        new ShareCallback(shareContact)
                );
            }

        }
    }

    public void sendEmail(String to, String subject, String body) {
        // The server body is HTML, so it is converted to plain text before being put into the
        // email intent.
        Intent intent = IntentUtils.sendEmail(to, subject, Html.fromHtml(body).toString());
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.share_send_mail)));
            // The field is cleared only when a chooser actually started; when no app exists, the
            // typed address stays.
            mContactView.setText("");
        } catch (ActivityNotFoundException e) {
            showToast(getString(R.string.error_email_client_not_found));
        }
    }

    public void sendSms(String to, String body) {
        // Same flow as sendEmail, without a subject and with the SMS-specific error toast.
        Intent intent = IntentUtils.sendSms(to, body);
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.share_send_mail)));
            mContactView.setText("");
        } catch (ActivityNotFoundException e) {
            showToast(getString(R.string.error_sms_client_not_found));
        }
    }

    private void onUseFbButtonClick() {
        // createFacebookPost reports whether a client handled the URL. If it did, progress is
        // shown until onResume hides it; otherwise NoShareClientDialog opens with
        // bundle_share_client set to 1.
        boolean isHaveFacebookClient = SocialNetworkHelper.createFacebookPost(getActivity(), mUrl);
        if (isHaveFacebookClient) {
            showProgress(null);
        } else {
            final Bundle arg = new Bundle();
            arg.putInt("bundle_share_client", 1);
            DialogLauncher.show(getActivity(), new NoShareClientDialog(), NoShareClientDialog.class.getName(), arg);
        }
    }

    private void onUseTwButtonClick() {
        boolean isHaveTwitterClient = SocialNetworkHelper.createTwitterPost(getActivity(), mUrl);
        if (isHaveTwitterClient) {
            showProgress(null);
        } else {
            final Bundle arg = new Bundle();
            // The Twitter case passes 2 under bundle_share_client, where Facebook passes 1.
            arg.putInt("bundle_share_client", 2);
            DialogLauncher.show(getActivity(), new NoShareClientDialog(), NoShareClientDialog.class.getName(), arg);
        }
    }


    private void switchShareDataView(int displayId) {
        // Records the mode first, because picking, validation and the server callback all read
        // mCurrentViewId.
        mCurrentViewId = displayId;
        switch (displayId) {
            case EMPTY_SCREEN:
                // INVISIBLE rather than GONE keeps the layout space, so the screen does not jump
                // when the field reappears.
                mShareDataView.setVisibility(View.INVISIBLE);
                break;
            case PHONE_SCREEN:
                mShareDataView.setVisibility(View.VISIBLE);
                mContactLabel.setText(getString(R.string.share_phone));
                // Entering phone or email mode clears the text, so switching modes discards what
                // was typed.
                mContactView.setText("");
                mContactView.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case EMAIL_SCREEN:
                mShareDataView.setVisibility(View.VISIBLE);
                mContactLabel.setText(getString(R.string.share_email));
                mContactView.setText("");
                mContactView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            default:
                break;
        }
    }

    /**
     * Reduces a picked number to the part after the prefix, because onShareButtonClick prepends
     * "+38" itself. "+380501234567", "380501234567" and "80501234567" all become "0501234567". A
     * number that starts with "+" followed by anything other than "+38" shows a toast and becomes
     * "". Null or empty input gives "", and other numbers are returned unchanged.
     */
    private String parseSelectedPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            phone = "";
        } else {
            if (phone.startsWith("+") && !phone.startsWith("+38")) {
                showToast(getString(R.string.select_the_number_of_ukrainian));
                phone = "";
            } else if (phone.startsWith("+38")) {
                phone = phone.substring(3);
            } else if (phone.startsWith("38")) {
                phone = phone.substring(2);
            } else if (phone.startsWith("8")) {
                phone = phone.substring(1);
            }
        }

        return phone;
    }

    /**
     * Keeps the exact contact that was sent, so that a client-side SMS or email goes to the same
     * normalized address.
     */
    private class ShareCallback extends CallBack<ShareResponse> {
        private String shareContact;

        public ShareCallback(String shareContact) {
            this.shareContact = shareContact;
        }

        @Override
        public void onResponse(ShareResponse response) {
            // Replies that arrive after detaching or while the activity is saving state are
            // dropped, so no toast or chooser starts then; progress is not hidden in that case.
            if (!isAttach || MainActivity.isSaveInstanceState) {
                return;
            }

            if (response != null) {
                if (response.isStatusOk()) {
                    // The response is processed before progress is hidden, so any chooser it opens
                    // starts while progress is still shown.
                    processShareOfferResponce(shareContact, response);
                    hideProgress();
                } else {
                    hideProgress();
                    // Error code 442 gets the local invalid-phone message; any other error shows
                    // the server's own message text.
                    if (response.getError().getCode() == 442) {
                        showToast(getString(R.string.error_share_invalid_phone));
                    } else {
                        showToast(response.getErrorMessage());
                    }
                }
            } else {
                // A null response only hides progress and shows no message.
                hideProgress();
            }
        }

        private void processShareOfferResponce(String contact, ShareResponse response) {
            // When the server sent the message itself, the field is cleared and success is shown.
            // When the client must send it, the mode is read when the reply arrives, not when it
            // was sent. Any other status does nothing beyond the hideProgress call in onResponse.
            if (response.getShareOfferStatus() == ShareOfferStatus.WAS_SEND_FROM_SERVER) {
                mContactView.setText("");
                showToast(getString(R.string.share_success_message));
            } else if (response.getShareOfferStatus() == ShareOfferStatus.NEED_SEND_FROM_CLIENT) {
                switch (mCurrentViewId) {
                    case PHONE_SCREEN:
                        sendSms(contact, response.getMessaget());
                        break;
                    case EMAIL_SCREEN:
                        sendEmail(contact, response.getSubject(), response.getMessaget());
                        break;
                    default:
                        break;
                }
            }

        }
    }
}
