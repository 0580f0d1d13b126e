/*
 * Attaches click handling to five required views of a GasStationFeedbackFragment through
 * ButterKnife's ViewBinder contract. Each view is looked up on the source, and a debouncing
 * listener forwards every click to the fragment's single onViewClick method, which then branches
 * on the view id.
 */
package ua.lorroto.ui.feedback;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ua.lorroto.R;

public class GasStationFeedbackFragment$$ViewBinder<T extends GasStationFeedbackFragment> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        // One local is reused for each lookup; the listeners capture target rather than view, so
        // reassigning it does not change earlier bindings.
        View view;
        // findRequiredView fails if the id is absent from source, and the string names this
        // binding in that failure.
        view = (View) finder.findRequiredView(source, R.id.delete_photo_btn, "method 'onViewClick'");
        // DebouncingOnClickListener passes a click on to doClick only when it does not follow too
        // closely on an earlier debounced click.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onViewClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.select_photo_btn, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onViewClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.header_back_btn, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onViewClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.send_btn, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onViewClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.subject_button, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onViewClick(p0);
            }
        });
	}

	/**
	 * Nothing to release here: bind stores no view references on target, and the listeners live on
	 * the views themselves.
	 */
	@Override
	public void unbind(T target) {
	}

}
