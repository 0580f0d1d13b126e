/*
 * Shows one overlay hint at a time over a caller-supplied FrameLayout, picking its text, colours,
 * arrow, highlight circle and placement from an int type constant, and records finished hints
 * through SharedPrefFacade. show inflates a tutorial layout for a type on first use and caches it
 * in mTutorialViews keyed by type. It then sets mTutorialType, lays the view out through
 * initTutorial and starts a bounce and a highlight animation. Click handling, clearAnimation, hide
 * and wellDone all find the view through mTutorialType, so that field must name the shown type
 * until the view is removed. setTutorialLayout must be called before the first show, while the QR
 * and profile buttons are optional targets that are pulsed instead of the circle for their types.
 */
package ua.lorroto.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.HashMap;
import java.util.Map;

import ua.lorroto.R;

public class TutorialHelper {

    /**
     * Type constants serve as both the layout selector and the key into mTutorialViews; TYPE_EMPTY
     * gets no message, no style branch, no animation and no saved result.
     */
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_USE_OFFER = 1;
    public static final int TYPE_SWIPE = 2;
    public static final int TYPE_YOUR_TRANSACTION = 3;
    public static final int TYPE_YOUR_PROFILE = 4;
    public static final int TYPE_SHARE = 5;
    public static final int TYPE_QR_BUTTON = 6;
    public static final int TYPE_SWIPE_AZK = 7;
    public static final int TYPE_BONUS_TRANSACTION = 8;
    public static final int TYPE_FUEL_AMOUNT = 9;

    /**
     * The type that click handling, clearAnimation, hide and wellDone act on; show sets it before
     * initTutorial, and hide and wellDone reset it to TYPE_EMPTY.
     */
    private int mTutorialType;

    private Context mContext;
    /**
     * Container the tutorial views are added to and removed from; it must be set before show,
     * which calls addView on it.
     */
    private FrameLayout mTutorialLayout;
    /**
     * Optional views outside the overlay; when set, TYPE_QR_BUTTON and TYPE_YOUR_PROFILE pulse
     * them instead of the circle, and clearAnimation stops their animations whatever the current
     * type.
     */
    private View mQrButton;
    private View mProfileButton;
    /**
     * One inflated view per type, kept from its first show until hide or wellDone removes it;
     * showing the same type again reuses and re-initialises the cached view.
     */
    private Map<Integer, View> mTutorialViews;


    public TutorialHelper(Context context) {
        mContext = context;
        mTutorialViews = new HashMap<>();
        mTutorialType = TYPE_EMPTY;
    }

    public void setTutorialLayout(FrameLayout tutorialLayout) {
        mTutorialLayout = tutorialLayout;
    }

    public void setQrButton(View qrButton) {
        mQrButton = qrButton;
    }

    public void setProfileButton(View profileButton) {
        mProfileButton = profileButton;
    }


    /**
     * Plays a 700 ms Tada shake on the current type's panel and serves as the panel's click
     * handler; it does nothing when no view is cached for mTutorialType, for example after hide.
     */
    public void onTutorialViewClick() {
        View tutorialView = getTutorialView(mTutorialType);
        if (tutorialView != null) {
            LinearLayout mainView = (LinearLayout) tutorialView.findViewById(R.id.main_layout);
            YoYo.with(Techniques.Tada)
                    .duration(700)
                    .playOn(mainView);
        }
    }


    /**
     * Stops animations started with startAnimation: on both external buttons always, and on the
     * circle, panel and icon of the view for mTutorialType, so it must run before mTutorialType is
     * reset.
     */
    private void clearAnimation() {
        if (mQrButton != null) {
            mQrButton.clearAnimation();
        }
        if (mProfileButton != null) {
            mProfileButton.clearAnimation();
        }
        View tutorialView = getTutorialView(mTutorialType);
        if (tutorialView != null) {
            ImageView circularView = (ImageView) tutorialView.findViewById(R.id.circular_view);
            LinearLayout mainView = (LinearLayout) tutorialView.findViewById(R.id.main_layout);
            ImageView tutorialIcon = (ImageView) tutorialView.findViewById(R.id.tutorial_icon);

            mainView.clearAnimation();
            circularView.clearAnimation();
            tutorialIcon.clearAnimation();
        }
    }


