package ua.lorroto.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.utils.dev.Logger;

/**
 * Shows dialogs in the activity's support FragmentManager under a tag. A fragment already shown
 * under the same tag is replaced in the same transaction, so two dialogs of one tag never stack.
 */
public final class DialogLauncher {

    private DialogLauncher() {
    }

    public static boolean show(FragmentActivity activity, DialogFragment dialog, String tag) {
        return show(activity, dialog, tag, null);
    }

    /**
     * Returns false and shows nothing when there is no activity, it is finishing, or its state is
     * already saved (a commit would throw then); true once the dialog is committed.
     */
    public static boolean show(FragmentActivity activity, DialogFragment dialog, String tag, Bundle args) {
        if (activity == null || activity.isFinishing()
                || activity instanceof MainActivity && MainActivity.isSaveInstanceState)
            return false;
        try {
            if (args != null)
                dialog.setArguments(args);
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment prev = fm.findFragmentByTag(tag);
            if (prev != null)
                ft.remove(prev);
            dialog.show(ft, tag);
            return true;
        } catch (IllegalStateException e) {
            Logger.e(e.getMessage());
            return false;
        }
    }
}
