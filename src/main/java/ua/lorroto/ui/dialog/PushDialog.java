/*
 * Shows the text of a push notification and acts on it when OK is tapped. The PushEvent is read
 * from the "extra_push_event" argument in onAttach. Its action decides both which buttons are
 * shown and what OK does. For an offer, OK switches to the pride fragment and, when the offer is
 * stored locally, also opens it. For a questionnaire, OK starts a QuestionnaireStartDialog. The
 * dialog then closes, provided an activity is attached.
 */
package ua.lorroto.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ua.lorroto.R;
import ua.lorroto.database.DatabaseApi;
import ua.lorroto.database.entity.Offer;
import ua.lorroto.eventbus.PushEvent;
import ua.lorroto.network.NetworkRequester;
import ua.lorroto.push.PushAction;
import ua.lorroto.ui.WogApp;
import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.ui.offers.OffersFragment;

public class PushDialog extends BaseMessageDialog implements View.OnClickListener {

    private Button mOkBtn;

    private TextView mMessageView;

    private PushEvent mPushEvent;

    @Override
    public void onAttach(Activity activity) {

        // Read before super.onAttach, so mPushEvent is already set when the view and message
        // methods below use it. The arguments must be present, or getArguments() is null and this
        // line throws.
        mPushEvent = getArguments().getParcelable("extra_push_event");
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        getDialog().setCanceledOnTouchOutside(false);

        mMessageView = findViewById(R.id.message);
        mOkBtn = findViewById(R.id.ok_btn);

        // Offer pushes keep both buttons and relabel OK as "go". Every other action hides the
        // inherited close button and divider, leaving OK alone.
        switch (mPushEvent.getAction()) {
            case PushAction.OFFER:
                mOkBtn.setText(getString(R.string.d_push_go_btn));
                break;
            default:
                mCloseBtn.setVisibility(View.GONE);
                mVerticalBtnDivider.setVisibility(View.GONE);
                break;
        }

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mOkBtn.setOnClickListener(this);
        mMessageView.setText(mMessage);
    }


    @Override
    protected String getMessage() {
        return mPushEvent.getMessage();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_btn:
                processOkButton();
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    private void processOkButton() {

        if (getActivity() != null) {
            // The cast requires the host to be MainActivity.
            MainActivity mainActivity = (MainActivity) getActivity();
            switch (mPushEvent.getAction()) {

                case PushAction.OFFER:
                    int serverId = mPushEvent.getEntityId();
                    // Push carries no offer id
                    if (serverId <= 0) {
                        mainActivity.switchToPrideFragment();
                    } else {
                        // The push's id is a server id, so it is looked up among the locally
                        // stored offers.
                        Offer offer = DatabaseApi.get().getOfferByServerId(serverId);
                        if (offer != null) {
                            mainActivity.switchToPrideFragment();
                            Bundle bundle = new Bundle();
                            bundle.putLong("bundle_offer_id", offer.getId());
                            // The local database id, not the server id, goes into the bundle for
                            // OffersFragment.
                            mainActivity.displayFragment(new OffersFragment(), bundle);
                        } else {
                            // When the offer is not stored locally, this requests offers from the
                            // network and shows the pride screen without opening any offer.
                            NetworkRequester.getOffers(WogApp.get());
                            mainActivity.switchToPrideFragment();
                        }
                    }
                    break;

                case PushAction.QUESTIONNAIRE:
                    QuestionnaireStartDialog dialog = QuestionnaireStartDialog.newInstance(mPushEvent.getEntityId());
                    // Not cancelable, so back presses and outside taps cannot close the
                    // questionnaire dialog.
                    dialog.setCancelable(false);
                    DialogLauncher.show(mainActivity, dialog, MessageDialog.TAG);
                    break;

                // Any other action does nothing besides closing this dialog.
                default:
            }
            // This sits inside the activity check, so with no attached activity the dialog is not
            // dismissed here.
            dismiss();
        }
    }
}
