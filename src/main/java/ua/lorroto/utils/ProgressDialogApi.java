/*
 * Shows and hides a full-screen loading overlay made of caller-supplied views: a container view,
 * an animated icon, a message label and a numeric progress bar. The constructor stores the views
 * and then runs init, which makes the container swallow touches while visible and sizes the
 * message label. showLoadingDialog fills in the text, starts the icon animation and reveals the
 * container. setProgress can then reveal and update the bar. hideLoadingDialog hides everything
 * again and stops the animation. Runtime failures inside these steps are logged rather than
 * thrown.
 */
package ua.lorroto.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;

import ua.lorroto.utils.dev.Logger;

public class ProgressDialogApi {

    private int mAnimationDuration;
    private View mProgressView;
    private ImageView mProgressIcon;
    /**
     * Cached drawable of mProgressIcon, set on the first showLoadingDialog call and stopped again
     * when the overlay is removed.
     */
    private AnimationDrawable mAnimationProgressIcon;
    private TextView mProgressMessage;
    private NumberProgressBar progressBar;

    public ProgressDialogApi(Context context, View progressView, ImageView progressIcon, TextView progressMessage,
                             NumberProgressBar progressBar
    ) {
        this.mProgressView = progressView;
        this.mProgressIcon = progressIcon;
        this.mProgressMessage = progressMessage;
        this.progressBar = progressBar;

        init(context);
    }

    /**
     * Init the ProgressDialog, setup the progress views
     *
     * @param context the context used to read resources
     */
    private void init(Context context) {
        mAnimationDuration = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
        //Block touch
        mProgressView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so while the overlay is visible touches never
                // reach the views underneath; once it is hidden they pass through.
                return mProgressView.getVisibility() == View.VISIBLE;
            }
        });

        // Fix progress text width
        try {
            // The cast only succeeds when the label sits inside a LinearLayout; any other parent
            // throws, and the catch below just logs it and keeps the label's width from the
            // layout. Example: on a 1080-pixel-wide display the label becomes 540 pixels wide.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mProgressMessage.getLayoutParams();
            lp.width = SizeUtility.getDisplayWidth() / 2;
            mProgressMessage.setLayoutParams(lp);
        } catch (Exception e) {
            Logger.e(e.getMessage(),e,true);
        }
    }

    /**
     * Show a loading dialog over the screen, displaying a progress indicator and the message
     *
     * @param message the text shown under the indicator, may be empty
     */
    public void showLoadingDialog(String message) {
        // Calling this while the overlay is already showing does nothing, so the message and
        // animation of the first call stay in place.
        if (mProgressView.getVisibility() != View.VISIBLE) {
            try {
                if (TextUtils.isEmpty(message)) {
                    mProgressMessage.setText("");
                } else {
                    mProgressMessage.setText(message);
                }
                // A cached animation that is already running, or no cached animation at all, falls
                // to the else branch, which reads the icon's drawable again. If that drawable is
                // not an AnimationDrawable, the cast throws and the catch below logs it.
                if (mAnimationProgressIcon != null && !mAnimationProgressIcon.isRunning()) {
                    mAnimationProgressIcon.start();
                } else {
                    mAnimationProgressIcon = (AnimationDrawable) mProgressIcon.getDrawable();
                    mAnimationProgressIcon.start();
                }
                // The bar starts hidden on every show; it only appears once setProgress is called.
                progressBar.setVisibility(View.GONE);
                mProgressView.setVisibility(View.VISIBLE);
            } catch (RuntimeException e) {
                Logger.e(e.getMessage(),e,true);
            }
        }
    }

    public boolean isLoadingDialogShowed() {
        return mProgressView != null && mProgressView.getVisibility() == View.VISIBLE;
    }

    public void setProgress(int progress) {
        progressBar.setVisibility(View.VISIBLE);
        // The bar's maximum is set to 100 on each call, so progress is read as a percentage, e.g.
        // 45 fills 45 of 100 steps.
        progressBar.setMax(100);
        progressBar.setProgress(progress);
    }

    public void hideLoadingDialog() {
        if (mProgressView.getVisibility() == View.VISIBLE) {
            removeLoadingDialog();
        }
    }

    private void removeLoadingDialog() {
        try {
            // INVISIBLE keeps the overlay's layout space, whereas the bar is taken out with GONE.
            // The animation is stopped but kept, so the next show can restart it.
            mProgressView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.GONE);
            if (mAnimationProgressIcon != null) {
                mAnimationProgressIcon.stop();
            }
        } catch (RuntimeException e) {
            Logger.e(e.getMessage(),e,true);
        }
    }

}
