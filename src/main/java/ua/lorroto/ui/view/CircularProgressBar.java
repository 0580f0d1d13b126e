/*
 * Draws a grey full ring with a green arc over it, whose sweep is mProgress percent of 360 degrees
 * starting at the top. setProgressWithAnimation animates mProgress from its current value to the
 * target and redraws on every frame. A new call cancels the running animation and continues from
 * wherever it stopped.
 */
package ua.lorroto.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import ua.lorroto.R;

/**
 * A ring filled clockwise from the top by a progress of 0..100 percent (the time an offer stays
 * locked).
 */
public class CircularProgressBar extends View {

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mProgress;
    private ValueAnimator mAnimator;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both rings use a 4dp stroke converted to pixels for this display.
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setStrokeWidth(stroke);
        mBackgroundPaint.setColor(ContextCompat.getColor(context, R.color.question_next_disable));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setColor(ContextCompat.getColor(context, R.color.main_green));
    }

    /**
     * Animates from the shown progress to the given one, clamped to 0..100 (an expired lock gives
     * a negative value).
     */
    public void setProgressWithAnimation(float progress, int duration) {
        if (mAnimator != null)
            mAnimator.cancel();
        // Starting from mProgress rather than 0 lets consecutive updates continue smoothly. The
        // clamp turns 150 into 100 and -20 into 0.
        mAnimator = ValueAnimator.ofFloat(mProgress, Math.max(0f, Math.min(100f, progress)));
        mAnimator.setDuration(duration);
        mAnimator.addUpdateListener(animation -> {
            mProgress = (Float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke width, so the stroke, which is drawn centred on the
        // path, stays inside the padding.
        float half = mProgressPaint.getStrokeWidth() / 2;
        mOval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawOval(mOval, mBackgroundPaint);
        // -90 degrees is the top; for example, progress 25 sweeps 90 degrees to three o'clock.
        // useCenter false draws an open arc, not a wedge.
        canvas.drawArc(mOval, -90f, 360f * mProgress / 100f, false, mProgressPaint);
    }
}
