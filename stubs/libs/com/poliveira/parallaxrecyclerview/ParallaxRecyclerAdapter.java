/*
 * Stand-in for ParallaxRecyclerAdapter (not served; the real library can't be had here): an
 * adapter whose position 0 is a header view that scrolls at half speed, clipped by its row, with
 * the scroll progress reported. Subclasses supply the other rows through the *Impl methods, which
 * get positions without the header.
 */
package com.poliveira.parallaxrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public abstract class ParallaxRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static class VIEW_TYPES {
        public static final int NORMAL = 1;
        public static final int HEADER = 2;
    }

    public interface OnParallaxScroll {
        /**
         * @param percentage how much of the header has scrolled away, 0 to 1.
         * @param offset     pixels the header row has scrolled up.
         */
        void onParallaxScroll(float percentage, float offset, View parallax);
    }

    private List<T> mData;
    private View mHeader;
    private OnParallaxScroll mOnParallaxScroll;

    public ParallaxRecyclerAdapter(List<T> data) {
        mData = data;
    }

    public abstract void onBindViewHolderImpl(RecyclerView.ViewHolder viewHolder, ParallaxRecyclerAdapter<T> adapter, int position);

    public abstract RecyclerView.ViewHolder onCreateViewHolderImpl(ViewGroup parent, ParallaxRecyclerAdapter<T> adapter, int viewType);

    public abstract int getItemCountImpl(ParallaxRecyclerAdapter<T> adapter);

    public List<T> getData() {
        return mData;
    }

    public void setData(List<T> data) {
        mData = data;
    }

    public void setParallaxHeader(View header, RecyclerView view) {
        mHeader = header;
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                translateHeader();
            }
        });
    }

    public void setOnParallaxScroll(OnParallaxScroll onParallaxScroll) {
        mOnParallaxScroll = onParallaxScroll;
    }

    @Override
    public int getItemCount() {
        return getItemCountImpl(this) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPES.HEADER : VIEW_TYPES.NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != VIEW_TYPES.HEADER) {
            return onCreateViewHolderImpl(parent, this, viewType);
        }
        // The header moves into each new header row, so it never has two parents.
        FrameLayout row = new FrameLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (mHeader != null) {
            if (mHeader.getParent() != null) {
                ((ViewGroup) mHeader.getParent()).removeView(mHeader);
            }
            row.addView(mHeader, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position > 0) {
            onBindViewHolderImpl(holder, this, position - 1);
        }
    }

    private void translateHeader() {
        View row = (View) mHeader.getParent();
        float offset;
        float percentage;
        if (row != null && row.getParent() != null) {
            offset = -row.getTop();
            mHeader.setTranslationY(offset / 2);
            percentage = mHeader.getHeight() > 0 ? Math.max(0, Math.min(1, offset / mHeader.getHeight())) : 0;
        } else {
            offset = mHeader.getHeight();
            percentage = 1;
        }
        if (mOnParallaxScroll != null) {
            mOnParallaxScroll.onParallaxScroll(percentage, offset, mHeader);
        }
    }
}
