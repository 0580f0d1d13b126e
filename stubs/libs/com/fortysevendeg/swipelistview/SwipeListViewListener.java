/*
 * Stand-in for SwipeListView (not served; the real library can't be had here, and the app needs
 * a RecyclerView-based one): what a SwipeListView reports about its rows.
 */
package com.fortysevendeg.swipelistview;

public interface SwipeListViewListener {

    void onClickFrontView(int position);

    void onOpened(int position, boolean toRight);

    void onClosed(int position, boolean fromRight);
}
