/*
 * Offers three choices when location is off: open location settings, continue without it, or
 * continue and never ask again. Both "no" paths dismiss the dialog first and then call the
 * OnOpenListener. By default that listener opens NonContactFragment through the main activity.
 * Like GPSDialog, the dialog closes itself on resume once location can be read, so returning from
 * settings with location on closes it without calling the listener.
 */
package ua.lorroto.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ua.lorroto.R;
import ua.lorroto.ui.noncontact.NonContactFragment;
import ua.lorroto.ui.view.AutoFitTextView;
import ua.lorroto.utils.LocationHelper;
import ua.lorroto.utils.SharedPrefFacade;

public class GPSNonContactDialog extends BaseDialog implements View.OnClickListener {

    public static final String TAG = GPSNonContactDialog.class.getName();

    protected AutoFitTextView mSwitchOnBtn;
    protected AutoFitTextView mCloseBtn;
    protected AutoFitTextView mNotShowAgainBtn;

    protected View    mVerticalBtnDivider;
    /**
     * This default applies when no listener was set. The null check on getMainActivity skips
     * navigation if the dialog has no main activity to go through.
     */
    private   OnOpenListener onOpenListener = () -> {
        if (getMainActivity() != null)
            getMainActivity().displayFragment(NonContactFragment.newInstance());
    };


    public GPSNonContactDialog() {
    }

    /**
     * The listener must be non-null before either "no" button is tapped, since both call it
     * unchecked. Without newInstance, as after the system recreates the dialog, the default
     * listener opens the non-contact screen.
     */
    public static GPSNonContactDialog newInstance(OnOpenListener listener) {
        GPSNonContactDialog frag = new GPSNonContactDialog();
        frag.setOnOpenListener(listener);
        return frag;
    }

    public void setOnOpenListener(OnOpenListener onOpenListener) {
        this.onOpenListener = onOpenListener;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_gps_noncontact;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Each of these lookups must succeed, because onViewCreated sets click listeners on all
        // three buttons without checks.
        mSwitchOnBtn = findViewById(R.id.gps_on_dialog_btn);
        mCloseBtn = findViewById(R.id.no_dialog_btn);
        mNotShowAgainBtn = findViewById(R.id.no_show_again_btn);
        mVerticalBtnDivider = findViewById(R.id.vertical_btn_divider);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwitchOnBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mNotShowAgainBtn.setOnClickListener(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        // This also runs on the first show, so the dialog never appears when location is already
        // on.
        if(LocationHelper.isCanGetLocation(getActivity())){
            dismiss();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gps_on_dialog_btn:
                // Tapping this does not dismiss or call the listener; onResume closes the dialog
                // if location is on when the user comes back.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                break;
            case R.id.no_dialog_btn:
                dismiss();
                // The dialog is dismissed before the callback, so the listener's screen change
                // happens with the dialog already closing.
                onOpenListener.openFragment();
                break;
            case R.id.no_show_again_btn:
                // The flag is stored before the dialog is dismissed and before the listener is
                // called, so the listener already sees it set.
                SharedPrefFacade.setIsLocationDialogNeverShow(true);
                dismiss();
                onOpenListener.openFragment();
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * Called after either "no" choice to move on past the dialog.
     */
    public interface OnOpenListener {
        public void openFragment();
    }
}
