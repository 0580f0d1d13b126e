/*
 * Stand-in for SwipeListView (not served; the real library can't be had here, and the app needs
 * a RecyclerView-based one): a RecyclerView whose rows have a front view (id "front") over a back
 * view (id "back"). Opening a row slides its front view left until offsetLeft pixels of it are
 * left, uncovering the back view; one row is open at a time. Taps on a front view are reported.
 */
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class SwipeListView extends RecyclerView {

    private static final long ANIMATION_MS = 250;

    private float mOffsetLeft;
    private SwipeListViewListener mListener;
    private int mOpenPosition = NO_POSITION;
    private int mFrontId;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOffsetLeft(float offsetLeft) {
        mOffsetLeft = offsetLeft;
    }

    public void setSwipeListViewListener(SwipeListViewListener listener) {
        mListener = listener;
    }

    /**
     * Opens the row at the adapter position, closing the open one first. Rows that are not laid
     * out or have no front view are left alone.
     */
    public void openAnimate(int position) {
        if (mOpenPosition != NO_POSITION && mOpenPosition != position) {
            closeAnimate(mOpenPosition);
        }
        View front = frontViewAt(position);
        if (front == null) {
            return;
        }
        mOpenPosition = position;
        front.animate().translationX(openTranslation(front)).setDuration(ANIMATION_MS);
        if (mListener != null) {
            mListener.onOpened(position, false);
        }
    }

    /**
     * Closes the row at the adapter position if it is the open one.
     */
    public void closeAnimate(int position) {
        if (position != mOpenPosition) {
            return;
        }
        mOpenPosition = NO_POSITION;
        View front = frontViewAt(position);
        if (front != null) {
            front.animate().translationX(0).setDuration(ANIMATION_MS);
        }
        if (mListener != null) {
            mListener.onClosed(position, false);
        }
    }

    /**
     * A recycled row shows its front view where its new position's state puts it.
     */
    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        final View front = child.findViewById(frontId());
        if (front == null) {
            return;
        }
        front.animate().cancel();
        int position = getChildAdapterPosition(child);
        front.setTranslationX(position != NO_POSITION && position == mOpenPosition ? openTranslation(front) : 0);
        front.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = getChildAdapterPosition(findContainingItemView(front));
                if (mListener != null && p != NO_POSITION) {
                    mListener.onClickFrontView(p);
                }
            }
        });
    }

    private float openTranslation(View front) {
        return Math.min(0, mOffsetLeft - front.getWidth());
    }

    private View frontViewAt(int position) {
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView.findViewById(frontId());
    }

    private int frontId() {
        if (mFrontId == 0) {
            mFrontId = getResources().getIdentifier("front", "id", getContext().getPackageName());
        }
        return mFrontId;
    }
}
