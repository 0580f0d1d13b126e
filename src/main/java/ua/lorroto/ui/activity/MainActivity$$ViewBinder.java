/*
 * Binds the activity's splash container and its path-animation view to the layout views with those
 * ids, failing through findRequiredView when either is missing. On unbind, both references are
 * cleared.
 */
package ua.lorroto.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.eftimoff.androipathview.PathView;

import ua.lorroto.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.splash_view, "field 'splashView'");
        target.splashView = view;
        view = finder.findRequiredView(source, R.id.drib_path_view, "field 'dribPathView'");
        // The found view is cast to PathView, because displayRootFragment drives its path
        // animator.
        target.dribPathView = finder.castView(view, R.id.drib_path_view, "field 'dribPathView'");
    }

    @Override
    public void unbind(T target) {
        target.splashView = null;
        target.dribPathView = null;
    }
}
