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

    public enum TransitionEffect {
        Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, ZoomOut, RotateUp, RotateDown, Accordion
    }

    private TransitionEffect mEffect = TransitionEffect.Standard;
    /**
     * Weak, so the pages of positions long scrolled past are not kept.
     */
    private final SparseArray<WeakReference<Object>> mObjects = new SparseArray<>();

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
        // Stack slides the left page away over the right one, so later pages are drawn first.
        setPageTransformer(effect == TransitionEffect.Stack, effect == TransitionEffect.Standard ? null : this::transformPage);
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
        float w = page.getWidth();
        float a = Math.abs(p);
        page.setPivotX(w / 2);
        page.setPivotY(page.getHeight() / 2f);
        page.setTranslationX(0);
        page.setRotation(0);
        page.setRotationX(0);
        page.setRotationY(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setAlpha(1);
        if (a >= 1)
            return;
        switch (mEffect) {
            case Tablet:
                page.setRotationY(-30 * p);
                break;
            case CubeIn:
            case CubeOut:
                // turns about the edge it shares with the centre page
                page.setPivotX(p < 0 ? w : 0);
                page.setRotationY(mEffect == TransitionEffect.CubeOut ? 90 * p : -90 * p);
                break;
            case FlipHorizontal:
            case FlipVertical:
                // both pages stay in place and the one facing the viewer is shown
                page.setTranslationX(-w * p);
                if (mEffect == TransitionEffect.FlipHorizontal)
                    page.setRotationY(180 * p);
                else
                    page.setRotationX(180 * p);
                page.setAlpha(a < 0.5f ? 1 : 0);
                break;
            case Stack:
                if (p > 0)
                    page.setTranslationX(-w * p);
                break;
            case ZoomIn:
                page.setScaleX(1 + a / 2);
                page.setScaleY(1 + a / 2);
                page.setAlpha(1 - a);
                break;
            case ZoomOut:
                page.setScaleX(1 - a / 2);
                page.setScaleY(1 - a / 2);
                break;
            case RotateUp:
            case RotateDown:
                boolean down = mEffect == TransitionEffect.RotateDown;
                page.setPivotY(down ? page.getHeight() : 0);
                page.setRotation(down ? 15 * p : -15 * p);
                break;
            case Accordion:
                // folds against the screen edge it leaves by
                page.setTranslationX(-w * p);
                page.setPivotX(p < 0 ? 0 : w);
                page.setScaleX(1 - a);
                break;
            default:
                break;
        }
    }
}
