/*
 * Draws the adapter's page titles itself instead of holding child views. Each title is offset from
 * the centre in proportion to its distance from the pager's fractional position, mPosition +
 * mPositionOffset. The pager callbacks update that position and redraw before forwarding to
 * mListener. A tap acts only when the finger lifts, and the resulting page change comes back
 * through the same callbacks.
 */
package ua.lorroto.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import ua.lorroto.R;

/**
 * The page titles of a ViewPager in a row that follows its scrolling: the current title in the
 * middle, underlined, its neighbours at the sides. A tap left or right of the middle title goes
 * to that neighbour. It listens to the pager itself and passes every page callback on to the
 * listener set with setOnPageChangeListener.
 */
public class TitlePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    /**
     * Underline thickness: 3dp in pixels.
     */
    private final float mLineHeight;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private float mTitlePadding;
    /**
     * Last scroll state reported by the pager; onPageSelected uses it to tell a selection made
     * while idle from one made during a scroll.
     */
    private int mScrollState;
    private int mPosition;
    /**
     * Fraction from 0 to 1 of the way from mPosition to the next page during a scroll.
     */
    private float mPositionOffset;

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        mTextPaint.setColor(Color.WHITE);
        mLinePaint.setColor(ContextCompat.getColor(context, R.color.yellow));
        mLineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
    }

    /**
     * The pager must have its adapter already.
     */
    public void setViewPager(ViewPager view) {
        // Detaches from a previous pager so that two pagers do not both drive this view.
        if (mViewPager != null)
            mViewPager.removeOnPageChangeListener(this);
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        // Starts at the pager's current page with no offset.
        mPosition = view.getCurrentItem();
        mPositionOffset = 0;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setTypeface(Typeface typeface) {
        mTextPaint.setTypeface(typeface);
        invalidate();
    }

    /**
     * Least space in pixels between two titles.
     */
    public void setTitlePadding(float titlePadding) {
        mTitlePadding = titlePadding;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is whatever the parent offers. The height comes from a dimension resource,
        // limited by the parent's spec through resolveSize.
        int height = getResources().getDimensionPixelSize(R.dimen.title_page_indicator_height);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PagerAdapter adapter = mViewPager != null ? mViewPager.getAdapter() : null;
        if (adapter == null || adapter.getCount() == 0)
            return;
        float step = getStep(adapter);
        float current = mPosition + mPositionOffset;
        float centerX = getWidth() / 2f;
        // Centres the text vertically. Because ascent is negative, (height - descent - ascent) / 2
        // puts the middle of the text box at half the height.
        float baseline = (getHeight() - mTextPaint.descent() - mTextPaint.ascent()) / 2;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Titles more than two pages from the current position are not drawn.
            float distance = Math.abs(i - current);
            if (distance > 2)
                continue;
            String title = getTitle(adapter, i);
            // closeness runs from 1 at the centre to 0 one page away. Alpha goes from 153 to 255,
            // and bold applies past the halfway point. A title 0.3 pages off gets closeness 0.7,
            // alpha 224 and bold.
            float closeness = Math.max(0, 1 - distance);
            mTextPaint.setAlpha((int) (153 + 102 * closeness));
            mTextPaint.setFakeBoldText(closeness > 0.5f);
            // For example, width 900 with narrow titles gives a step of 300, so the next page's
            // title is centred at x = 750.
            float x = centerX + (i - current) * step;
            canvas.drawText(title, x - mTextPaint.measureText(title) / 2, baseline, mTextPaint);
        }
        // The underline stays centred and takes the width of the title nearest the current
        // position.
        float lineWidth = mTextPaint.measureText(getTitle(adapter, Math.round(current)));
        canvas.drawRect(centerX - lineWidth / 2, getHeight() - mLineHeight, centerX + lineWidth / 2, getHeight(), mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mViewPager == null || mViewPager.getAdapter() == null)
            return false;
        // Lifting more than half a step left of centre goes back one page; more than half a step
        // right goes forward one.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float half = getStep(mViewPager.getAdapter()) / 2;
            int current = mViewPager.getCurrentItem();
            if (event.getX() < getWidth() / 2f - half)
                mViewPager.setCurrentItem(current - 1);
            else if (event.getX() > getWidth() / 2f + half)
                mViewPager.setCurrentItem(current + 1);
        }
        // Every event is consumed. Returning false on ACTION_DOWN would stop the rest of the
        // gesture, including ACTION_UP, from arriving.
        return true;
    }

    /**
     * Distance between title centres: a third of the width, or more for wide titles.
     */
    private float getStep(PagerAdapter adapter) {
        // Measures every title on each call. For example, width 600, widest title 250 and padding
        // 20 give max(200, 270) = 270.
        float widest = 0;
        for (int i = 0; i < adapter.getCount(); i++)
            widest = Math.max(widest, mTextPaint.measureText(getTitle(adapter, i)));
        return Math.max(getWidth() / 3f, widest + mTitlePadding);
    }

    private String getTitle(PagerAdapter adapter, int position) {
        // Out-of-range positions and null titles become empty strings, so the ends of the list and
        // Math.round(current) need no separate checks.
        CharSequence title = position >= 0 && position < adapter.getCount() ? adapter.getPageTitle(position) : null;
        return title != null ? title.toString() : "";
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag or settle these values drive the drawing; the offset sweeps from 0 to 1
        // toward position + 1.
        mPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
        if (mListener != null)
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // During a scroll, onPageScrolled already tracks the position, so only a selection
        // reported while idle snaps it here.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mPosition = position;
            mPositionOffset = 0;
            invalidate();
        }
        if (mListener != null)
            mListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mListener != null)
            mListener.onPageScrollStateChanged(state);
    }
}
