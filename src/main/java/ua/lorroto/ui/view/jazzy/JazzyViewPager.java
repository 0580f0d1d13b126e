package ua.lorroto.ui.view.jazzy;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * ViewPager that animates its pages with a TransitionEffect while they scroll, and that finds the
 * page view of an adapter object registered for a position.
 */
public class JazzyViewPager extends ViewPager {

    /**
     * Tablet, the one effect the app sets, turns each page about its vertical axis as it scrolls.
     */
    public enum TransitionEffect {
        Tablet
    }

    /**
     * Weak, so the pages of positions long scrolled past are not kept.
     */
    private final SparseArray<WeakReference<Object>> mObjects = new SparseArray<>();

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        setPageTransformer(false, effect == TransitionEffect.Tablet ? this::transformPage : null);
    }

    public void setObjectForPosition(Object obj, int position) {
        mObjects.put(position, new WeakReference<>(obj));
    }

    /**
     * The child view of the object registered for position, or null.
     */
    public View findViewFromObject(int position) {
        WeakReference<Object> ref = mObjects.get(position);
        Object obj = ref != null ? ref.get() : null;
        PagerAdapter adapter = getAdapter();
        if (obj != null && adapter != null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (adapter.isViewFromObject(getChildAt(i), obj))
                    return getChildAt(i);
            }
        }
        return null;
    }

    /**
     * p is the page's offset in page widths: 0 centred, -1 one page to the left, 1 to the right.
     */
    private void transformPage(View page, float p) {
        page.setRotationY(Math.abs(p) < 1 ? -30 * p : 0);
    }
}
