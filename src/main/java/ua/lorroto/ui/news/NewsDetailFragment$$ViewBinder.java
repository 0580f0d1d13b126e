/*
 * Binds a NewsDetailFragment's views after its layout is inflated. bind looks up the list and the
 * header bar by id, stores them in the fragment's fields, and fails when either is absent. unbind
 * nulls both, so the fragment holds no stale views.
 */
package ua.lorroto.ui.news;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import ua.lorroto.R;

public class NewsDetailFragment$$ViewBinder<T extends ua.lorroto.ui.news.NewsDetailFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.news_header, "field 'newsHeaderView'");
        target.newsHeaderView = view;
    }

    @Override
    public void unbind(T target) {
        target.recyclerView = null;
        target.newsHeaderView = null;
    }
}
