/*
 * Tutorial-overlay helpers for fragments built on BaseImageFragment. Each method fetches
 * MainActivity's TutorialHelper and does nothing, or returns false, when there is none. Most
 * tutorial kinds have a show method, an is-shown check comparing getTutorialType with one
 * constant, and a wellDone that fires only when that type is current, so finishing one tutorial
 * cannot close another. Some show methods also require MainActivity's current tag to equal
 * MainFragment.TAG.
 */
package ua.lorroto.ui.base.fragment;

import android.os.Handler;
import android.os.Message;

import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.utils.TutorialHelper;

public abstract class BaseTutorialFragment extends BaseImageFragment {

    /**
     * Null whenever the fragment is not hosted by MainActivity, including while detached.
     */
    protected TutorialHelper getTutorialHelper() {
        return getMainActivity() != null ? getMainActivity().getTutorialHelper() : null;
    }

    protected void animateTutorialView() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        if (tutorialHelper != null)
            tutorialHelper.onTutorialViewClick();
    }

    protected void hideTutorial() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        // hide is skipped when the current type is TYPE_EMPTY.
        if (tutorialHelper != null && tutorialHelper.getTutorialType() != TutorialHelper.TYPE_EMPTY) {
            tutorialHelper.hide();
        }
    }

    /**
     * Counts TYPE_BONUS_TRANSACTION as a swipe tutorial here, though wellDoneTutorialSwipe accepts
     * only the two swipe types.
     */
    protected boolean isShownTutorialSwipe() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        return tutorialHelper != null &&
                (tutorialHelper.getTutorialType() == TutorialHelper.TYPE_SWIPE ||
                        tutorialHelper.getTutorialType() == TutorialHelper.TYPE_SWIPE_AZK ||
                        tutorialHelper.getTutorialType() == TutorialHelper.TYPE_BONUS_TRANSACTION);
    }

    protected void showTutorialSwipe(final int tutorialType) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The helper is looked up when the message fires 700 ms later, so a fragment
                // detached by then shows nothing.
                if (msg.what == 0) {
                    TutorialHelper tutorialHelper = getTutorialHelper();
                    if (tutorialHelper != null)
                        tutorialHelper.show(tutorialType);
                }
            }
        }.sendEmptyMessageDelayed(0, 700L);
    }

    protected void wellDoneTutorialSwipe() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        // Bonus transaction is excluded here; wellDoneTutorialBonusTransaction completes it.
        if (tutorialHelper != null &&
                (tutorialHelper.getTutorialType() == TutorialHelper.TYPE_SWIPE ||
                        tutorialHelper.getTutorialType() == TutorialHelper.TYPE_SWIPE_AZK)) {
            tutorialHelper.wellDone();
        }
    }

    protected void showTutorialYourTransaction() {
        MainActivity mainActivity = getMainActivity();
        String currentCBTag = mainActivity != null ? mainActivity.getCurrentCBTag() : "";
        TutorialHelper tutorialHelper = getTutorialHelper();
        // Shows only when MainActivity's current tag is MainFragment.TAG; without MainActivity the
        // helper is null as well, so nothing shows.
        if (tutorialHelper != null && currentCBTag.equals(MainFragment.TAG)) {
            tutorialHelper.show(TutorialHelper.TYPE_YOUR_TRANSACTION);
        }
    }

    protected boolean isShownTutorialYourTransaction() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        return tutorialHelper != null && tutorialHelper.getTutorialType() == TutorialHelper.TYPE_YOUR_TRANSACTION;
    }

    protected void wellDoneTutorialYourTransaction() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        if (tutorialHelper != null && tutorialHelper.getTutorialType() == TutorialHelper.TYPE_YOUR_TRANSACTION) {
            tutorialHelper.wellDone();
        }
    }

    /**
     * Unlike the tag-gated show methods, this shows whatever screen is current.
     */
    protected void showTutorialBonusTransaction() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        if (tutorialHelper != null) {
            tutorialHelper.show(TutorialHelper.TYPE_BONUS_TRANSACTION);
        }
    }

    protected boolean isShownTutorialBonusTransaction() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        return tutorialHelper != null && tutorialHelper.getTutorialType() == TutorialHelper.TYPE_BONUS_TRANSACTION;
    }

    protected void wellDoneTutorialBonusTransaction() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        if (tutorialHelper != null && tutorialHelper.getTutorialType() == TutorialHelper.TYPE_BONUS_TRANSACTION) {
            tutorialHelper.wellDone();
        }
    }

    protected boolean isShownTutorialFuelAmount() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        return tutorialHelper != null && tutorialHelper.getTutorialType() == TutorialHelper.TYPE_FUEL_AMOUNT;
    }

    protected void wellDoneTutorialFuelAmount() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        if (tutorialHelper != null && tutorialHelper.getTutorialType() == TutorialHelper.TYPE_FUEL_AMOUNT) {
            tutorialHelper.wellDone();
        }
    }

    protected boolean isShownTutorialUseOffer() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        return tutorialHelper != null && tutorialHelper.getTutorialType() == TutorialHelper.TYPE_USE_OFFER;
    }

    /**
     * Shown regardless of MainActivity's current tag.
     */
    protected void showTutorialUseOffer() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        if (tutorialHelper != null) {
            tutorialHelper.show(TutorialHelper.TYPE_USE_OFFER);
        }
    }

    protected void wellDoneTutorialUseOffer() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        if (tutorialHelper != null && tutorialHelper.getTutorialType() == TutorialHelper.TYPE_USE_OFFER) {
            tutorialHelper.wellDone();
        }
    }

    protected boolean isShownTutorialYourProfile() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        return tutorialHelper != null && tutorialHelper.getTutorialType() == TutorialHelper.TYPE_YOUR_PROFILE;
    }

    protected void wellDoneTutorialYourProfile() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        if (tutorialHelper != null && tutorialHelper.getTutorialType() == TutorialHelper.TYPE_YOUR_PROFILE) {
            tutorialHelper.wellDone();
        }
    }

    /**
     * Shown regardless of MainActivity's current tag.
     */
    protected void showTutorialShare() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        if (tutorialHelper != null) {
            tutorialHelper.show(TutorialHelper.TYPE_SHARE);
        }
    }

    protected boolean isShownTutorialShare() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        return tutorialHelper != null && tutorialHelper.getTutorialType() == TutorialHelper.TYPE_SHARE;
    }

    protected void wellDoneTutorialShare() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        if (tutorialHelper != null && tutorialHelper.getTutorialType() == TutorialHelper.TYPE_SHARE) {
            tutorialHelper.wellDone();
        }
    }

    /**
     * Same tag gate as showTutorialYourTransaction, for the TYPE_YOUR_PROFILE overlay.
     */
    protected void showTutorialYorProfile() {
        MainActivity mainActivity = getMainActivity();
        String currentCBTag = mainActivity != null ? mainActivity.getCurrentCBTag() : "";
        TutorialHelper tutorialHelper = getTutorialHelper();
        if (tutorialHelper != null && currentCBTag.equals(MainFragment.TAG)) {
            tutorialHelper.show(TutorialHelper.TYPE_YOUR_PROFILE);
        }
    }

    /**
     * Same check and effect as wellDoneTutorialYourProfile.
     */
    protected void wellDoneTutorialYorProfile() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        if (tutorialHelper != null && tutorialHelper.getTutorialType() == TutorialHelper.TYPE_YOUR_PROFILE) {
            tutorialHelper.wellDone();
        }
    }

    /**
     * Shows the QR button overlay only while MainActivity's current tag is MainFragment.TAG.
     */
    protected void showTutorialQrButton() {
        MainActivity mainActivity = getMainActivity();
        String currentCBTag = mainActivity != null ? mainActivity.getCurrentCBTag() : "";
        TutorialHelper tutorialHelper = getTutorialHelper();
        if (tutorialHelper != null && currentCBTag.equals(MainFragment.TAG)) {
            tutorialHelper.show(TutorialHelper.TYPE_QR_BUTTON);
        }
    }

    protected boolean isShownTutorialQrButton() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        return tutorialHelper != null && tutorialHelper.getTutorialType() == TutorialHelper.TYPE_QR_BUTTON;
    }

    protected void wellDoneTutorialQrButton() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        if (tutorialHelper != null && tutorialHelper.getTutorialType() == TutorialHelper.TYPE_QR_BUTTON) {
            tutorialHelper.wellDone();
        }
    }

}
