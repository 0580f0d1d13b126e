package ua.lorroto.ui.dialog;

import android.os.Bundle;
import android.view.View;

import ua.lorroto.R;

/**
 * Says that the app to share with is not installed: "bundle_share_client" 1 is Facebook, 2 is
 * Twitter. OK closes it.
 */
public class NoShareClientDialog extends BaseMessageDialog {

    @Override
    protected String getMessage() {
        int client = getArguments() != null ? getArguments().getInt("bundle_share_client") : 0;
        return getString(client == 2 ? R.string.no_share_client_twitter : R.string.no_share_client_facebook);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideCloseButton();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ok_btn)
            dismiss();
        else
            super.onClick(view);
    }
}
