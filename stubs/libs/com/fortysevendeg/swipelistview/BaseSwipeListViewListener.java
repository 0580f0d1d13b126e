/*
 * Stand-in for SwipeListView (not served; the real library can't be had here, and the app needs
 * a RecyclerView-based one): a listener that ignores everything, to override in part.
 */
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener implements SwipeListViewListener {

    @Override
    public void onClickFrontView(int position) {
    }

    @Override
    public void onOpened(int position, boolean toRight) {
    }

    @Override
    public void onClosed(int position, boolean fromRight) {
    }
}
