/*
 * Asks the user to turn on location. It relabels the inherited OK button "on", and OK opens the
 * system location settings screen. Because onResume checks whether location can be read, coming
 * back from settings with location on closes the dialog on its own. Tapping outside does not close
 * it.
 */
package ua.lorroto.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ua.lorroto.R;
import ua.lorroto.utils.LocationHelper;

public class GPSDialog extends BaseMessageDialog implements View.OnClickListener {

    public static final String TAG = GPSDialog.class.getName();

    /**
     * Takes no arguments, because the message comes from resources, so nothing has to be restored
     * after recreation.
     */
    public static GPSDialog newInstance() {
        return new GPSDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mOkBtn.setOnClickListener(this);
        mOkBtn.setText(getString(R.string.on));
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs on the first show, so the dialog closes at once if location is already
        // available.
        if(LocationHelper.isCanGetLocation(getActivity())){
            dismiss();
        }
    }

    @Override
    protected String getMessage() {
        return getString(R.string.on_gps_message);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_btn:
                // OK does not dismiss the dialog; onResume handles that once the user returns.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                break;
            default:
                super.onClick(view);
                break;
        }
    }
}
