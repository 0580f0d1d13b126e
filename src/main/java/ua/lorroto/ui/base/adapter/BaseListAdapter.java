package ua.lorroto.ui.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter over a list of T; subclasses build the rows in getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    private final List<T> mObjects = new ArrayList<>();

    /**
     * Subclasses keep the context they need themselves.
     */
    public BaseListAdapter(Context context) {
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

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(View parent, int id) {
        return (V) parent.findViewById(id);
    }
}
