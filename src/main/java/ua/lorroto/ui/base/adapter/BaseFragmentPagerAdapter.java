package ua.lorroto.ui.base.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * FragmentPagerAdapter over a list of objects (one page each). In infinite-loop mode a non-empty
 * list is repeated over INFINITE_COUNT positions, so callers can start near the middle (5000).
 */
public abstract class BaseFragmentPagerAdapter<T> extends FragmentPagerAdapter {

    private static final int INFINITE_COUNT = 10000;

    private final List<T> mObjects = new ArrayList<>();
    private boolean mInfiniteLoop;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<T> objects) {
        super(fm);
        if (objects != null)
            mObjects.addAll(objects);
    }

    /**
     * Throws IndexOutOfBoundsException when the list is empty.
     */
    public T getItemObject(int position) {
        int size = mObjects.size();
        return mObjects.get(size > 0 ? position % size : position);
    }

    /**
     * Replaces the content.
     */
    public void addItems(List<T> items) {
        mObjects.clear();
        if (items != null)
            mObjects.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * The flag changes getCount(), so a change is notified.
     */
    public void setInfiniteLoop(boolean infiniteLoop) {
        if (mInfiniteLoop != infiniteLoop) {
            mInfiniteLoop = infiniteLoop;
            notifyDataSetChanged();
        }
    }

    public boolean isInfiniteLoop() {
        return mInfiniteLoop;
    }

    @Override
    public int getCount() {
        return mInfiniteLoop && !mObjects.isEmpty() ? Math.max(INFINITE_COUNT, mObjects.size()) : mObjects.size();
    }
}