    public void show(int tutorialType) {
        View tutorialView = getTutorialView(tutorialType);
        // Inflating with the container as root but attachToRoot false gives the view layout params
        // generated by the container without attaching it; addView then attaches it exactly once.
        if (tutorialView == null) {
            LayoutInflater li = LayoutInflater.from(mContext);
            tutorialView = li.inflate(R.layout.tutorial_layout, mTutorialLayout, false);
            mTutorialViews.put(tutorialType, tutorialView);
            mTutorialLayout.addView(tutorialView);
        }
        final LinearLayout mainView = (LinearLayout) tutorialView.findViewById(R.id.main_layout);
        ImageView circularView = (ImageView) tutorialView.findViewById(R.id.circular_view);

        // The listener is set again on every show, replacing the earlier one; it reads
        // mTutorialType at click time rather than capturing tutorialType.
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTutorialViewClick();
            }
        });

        // Must be set before initTutorial and the animation switch, and it is read again later by
        // the layout listener and the click handler.
        mTutorialType = tutorialType;
        initTutorial(tutorialType, tutorialView);

        // The bounce plays only when the panel is not yet visible; a cached view shown again
        // without hide or wellDone is already VISIBLE and gets no bounce.
        if (mainView.getVisibility() != View.VISIBLE) {
            ViewTreeObserver vto = mainView.getViewTreeObserver();
            // Waits for a layout pass in which the panel is actually shown before animating; if
            // mTutorialType was reset to TYPE_EMPTY by then, the bounce is skipped but the
            // listener is still removed. Until some pass finds the panel shown, the listener stays
            // registered.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mainView.isShown()) {
                        if (mTutorialType != TYPE_EMPTY) {
                            YoYo.with(Techniques.BounceIn)
                                    .duration(500)
                                    .playOn(mainView);
                        }
                        // Here this is the anonymous listener itself, so only this one-shot
                        // listener is removed.
                        removeGlobalOnLayoutListener(mainView.getViewTreeObserver(), this);
                    }
                }
            });
            // Visibility changes after the listener is registered, so the layout pass that follows
            // can reach it.
            mainView.setVisibility(View.VISIBLE);
        }

        // The circle is made visible for every type; for some types initTutorial gave it a
        // transparent image, so nothing is seen.
        circularView.setVisibility(View.VISIBLE);

        // At most one target animates per type: the circle for most types, the external button for
        // TYPE_YOUR_PROFILE and TYPE_QR_BUTTON (nothing if that button was never set), and nothing
        // for TYPE_SHARE or an unknown type, which no case matches.
        if (mTutorialType != TYPE_EMPTY) {
            Animation anim;
            switch (tutorialType) {
                case TYPE_USE_OFFER:
                case TYPE_YOUR_TRANSACTION:
                    anim = AnimationUtils.loadAnimation(mContext, R.anim.tutorial_pulse);
                    circularView.startAnimation(anim);
                    break;
                case TYPE_SWIPE:
                    anim = AnimationUtils.loadAnimation(mContext, R.anim.tutorial_swipe);
                    circularView.startAnimation(anim);
                    break;
                case TYPE_YOUR_PROFILE:
                    if (mProfileButton != null) {
                        anim = AnimationUtils.loadAnimation(mContext, R.anim.tutorial_pulse);
                        mProfileButton.startAnimation(anim);
                    }
                    break;
                case TYPE_QR_BUTTON:
                    if (mQrButton != null) {
                        anim = AnimationUtils.loadAnimation(mContext, R.anim.tutorial_pulse);
                        mQrButton.startAnimation(anim);
                    }
                    break;
                case TYPE_SWIPE_AZK:
                    anim = AnimationUtils.loadAnimation(mContext, R.anim.tutorial_swipe_azk);
                    circularView.startAnimation(anim);
                    break;
                case TYPE_BONUS_TRANSACTION:
                    anim = AnimationUtils.loadAnimation(mContext, R.anim.tutorial_pulse);
                    circularView.startAnimation(anim);
                    break;
                case TYPE_FUEL_AMOUNT:
                    anim = AnimationUtils.loadAnimation(mContext, R.anim.tutorial_pulse);
                    circularView.startAnimation(anim);
                    break;
            }
        }

    }

    /**
     * Completes the current tutorial by stopping animations, hiding circle and body, storing the
     * done flag, then resetting the type and removing the view. With no cached view for the type,
     * only the button animations stop and nothing is saved or reset.
     */
    public void wellDone() {
        clearAnimation();

        View tutorialView = getTutorialView(mTutorialType);
        if (tutorialView != null) {
            ImageView circularView = (ImageView) tutorialView.findViewById(R.id.circular_view);
            LinearLayout mainView = (LinearLayout) tutorialView.findViewById(R.id.main_layout);
            circularView.setVisibility(View.INVISIBLE);

            // The type is copied first because mTutorialType is reset before removal, and
            // removeTutorialView needs the original key.
            int tutorialType = mTutorialType;
            saveWellDoneResult(tutorialType);
            View bodyView = mainView.findViewById(R.id.tutorial_body);
            bodyView.setVisibility(View.INVISIBLE);

            // Resetting before removal works here only because the saved local copy is passed on;
            // hide has no copy and must remove first.
            mTutorialType = TYPE_EMPTY;
            removeTutorialView(tutorialType);
        }
    }


    /**
     * Returns null for a type never shown or already removed; stored values are always inflated
     * views, so a null never comes from an entry.
     */
    private View getTutorialView(int tutorialType) {
        return mTutorialViews.containsKey(tutorialType) ? mTutorialViews.get(tutorialType) : null;
    }

    /**
     * Detaches the view and forgets it, so the next show of that type inflates a fresh view; it
     * does nothing when no view is cached.
     */
    private void removeTutorialView(int tutorialType) {
        View tutorialView = getTutorialView(tutorialType);
        if (tutorialView != null) {
            mTutorialLayout.removeView(tutorialView);
            mTutorialViews.remove(tutorialType);
        }
    }

    /**
     * Writes a true flag to the per-type SharedPrefFacade setting; TYPE_EMPTY and unknown types
     * write nothing.
     */
    private void saveWellDoneResult(int tutorialType) {
        switch (tutorialType) {
            case TYPE_USE_OFFER:
                SharedPrefFacade.setIsShowTutorialUseOffer(true);
                break;
            case TYPE_SWIPE:
                SharedPrefFacade.setIsShowTutorialSwipe(true);
                break;
            case TYPE_YOUR_TRANSACTION:
                SharedPrefFacade.setIsShowTutorialYourTransaction(true);
                break;
            case TYPE_YOUR_PROFILE:
                SharedPrefFacade.setIsShowTutorialYourProfile(true);
                break;
            case TYPE_SHARE:
                SharedPrefFacade.setIsShowTutorialShare(true);
                break;
            case TYPE_QR_BUTTON:
                SharedPrefFacade.setIsShowTutorialQrButton(true);
                break;
            case TYPE_SWIPE_AZK:
                SharedPrefFacade.setIsShowTutorialSwipeAzk(true);
                break;
            case TYPE_BONUS_TRANSACTION:
                SharedPrefFacade.setIsShowTutorialBonusTransaction(true);
                break;
            case TYPE_FUEL_AMOUNT:
                SharedPrefFacade.setIsShowTutorialFuelAmount(true);
                break;
        }
    }


    /**
     * The animations are cleared and the view is removed before the type is reset, since both
     * look the view up by mTutorialType. Unlike wellDone(), nothing is recorded as done.
     */
    public void hide() {
        // With no cached view for the current type, this only stops the button animations before
        // the type is reset.
        clearAnimation();
        removeTutorialView(mTutorialType);
        mTutorialType = TYPE_EMPTY;
    }


    /**
     * Maps a type to its string resource, using the passed context; TYPE_EMPTY and unknown types
     * get an empty message.
     */
    private String getMsg(Context context, int tutorialHelperType) {
        String msg;
        switch (tutorialHelperType) {
            case TYPE_USE_OFFER:
                msg = context.getString(R.string.tutorial_use_offer_msg);
                break;
            case TYPE_SWIPE:
                msg = context.getString(R.string.tutorial_swipe_fuel_msg);
                break;
            case TYPE_YOUR_TRANSACTION:
                msg = context.getString(R.string.tutorial_transaction_msg);
                break;
            case TYPE_YOUR_PROFILE:
                msg = context.getString(R.string.tutorial_settings_msg);
                break;
            case TYPE_SHARE:
                msg = context.getString(R.string.tutorial_share_msg);
                break;
            case TYPE_QR_BUTTON:
                msg = context.getString(R.string.tutorial_qrcode_msg);
                break;
            case TYPE_SWIPE_AZK:
                msg = context.getString(R.string.tutorial_swipe_azk_msg);
                break;
            case TYPE_BONUS_TRANSACTION:
                msg = context.getString(R.string.tutorial_bonus_transaction_msg);
                break;
            case TYPE_FUEL_AMOUNT:
                msg = context.getString(R.string.tutorial_fuel_amount_msg);
                break;
            default:
                msg = "";
        }
        return msg;
    }

    /**
     * Styles and positions a new or cached view for one type; Gravity.LEFT/RIGHT and
     * ALIGN_PARENT_LEFT/RIGHT are used deliberately, hence the lint suppression. Every branch sets
     * both arrow visibilities, so re-initialising a reused view gives the same result. For
     * TYPE_EMPTY or unknown types no branch runs, so the panel keeps its inflated params and the
     * arrows keep their previous state.
     */
    @SuppressLint("RtlHardcoded")
    private void initTutorial(int tutorialType, View tutorialView) {
        ImageView circularView = (ImageView) tutorialView.findViewById(R.id.circular_view);
        final LinearLayout mainView = (LinearLayout) tutorialView.findViewById(R.id.main_layout);
        TextView msgTextView = (TextView) mainView.findViewById(R.id.tutorial_msg);
        ImageView tutorialIcon = (ImageView) mainView.findViewById(R.id.tutorial_icon);

        // The icon is hidden on every call and no branch shows it again; clearAnimation still
        // looks it up.
        tutorialIcon.setVisibility(View.GONE);

        // The cast requires tutorial_msg's parent to hand out RelativeLayout params; any other
        // parent type throws ClassCastException here.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgTextView.getLayoutParams();
        lp.leftMargin = SizeUtility.dipToPixels(mContext, 5);
        lp.rightMargin = SizeUtility.dipToPixels(mContext, 5);
        msgTextView.setLayoutParams(lp);
        // Message margins, size and text are reset on every call, whatever the type.
        msgTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        msgTextView.setText(getMsg(mContext, tutorialType));

        // Stays null for types without a branch that builds it, and then the panel keeps its
        // params; lpCircularView is always applied, as plain wrap_content with no rules unless a
        // branch replaces it.
        RelativeLayout.LayoutParams lpTutorialView = null;
        RelativeLayout.LayoutParams lpCircularView = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);


        ImageView arrowUpView = (ImageView) mainView.findViewById(R.id.tutorial_arrow_up);
        ImageView arrowDownView = (ImageView) mainView.findViewById(R.id.tutorial_arrow_down);
        // Fresh params on each call; only the arrow a branch shows receives them, and the hidden
        // arrow keeps whatever params it had.
        LinearLayout.LayoutParams lpArrowDown = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lpArrowUp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Height of the title indicator area in pixels, used to place top-anchored hints below it
        // and to size their circle.
        int titlePageIndicatorHeight = (int) mContext.getResources().getDimension(R.dimen.title_page_indicator_height);

        switch (tutorialType) {
            case TYPE_USE_OFFER:
                setTutorialStyle(circularView, mainView, R.drawable.elips_tut_violet, R.color.tutorial_violet_bg, R.color.white);
                arrowDownView.setImageResource(R.drawable.arrow_violet_down);
                arrowDownView.setVisibility(View.VISIBLE);
                arrowUpView.setVisibility(View.GONE);
                lpArrowDown.gravity = Gravity.CENTER_HORIZONTAL;
                arrowDownView.setLayoutParams(lpArrowDown);

                // Panel and circle both anchor to the bottom centre: the circle spans 50 to 110 dp
                // above the bottom, and the panel's bottom edge sits at 95 dp, inside that span.
                lpTutorialView = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lpTutorialView.bottomMargin = dipToPixels(95);
                lpTutorialView.leftMargin = dipToPixels(35);
                lpTutorialView.rightMargin = dipToPixels(35);
                lpTutorialView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpTutorialView.addRule(RelativeLayout.CENTER_HORIZONTAL);

                lpCircularView.height = dipToPixels(60);
                lpCircularView.bottomMargin = dipToPixels(50);
                lpCircularView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpCircularView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case TYPE_YOUR_TRANSACTION:
                setTutorialStyle(circularView, mainView, R.drawable.elips_tut_yellow, R.color.tutorial_bg, R.color.tutorial_text);
                arrowUpView.setVisibility(View.GONE);
                arrowDownView.setImageResource(R.drawable.arrow_yellow_down);
                arrowDownView.setVisibility(View.VISIBLE);
                lpArrowDown.gravity = Gravity.CENTER_HORIZONTAL;
                arrowDownView.setLayoutParams(lpArrowDown);

                lpTutorialView = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // A 60 dp panel margin equals the 60 dp circle height with no circle margin, so
                // the panel starts exactly at the circle's top edge.
                lpTutorialView.bottomMargin = dipToPixels(60);
                lpTutorialView.leftMargin = dipToPixels(35);
                lpTutorialView.rightMargin = dipToPixels(35);
                lpTutorialView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpTutorialView.addRule(RelativeLayout.CENTER_HORIZONTAL);

                lpCircularView.height = dipToPixels(60);
                lpCircularView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpCircularView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case TYPE_SWIPE:
                setTutorialStyle(circularView, mainView, R.drawable.elips_tut_yellow, R.color.tutorial_bg, R.color.tutorial_text);
                arrowUpView.setImageResource(R.drawable.arrow_yellow_up);
                arrowUpView.setVisibility(View.VISIBLE);
                arrowDownView.setVisibility(View.GONE);
                lpArrowUp.gravity = Gravity.RIGHT;
                lpArrowUp.rightMargin = SizeUtility.dipToPixels(mContext, 8);
                arrowUpView.setLayoutParams(lpArrowUp);

                circularView.setImageResource(R.drawable.elips_tut_yellow);

                lpTutorialView = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lpTutorialView.topMargin = titlePageIndicatorHeight;
                lpTutorialView.rightMargin = dipToPixels(10);
                // Three quarters of the display width, dividing first: a 1081 px display gives
                // 1081 / 4 = 270, times 3 = 810 px.
                lpTutorialView.width = (SizeUtility.getDisplayWidth() / 4) * 3;
                lpTutorialView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                // The circle is 90% of the indicator height with a 5% top margin, which centres it
                // vertically: for a 100 px indicator, a 90 px circle spans 5 to 95 px.
                lpCircularView = new RelativeLayout.LayoutParams(
                        (int) (titlePageIndicatorHeight * 0.9),
                        (int) (titlePageIndicatorHeight * 0.9));
                lpCircularView.topMargin = (int) (titlePageIndicatorHeight * 0.05);
                lpCircularView.rightMargin = SizeUtility.dipToPixels(mContext, 8);
                lpCircularView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lpCircularView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case TYPE_YOUR_PROFILE:
                setTutorialStyle(circularView, mainView, R.drawable.elips_tut_yellow, R.color.tutorial_bg, R.color.tutorial_text);
                arrowUpView.setImageResource(R.drawable.arrow_yellow_up);
                arrowUpView.setVisibility(View.VISIBLE);
                arrowDownView.setVisibility(View.GONE);
                lpArrowUp.gravity = Gravity.LEFT;
                lpArrowUp.leftMargin = SizeUtility.dipToPixels(mContext, 8);
                arrowUpView.setLayoutParams(lpArrowUp);

                // TYPE_YOUR_PROFILE, TYPE_SHARE and TYPE_QR_BUTTON blank the circle and never
                // replace lpCircularView, leaving it an unpositioned wrap_content view; any
                // highlight comes from pulsing an external button in show.
                circularView.setImageResource(android.R.color.transparent);

                lpTutorialView = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Placed 45 dp further down than the swipe hints, which start right at the
                // indicator's bottom edge.
                lpTutorialView.topMargin = dipToPixels(45) + titlePageIndicatorHeight;
                lpTutorialView.leftMargin = dipToPixels(10);
                lpTutorialView.width = (SizeUtility.getDisplayWidth() / 4) * 3;
                lpTutorialView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case TYPE_SHARE:
                setTutorialStyle(circularView, mainView, R.drawable.elips_tut_violet, R.color.tutorial_violet_bg, R.color.white);
                circularView.setImageResource(android.R.color.transparent);
                arrowUpView.setImageResource(R.drawable.arrow_violet_up);
                arrowUpView.setVisibility(View.VISIBLE);
                arrowDownView.setVisibility(View.GONE);
                lpArrowUp.gravity = Gravity.RIGHT;
                lpArrowUp.rightMargin = SizeUtility.dipToPixels(mContext, 15);
                arrowUpView.setLayoutParams(lpArrowUp);

                lpTutorialView = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lpTutorialView.topMargin = dipToPixels(10) + titlePageIndicatorHeight;
                lpTutorialView.rightMargin = dipToPixels(10);
                lpTutorialView.width = (SizeUtility.getDisplayWidth() / 4) * 3;
                lpTutorialView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case TYPE_QR_BUTTON:
                setTutorialStyle(circularView, mainView, R.drawable.elips_tut_yellow, R.color.tutorial_bg, R.color.tutorial_text);
                arrowUpView.setVisibility(View.GONE);
                arrowDownView.setImageResource(R.drawable.arrow_yellow_down);
                arrowDownView.setVisibility(View.VISIBLE);
                lpArrowDown.gravity = Gravity.CENTER_HORIZONTAL;
                lpArrowDown.bottomMargin = dipToPixels(10);
                arrowDownView.setLayoutParams(lpArrowDown);

                circularView.setImageResource(android.R.color.transparent);

                lpTutorialView = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Measured up from the parent bottom, for example with a 1920 px display, a 100 px
                // indicator and 25 dp as 75 px: (1920 - 100) / 2 - 75 = 835 px.
                lpTutorialView.bottomMargin = ((SizeUtility.getDisplayHeight() - titlePageIndicatorHeight) / 2) - dipToPixels(25);
                lpTutorialView.leftMargin = dipToPixels(35);
                lpTutorialView.rightMargin = dipToPixels(35);
                lpTutorialView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpTutorialView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case TYPE_SWIPE_AZK:
                setTutorialStyle(circularView, mainView, R.drawable.elips_tut_yellow, R.color.tutorial_bg, R.color.tutorial_text);
                arrowUpView.setImageResource(R.drawable.arrow_yellow_up);
                arrowUpView.setVisibility(View.VISIBLE);
                arrowDownView.setVisibility(View.GONE);
                lpArrowUp.gravity = Gravity.LEFT;
                lpArrowUp.leftMargin = SizeUtility.dipToPixels(mContext, 8);
                arrowUpView.setLayoutParams(lpArrowUp);

                // Mirrors TYPE_SWIPE on the left side, with a left arrow, a left-aligned panel and
                // a top-left circle.
                circularView.setImageResource(R.drawable.elips_tut_yellow);

                lpTutorialView = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lpTutorialView.topMargin = titlePageIndicatorHeight;
                lpTutorialView.leftMargin = dipToPixels(10);
                lpTutorialView.width = (SizeUtility.getDisplayWidth() / 4) * 3;
                lpTutorialView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                lpCircularView = new RelativeLayout.LayoutParams(
                        (int) (titlePageIndicatorHeight * 0.9),
                        (int) (titlePageIndicatorHeight * 0.9));
                lpCircularView.topMargin = (int) (titlePageIndicatorHeight * 0.05);
                lpCircularView.leftMargin = SizeUtility.dipToPixels(mContext, 8);
                lpCircularView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lpCircularView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case TYPE_BONUS_TRANSACTION:
                setTutorialStyle(circularView, mainView, R.drawable.elips_tut_yellow, R.color.tutorial_bg, R.color.tutorial_text);
                arrowUpView.setImageResource(R.drawable.arrow_yellow_up);
                arrowUpView.setVisibility(View.VISIBLE);
                arrowDownView.setVisibility(View.GONE);
                lpArrowUp.gravity = Gravity.RIGHT;
                lpArrowUp.rightMargin = SizeUtility.dipToPixels(mContext, 8);
                arrowUpView.setLayoutParams(lpArrowUp);

                circularView.setImageResource(R.drawable.elips_tut_yellow);

                lpTutorialView = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lpTutorialView.topMargin = titlePageIndicatorHeight;
                lpTutorialView.rightMargin = dipToPixels(10);
                lpTutorialView.width = (SizeUtility.getDisplayWidth() / 4) * 3;
                lpTutorialView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                lpCircularView = new RelativeLayout.LayoutParams(
                        (int) (titlePageIndicatorHeight * 0.9),
                        (int) (titlePageIndicatorHeight * 0.9));
                lpCircularView.topMargin = (int) (titlePageIndicatorHeight * 0.05);
                // A 0 dp right margin puts this circle flush with the right edge, unlike the 8 dp
                // used for TYPE_SWIPE.
                lpCircularView.rightMargin = SizeUtility.dipToPixels(mContext, 0);
                lpCircularView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lpCircularView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case TYPE_FUEL_AMOUNT:
                setTutorialStyle(circularView, mainView, R.drawable.elips_tut_yellow, R.color.tutorial_bg, R.color.tutorial_text);
                arrowUpView.setImageResource(R.drawable.arrow_yellow_up);
                arrowUpView.setVisibility(View.VISIBLE);
                arrowDownView.setVisibility(View.GONE);
                lpArrowUp.gravity = Gravity.RIGHT;
                // The arrow sits 80 dp from the right, while the circle below uses a 72 dp right
                // margin.
                lpArrowUp.rightMargin = SizeUtility.dipToPixels(mContext, 80);
                arrowUpView.setLayoutParams(lpArrowUp);

                circularView.setImageResource(R.drawable.elips_tut_yellow);

                lpTutorialView = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lpTutorialView.topMargin = dipToPixels(45) + titlePageIndicatorHeight;
                lpTutorialView.rightMargin = dipToPixels(10);
                lpTutorialView.width = (SizeUtility.getDisplayWidth() / 4) * 3;
                lpTutorialView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                lpCircularView = new RelativeLayout.LayoutParams(
                        (int) (titlePageIndicatorHeight * 0.9),
                        (int) (titlePageIndicatorHeight * 0.9));
                // The circle is pushed 50 dp below the centred indicator position, and the panel
                // likewise starts 45 dp below the indicator.
                lpCircularView.topMargin = (int) (titlePageIndicatorHeight * 0.05) + SizeUtility.dipToPixels(mContext, 50);
                lpCircularView.rightMargin = SizeUtility.dipToPixels(mContext, 72);
                lpCircularView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lpCircularView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
        }

        // Panel params are replaced only when a branch built them; the circle's params are always
        // replaced.
        if (lpTutorialView != null) {
            mainView.setLayoutParams(lpTutorialView);
        }
        circularView.setLayoutParams(lpCircularView);
    }

    /**
     * Applies the circle drawable, body background colour and message text colour from resource
     * ids; several branches then override the circle image.
     */
    private void setTutorialStyle(ImageView circularView, LinearLayout mainView,
                                  int circularIconRes, int bodyColorRes, int msgColorRes) {
        circularView.setImageResource(circularIconRes);
        View bodyView = mainView.findViewById(R.id.tutorial_body);
        bodyView.setBackgroundColor(mContext.getResources().getColor(bodyColorRes));
        TextView msgView = (TextView) mainView.findViewById(R.id.tutorial_msg);
        msgView.setTextColor(mContext.getResources().getColor(msgColorRes));
    }

    /**
     * Shorthand for SizeUtility.dipToPixels with this helper's context.
     */
    private int dipToPixels(float dipValue) {
        return SizeUtility.dipToPixels(mContext, dipValue);
    }

    /**
     * removeOnGlobalLayoutListener exists only from API 16 (Jelly Bean), so older devices need the
     * deprecated removeGlobalOnLayoutListener, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    private void removeGlobalOnLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener victim) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            observer.removeGlobalOnLayoutListener(victim);
        } else {
            observer.removeOnGlobalLayoutListener(victim);
        }
    }


    public int getTutorialType() {
        return mTutorialType;
    }

    /**
     * Changes which cached view click handling, clearAnimation, hide and wellDone act on, without
     * showing, laying out or animating anything.
     */
    public void setTutorialType(int type) {
        mTutorialType = type;
    }

}
