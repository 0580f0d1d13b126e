/*
 * Stand-in for RecyclingPagerAdapter (not served; the real library can't be had here): a
 * PagerAdapter whose page views are reused. A destroyed page's view is kept and handed back to
 * getView as convertView for the next page, so nothing is kept per position.
 */
package com.jakewharton.salvage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final ArrayDeque<View> mScrap = new ArrayDeque<>();

    /**
     * @param convertView a view of an earlier page to reuse, or null.
     */
    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(position, mScrap.poll(), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        mScrap.push(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
