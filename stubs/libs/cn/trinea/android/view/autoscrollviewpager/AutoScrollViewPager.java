/*
 * Stand-in for AutoScrollViewPager (not served; the real library can't be had here): a ViewPager
 * that, while auto-scroll is on, moves to the next page every interval, wrapping to the first
 * page after the last.
 */
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoScrollViewPager extends ViewPager {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mInterval = 1500;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                int next = getCurrentItem() + 1;
                setCurrentItem(next < count ? next : 0, true);
            }
            mHandler.postDelayed(this, mInterval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    /**
     * Starts, or restarts, the wait for the next page.
     */
    public void startAutoScroll() {
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, mInterval);
    }

    public void stopAutoScroll() {
        mHandler.removeCallbacks(mTick);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
