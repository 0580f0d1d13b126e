/*
 * Shows a callback-request form next to the company's contact phone and social links, and sends
 * the request through RestApi. onCreateView binds the views, and onViewCreated wires the click
 * listeners and prefills the user's phone. Event-bus handlers keep the contacts and phone in step
 * with settings, profile and logout. Sending checks the subject, message and phone, then uses the
 * local time to send at once or first ask through FeedBackTimeDialog. A successful reply clears
 * the form and shows FeedbackDialog; mSubject and mWogContacts are the state these steps share.
 */
package ua.lorroto.ui.feedback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Calendar;

import ua.lorroto.R;
import ua.lorroto.eventbus.EventStatus;
import ua.lorroto.eventbus.EventType;
import ua.lorroto.eventbus.event.BusEvent;
import ua.lorroto.eventbus.event.NetworkEvent;
import ua.lorroto.eventbus.event.TitlePageIndicatorEvent;
import ua.lorroto.models.WogContacts;
import ua.lorroto.network.rest.RestApi;
import ua.lorroto.network.rest.core.BaseResponse;
import ua.lorroto.network.rest.core.CallBack;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.base.fragment.BaseFragment;
import ua.lorroto.ui.dialog.DialogLauncher;
import ua.lorroto.ui.dialog.FeedBackTimeDialog;
import ua.lorroto.ui.dialog.FeedbackDialog;
import ua.lorroto.ui.dialog.QuerySubjectDialog;
import ua.lorroto.ui.view.font.CustomFontButton;
import ua.lorroto.ui.view.font.CustomFontEditText;
import ua.lorroto.ui.view.font.CustomFontTextView;
import ua.lorroto.utils.MyPhoneLengthFilter;
import ua.lorroto.utils.MyPhoneNumberFormattingTextWatcher;
import ua.lorroto.utils.SharedPrefFacade;

public class FeedbackFragment extends BaseFragment implements View.OnClickListener, QuerySubjectDialog.OnQuerySubjectListener {
	/**
	 * Contacts from SharedPrefFacade, used for the shown phone and for the dial and link clicks;
	 * replaced when a settings reload arrives.
	 */
	private       WogContacts       mWogContacts;
	private CustomFontTextView mCompanyPhone;
	private CustomFontEditText mUserPhoneEdit;
	private CustomFontEditText mQuestionEdit;
	private CustomFontButton   mQuestionSendButton;
	private ImageView             mFacebookImage;
	private ImageView             mVkImage;
	private TextView mSubjectButtonTitle;
	/**
	 * Null until a subject is picked in QuerySubjectDialog and reset to null after a successful
	 * send, so each request needs a fresh choice.
	 */
	private String   mSubject;

	@Override
	protected int onLayoutId() {
		return R.layout.fragment_feedback;
	}

	@Override
	public String getCBTag() {
		return FeedbackFragment.class.getName();
	}

	@Override
	protected String getAnalyticsScreenName() {
		return getScreenName(getCBTag());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// initView fills the view fields that onViewCreated then uses for listeners and text.
		initView();
		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Read here and again when the settings sync reloads them; missing values do nothing.
		mWogContacts = SharedPrefFacade.getWogContacts();
		mQuestionSendButton.setOnClickListener(this);
		mFacebookImage.setOnClickListener(this);
		mVkImage.setOnClickListener(this);
		findViewById(R.id.company_phone_number_view).setOnClickListener(this);
		mCompanyPhone.setText(mWogContacts.getContactPhone());
		mUserPhoneEdit.addTextChangedListener(new MyPhoneNumberFormattingTextWatcher());

		String userPhone = SharedPrefFacade.getUserProfile().getPhone();
		if (!TextUtils.isEmpty(userPhone)) {
			// Keeps only the last 10 characters, so "+380671234567" (13) becomes "0671234567";
			// Math.max keeps shorter numbers whole. This fits the 10-character filter and the
			// "+38" prefix added on send.
			userPhone = userPhone.substring(Math.max(0, userPhone.length() - 10));
			mUserPhoneEdit.setText(userPhone);
		}
		findViewById(R.id.subject_button).setOnClickListener(this);
		mUserPhoneEdit.setFilters(new InputFilter[]{new MyPhoneLengthFilter(10)});
	}

