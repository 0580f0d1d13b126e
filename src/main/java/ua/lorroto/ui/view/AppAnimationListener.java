package ua.lorroto.ui.view;

import android.view.animation.Animation;

/**
 * AnimationListener with empty callbacks, so users override only the one they need.
 */
public abstract class AppAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
