/*
 * Stand-in for recyclerview-animators (no served version fits): an adapter that shows another
 * adapter's rows and animates each row as it is bound: every time, or only the first time a
 * position further down is shown.
 */
package jp.wasabeef.recyclerview.animators.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class AnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
    private boolean mFirstOnly = true;
    private int mLastPosition = -1;

    @SuppressWarnings("unchecked")
    public AnimationAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        setHasStableIds(adapter.hasStableIds());
        // Changes the wrapped adapter announces reach this adapter's RecyclerView too.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition, toPosition);
            }
        });
    }

    /**
     * Starts the animation of a row that has just been bound.
     */
    protected abstract void animate(View itemView);

    /**
     * @param firstOnly false animates every bind; true only rows below the last animated one.
     */
    public void setFirstOnly(boolean firstOnly) {
        mFirstOnly = firstOnly;
    }

    /**
     * Rows after this position count as not yet shown; -1 animates from the top again.
     */
    public void setStartPosition(int start) {
        mLastPosition = start;
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return mAdapter.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mAdapter.onBindViewHolder(holder, position);
        if (!mFirstOnly || position > mLastPosition) {
            animate(holder.itemView);
            mLastPosition = position;
        }
    }
}