	@SuppressWarnings("UnusedDeclaration")
	public void onEventMainThread(final NetworkEvent event) {
		if (event != null) {
			EventType eventType = event.getEventType();
			if (eventType == EventType.NETWORK_GET_SETTINGS) {
				EventStatus eventStatus = event.getEventStatus();
				if (eventStatus == EventStatus.GETTING_SETTINGS_FINISH) {
					// Fields are refreshed only when the event asks for a reload.
					if (event.isNeedReload()) {
						mWogContacts = SharedPrefFacade.getWogContacts();
						// The view may not be bound yet when the event arrives.
						if (mCompanyPhone != null) {
							mCompanyPhone.setText(mWogContacts.getContactPhone());
						}
					}
				}
			} else if (eventType == EventType.NETWORK_GET_PROFILE) {
				EventStatus eventStatus = event.getEventStatus();
				if (eventStatus == EventStatus.GETTING_USER_PROFILE_FINISH) {
					if (event.isNeedReload()) {
						String userPhone = SharedPrefFacade.getUserProfile().getPhone();
						if (!TextUtils.isEmpty(userPhone)) {
							userPhone = userPhone.substring(Math.max(0, userPhone.length() - 10));
							mUserPhoneEdit.setText(userPhone);
						}
					}
				}
			}
		}
	}

	@SuppressWarnings("UnusedDeclaration")
	public void onEventMainThread(final BusEvent event) {
		// Events that reach a detached fragment are dropped.
		if (event == null || !isAttach) {
			return;
		}
		EventType eventType = event.getEventType();

		if (eventType == EventType.LOGOUT) {
			if (mCompanyPhone != null) {
				// The guard tests mCompanyPhone, which initView sets together with mUserPhoneEdit,
				// so the edit field exists here.
				mUserPhoneEdit.setText("");
			}
		}

	}

