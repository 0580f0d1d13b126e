package ua.lorroto.ui.base.fragment;

import android.os.Handler;
import android.os.Message;

import ua.lorroto.ui.activity.MainActivity;
import ua.lorroto.utils.TutorialHelper;

/**
 * Wrappers around MainActivity's TutorialHelper. Each method does nothing when the fragment is not
 * hosted by MainActivity. Each show(n) pairs with an isShown and a wellDone check on the same n.
 */
public abstract class BaseTutorialFragment extends BaseImageFragment {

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
        // hide() is only called when the current type is non-zero.
        if (tutorialHelper != null && tutorialHelper.getTutorialType() != 0) {
            tutorialHelper.hide();
        }
    }

    protected boolean isShownTutorialSwipe() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        // Any of types 2, 7 or 8 counts as a swipe tutorial being shown.
        return tutorialHelper != null &&
                (tutorialHelper.getTutorialType() == 2 ||
                        tutorialHelper.getTutorialType() == 7 ||
                        tutorialHelper.getTutorialType() == 8);
    }

    protected void showTutorialSwipe(final int tutorialType) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one. The helper is looked up again when the message fires 700 ms later, so
        // nothing shows if the fragment has left MainActivity by then.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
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
        // Type 8 is excluded here, even though isShownTutorialSwipe includes it. It is finished
        // only by wellDoneTutorialBonusTransaction.
        if (tutorialHelper != null &&
                (tutorialHelper.getTutorialType() == 2 ||
                        tutorialHelper.getTutorialType() == 7)) {
            tutorialHelper.wellDone();
        }
    }

    protected void showTutorialYourTransaction() {
        MainActivity mainActivity = getMainActivity();
        String currentCBTag = mainActivity != null ? mainActivity.getCurrentCBTag() : "";
        TutorialHelper tutorialHelper = getTutorialHelper();
        // Shown only while MainFragment.TAG is the current tag. Without a MainActivity the helper
        // is null, so nothing is shown.
        if (tutorialHelper != null && currentCBTag.equals(MainFragment.TAG)) {
            tutorialHelper.show(3);
        }
    }

    protected boolean isShownTutorialYourTransaction() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        return tutorialHelper != null && tutorialHelper.getTutorialType() == 3;
    }

    protected void wellDoneTutorialYourTransaction() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        if (tutorialHelper != null && tutorialHelper.getTutorialType() == 3) {
            tutorialHelper.wellDone();
        }
    }

    /**
     * Unlike the tag-gated show methods, this shows type 8 whatever screen is current.
     */
    protected void showTutorialBonusTransaction() {
        MainActivity mainActivity = getMainActivity();
        TutorialHelper tutorialHelper = getTutorialHelper();
        if (tutorialHelper != null) {
            tutorialHelper.show(8);
        }
    }

    protected boolean isShownTutorialBonusTransaction() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        return tutorialHelper != null && tutorialHelper.getTutorialType() == 8;
    }

    protected void wellDoneTutorialBonusTransaction() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        if (tutorialHelper != null && tutorialHelper.getTutorialType() == 8) {
            tutorialHelper.wellDone();
        }
    }

    protected boolean isShownTutorialFuelAmount() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        return tutorialHelper != null && tutorialHelper.getTutorialType() == 9;
    }

    protected void wellDoneTutorialFuelAmount() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        if (tutorialHelper != null && tutorialHelper.getTutorialType() == 9) {
            tutorialHelper.wellDone();
        }
    }

    protected boolean isShownTutorialUseOffer() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        return tutorialHelper != null && tutorialHelper.getTutorialType() == 1;
    }

    protected void showTutorialUseOffer() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        if (tutorialHelper != null) {
            tutorialHelper.show(1);
        }
    }

    protected void wellDoneTutorialUseOffer() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        if (tutorialHelper != null && tutorialHelper.getTutorialType() == 1) {
            tutorialHelper.wellDone();
        }
    }

    protected boolean isShownTutorialYourProfile() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        return tutorialHelper != null && tutorialHelper.getTutorialType() == 4;
    }

    protected void wellDoneTutorialYourProfile() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        if (tutorialHelper != null && tutorialHelper.getTutorialType() == 4) {
            tutorialHelper.wellDone();
        }
    }

    protected void showTutorialShare() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        if (tutorialHelper != null) {
            tutorialHelper.show(5);
        }
    }

    protected boolean isShownTutorialShare() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        return tutorialHelper != null && tutorialHelper.getTutorialType() == 5;
    }

    protected void wellDoneTutorialShare() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        if (tutorialHelper != null && tutorialHelper.getTutorialType() == 5) {
            tutorialHelper.wellDone();
        }
    }

    /**
     * Uses type 4, the same as isShownTutorialYourProfile. wellDoneTutorialYorProfile below
     * performs the same check as wellDoneTutorialYourProfile.
     */
    protected void showTutorialYorProfile() {
        MainActivity mainActivity = getMainActivity();
        String currentCBTag = mainActivity != null ? mainActivity.getCurrentCBTag() : "";
        TutorialHelper tutorialHelper = getTutorialHelper();
        if (tutorialHelper != null && currentCBTag.equals(MainFragment.TAG)) {
            tutorialHelper.show(4);
        }
    }

    protected void wellDoneTutorialYorProfile() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        if (tutorialHelper != null && tutorialHelper.getTutorialType() == 4) {
            tutorialHelper.wellDone();
        }
    }

    /**
     * Type 6 is shown only while MainFragment.TAG is the current tag.
     */
    protected void showTutorialQrButton() {
        MainActivity mainActivity = getMainActivity();
        String currentCBTag = mainActivity != null ? mainActivity.getCurrentCBTag() : "";
        TutorialHelper tutorialHelper = getTutorialHelper();
        if (tutorialHelper != null && currentCBTag.equals(MainFragment.TAG)) {
            tutorialHelper.show(6);
        }
    }

    protected boolean isShownTutorialQrButton() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        return tutorialHelper != null && tutorialHelper.getTutorialType() == 6;
    }

    protected void wellDoneTutorialQrButton() {
        TutorialHelper tutorialHelper = getTutorialHelper();
        if (tutorialHelper != null && tutorialHelper.getTutorialType() == 6) {
            tutorialHelper.wellDone();
        }
    }

}
