package ua.lorroto.ui.base.fragment;

/**
 * Single-callback contract; position is the zero-based pager page index.
 */
public interface PageSelectedListener {

    /**
     * Callback when user set current fragment open in {@link android.support.v4.view.ViewPager}
     *
     * @param position The page position that is now selected.
     */
    void setPageSelected(int position);
}