	private void initView() {
		mCompanyPhone = findViewById(R.id.company_phone_number);
		mUserPhoneEdit = findViewById(R.id.user_phone_number);
		mQuestionEdit = findViewById(R.id.questions_edit);
		mQuestionSendButton = findViewById(R.id.send_question_button);
		mFacebookImage = findViewById(R.id.facebook_img);
		mVkImage = findViewById(R.id.vk_img);
		mSubjectButtonTitle = findViewById(R.id.subject_button_title);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.company_phone_number_view:
				if (mWogContacts != null && !TextUtils.isEmpty(mWogContacts.getContactPhone())) {
					// ACTION_DIAL opens the dialer with the number filled in but places no call.
					String uri = "tel:" + mWogContacts.getContactPhone().trim();
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse(uri));
					startActivity(intent);
				}
				break;
			case R.id.subject_button:
				DialogLauncher.show(getMainActivity(), QuerySubjectDialog.newInstance(QuerySubjectDialog.FEEDBACK_CALL_TYPE, this), QuerySubjectDialog.TAG);
				break;
			case R.id.send_question_button:
				onSendQuestionButton();
				break;
			case R.id.facebook_img:
				if (mWogContacts != null && !TextUtils.isEmpty(mWogContacts.getFacebookUrl())) {
					try {
						// Opens the stored URL with whatever app handles ACTION_VIEW for it.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mWogContacts.getFacebookUrl())));
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.vk_img:
				if (mWogContacts != null && !TextUtils.isEmpty(mWogContacts.getVkUrl())) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mWogContacts.getVkUrl())));
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
				break;
		}
	}

	private void onSendQuestionButton() {
		// "+38" plus the entered text, reduced to digits: "(067) 123-45-67" becomes
		// "380671234567", which has the 12 digits the check below needs.
		String phone = "+38" + mUserPhoneEdit.getText().toString();
		phone = PhoneNumberUtil.normalizeDigitsOnly(phone);
		final String question = mQuestionEdit.getText().toString().trim();
		// Checks run in order (subject, message, phone, length), and only the first one that fails
		// shows a toast.
		if (TextUtils.isEmpty(mSubject)) {
			showToast(getString(R.string.error_feedback_call_empty_subject));
		} else if (TextUtils.isEmpty(question.trim())) {
			showToast(getString(R.string.error_feedback_call_empty_msg));
		} else if (!phone.matches("[0-9]+") || phone.length() != 12) {
			showToast(getResources().getString(R.string.msg_number_not_valid));
		} else if (question.length() >= 5000) {
			showToast(getResources().getString(R.string.msg_too_long));
		} else {
			final Calendar calendar = Calendar.getInstance();
			final int hour = calendar.get(Calendar.HOUR_OF_DAY);
			final int minute = calendar.get(Calendar.MINUTE);
			// 00:00 to 08:29 offers a callback later today, any time in hour 23 offers one
			// tomorrow, and any other time sends at once. For example, 08:29 opens the dialog and
			// 08:30 sends.
			if (hour >= 0 && hour < 8 || hour == 8 && minute < 30) {
				// before working hours: offer a callback later today
				show(getString(R.string.callback_today_button), getString(R.string.callback_today_question), getFeedBackTimeListener(phone, mSubject, question, false));
			} else if (hour == 23) {
				// late evening: offer a callback tomorrow
				show(getString(R.string.callback_tomorrow_button), getString(R.string.callback_tomorrow_question), getFeedBackTimeListener(phone, mSubject, question, true));
			} else {
				sendQuestion(phone, mSubject, question, false, getString(R.string.callback_now_msg));
			}
		}
	}

	/**
	 * FeedBackTimeDialog reads the message and button text from the bundle under these keys; the
	 * listener is set on the instance, not passed in the bundle.
	 */
	public void show(String thenBtnText, String message, FeedBackTimeDialog.FeedBackTimeListener feedBackTimeListener) {
		Bundle bundle = new Bundle();
		bundle.putString("bundle_message", message);
		bundle.putString("bundle_then_button_text", thenBtnText);
		FeedBackTimeDialog feedBackTimeDialog = new FeedBackTimeDialog();
		feedBackTimeDialog.setFeedBackTimeListener(feedBackTimeListener);
		DialogLauncher.show(getActivity(), feedBackTimeDialog, FeedBackTimeDialog.class.getName(), bundle);
	}

	/**
	 * The listener captures the values checked at tap time, so edits made while the dialog is open
	 * don't change what is sent. isTomorrowCall only chooses which confirmation text is shown.
	 */
	private FeedBackTimeDialog.FeedBackTimeListener getFeedBackTimeListener(final String phone, final String subject, final String question, final boolean isTomorrowCall) {
		return new FeedBackTimeDialog.FeedBackTimeListener() {
			@Override
			public void onFeedBackTime(boolean isMorningCall) {
				// A morning choice sends with isMorningCall true; any other choice sends as an
				// immediate callback.
				if (isMorningCall) {
					if (isTomorrowCall)
						sendQuestion(phone, subject, question, true, getString(R.string.callback_tomorrow_msg));
					else
						sendQuestion(phone, subject, question, true, getString(R.string.callback_today_msg));
				} else {
					sendQuestion(phone, subject, question, false, getString(R.string.callback_now_msg));
				}
			}
		};
	}

	private void sendQuestion(String phone, String subject, String question, boolean isMorningCall, final String msgQuestionSend) {
		// The progress shown here is hidden only in onResponse, and only when the fragment is
		// attached and state is not being saved.
		showProgress();
		RestApi.init().callback(phone, subject, question, isMorningCall, new CallBack<BaseResponse>() {
			@Override
			public void onResponse(final BaseResponse response) {
				if (isAttach) {
					// Returning here also skips hideProgress and the result dialog or toast.
					if (MainActivity.isSaveInstanceState) {
						return;
					}
					hideProgress();
					// On success the message and subject are reset but the phone is kept; the
					// confirmation text passed in by the caller is shown in FeedbackDialog.
					if (response.isStatusOk()) {

						mQuestionEdit.setText("");
						mSubjectButtonTitle.setText(getString(R.string.def_feedback_call_subject));
						mSubject = null;
						Bundle bundle = new Bundle();
						bundle.putString("bundle_message", msgQuestionSend);
						DialogLauncher.show(getActivity(), new FeedbackDialog(), FeedbackDialog.class.getName(), bundle);
					} else {
						showToast(response.getErrorMessage());
					}
				}
			}
		});
	}

	@SuppressWarnings("UnusedDeclaration")
	public void onEventMainThread(final TitlePageIndicatorEvent event) {
		if (event != null) {
			// Any page-indicator event hides the keyboard for both edit fields.
			hideSoftKeyboard(mUserPhoneEdit, mQuestionEdit);
		}
	}

	// reply on chosen query subject type
	@Override
	public void onQuerySubjectSelected(String subject) {
		// The stored subject is what validation checks and what sendQuestion receives.
		mSubject = subject;
		mSubjectButtonTitle.setText(subject);
	}
}
