/*
 * Binds an image row's ImageView, found by the image id inside the row view, into
 * ImageViewHolder.imageView, and binding fails when that view is missing; unbind clears the field
 * again once the row is released.
 */
package ua.lorroto.ui.news;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import ua.lorroto.R;

public class NewsDetailFragment$NewsDetailAdapter$ImageViewHolder$$ViewBinder<T extends NewsDetailFragment.NewsDetailAdapter.ImageViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
        target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    }

    @Override
    public void unbind(T target) {
        target.imageView = null;
    }
}
