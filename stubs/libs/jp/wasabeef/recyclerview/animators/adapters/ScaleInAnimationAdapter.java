/*
 * Stand-in for recyclerview-animators (no served version fits): rows grow from a given scale to
 * full size as they are bound.
 */
package jp.wasabeef.recyclerview.animators.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ScaleInAnimationAdapter extends AnimationAdapter {

    private static final long DURATION_MS = 300;

    private final float mFrom;

    public ScaleInAnimationAdapter(RecyclerView.Adapter adapter, float from) {
        super(adapter);
        mFrom = from;
    }

    @Override
    protected void animate(View itemView) {
        itemView.animate().cancel();
        itemView.setScaleX(mFrom);
        itemView.setScaleY(mFrom);
        itemView.animate().scaleX(1f).scaleY(1f).setDuration(DURATION_MS);
    }
}
