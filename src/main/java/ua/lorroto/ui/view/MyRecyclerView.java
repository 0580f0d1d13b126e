/*
 * Keeps the empty view's visibility in line with the adapter's item count. setAdapter moves the
 * observer from the old adapter to the new one. Every full change, insert or remove then calls
 * checkIfEmpty.
 */
package ua.lorroto.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView that shows its empty view while the adapter has no items.
 */
public class MyRecyclerView extends RecyclerView {

    private View mEmptyView;

    /**
     * Item-changed and item-moved callbacks are not overridden because they leave the count
     * unchanged.
     */
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * May be called before setAdapter; the view is shown only once an empty adapter is set.
     */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        checkIfEmpty();
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter old = getAdapter();
        // Unregistering from the old adapter stops its later changes from toggling the empty view.
        if (old != null)
            old.unregisterAdapterDataObserver(mObserver);
        super.setAdapter(adapter);
        if (adapter != null)
            adapter.registerAdapterDataObserver(mObserver);
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        if (mEmptyView != null) {
            Adapter adapter = getAdapter();
            // With no adapter set, the empty view is hidden, not shown.
            mEmptyView.setVisibility(adapter != null && adapter.getItemCount() == 0 ? VISIBLE : GONE);
        }
    }
}
