package ua.lorroto.ui.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.adapters.AnimationAdapter;

/**
 * RecyclerView adapter over a shown list of T, ArrayAdapter style: a filter reads
 * getOriginalValues() (under lock) and publishes through setObjects(), which keeps the originals.
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final LayoutInflater inflater;
    protected final Object lock = new Object();
    /**
     * The wrapper shown in the RecyclerView, if any; filters notify it instead of this adapter.
     */
    protected AnimationAdapter animationAdapter;

    private final Context context;
    private ArrayList<T> objects;
    /**
     * Unfiltered copy of objects, made on first use and reset by addItems.
     */
    private ArrayList<T> originalValues;
    private boolean notifyOnChange = true;

    public BaseRecyclerViewAdapter(Context context) {
        this(context, null);
    }

    public BaseRecyclerViewAdapter(Context context, List<T> objects) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.objects = objects != null ? new ArrayList<>(objects) : new ArrayList<T>();
    }

    public Context getContext() {
        return context;
    }

    public List<T> getObjects() {
        return objects;
    }

    public ArrayList<T> getOriginalValues() {
        synchronized (lock) {
            if (originalValues == null)
                originalValues = new ArrayList<>(objects);
            return originalValues;
        }
    }

    /**
     * Replaces only the shown list; the caller notifies.
     */
    public void setObjects(List<T> objects) {
        synchronized (lock) {
            this.objects = objects != null ? new ArrayList<>(objects) : new ArrayList<T>();
        }
    }

    /**
     * Replaces the shown list and the originals, so the next filter starts from the new data.
     */
    public void addItems(List<T> items) {
        synchronized (lock) {
            objects = items != null ? new ArrayList<>(items) : new ArrayList<T>();
            originalValues = null;
        }
        if (notifyOnChange)
            notifyDataSetChanged();
    }

    public void clear() {
        addItems(null);
    }

    public void setNotifyOnChange(boolean notifyOnChange) {
        this.notifyOnChange = notifyOnChange;
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    /**
     * Adapters that filter override this.
     */
    public Filter getFilter() {
        return null;
    }

    public String getTag() {
        return getClass().getName();
    }

    public AnimationAdapter getAnimationAdapter() {
        return animationAdapter;
    }

    public void setAnimationAdapter(AnimationAdapter animationAdapter) {
        this.animationAdapter = animationAdapter;
    }
}
