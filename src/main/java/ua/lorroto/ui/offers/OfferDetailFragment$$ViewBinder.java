/*
 * Connects the offer detail fragment's annotated fields to views in its layout through
 * ButterKnife: bind looks up each required id in source and stores the view, casting it where the
 * field has a view type, and unbind sets the same fields back to null.
 */
package ua.lorroto.ui.offers;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import ua.lorroto.R;
import ua.lorroto.ui.view.CircularProgressBar;

public class OfferDetailFragment$$ViewBinder<T extends ua.lorroto.ui.offers.OfferDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails with an error naming the field when the id is absent, so the layout
    // must contain all six ids.
    view = finder.findRequiredView(source, R.id.offer_image_layout, "field 'imageLayout'");
    target.imageLayout = view;
    view = finder.findRequiredView(source, R.id.can_use_after_layout, "field 'canUseAfterLayout'");
    target.canUseAfterLayout = view;
    view = finder.findRequiredView(source, R.id.use_offer_after_time, "field 'useOfferAfterTimeView'");
    target.useOfferAfterTimeView = (TextView) finder.castView(view, R.id.use_offer_after_time, "field 'useOfferAfterTimeView'");
    view = finder.findRequiredView(source, R.id.time_progress, "field 'timeProgressView'");
    target.timeProgressView = (CircularProgressBar) finder.castView(view, R.id.time_progress, "field 'timeProgressView'");
    view = finder.findRequiredView(source, R.id.use_left_layout, "field 'useLeftLayout'");
    target.useLeftLayout = view;
    view = finder.findRequiredView(source, R.id.use_left_count, "field 'useLeftCountView'");
    target.useLeftCountView = (TextView) finder.castView(view, R.id.use_left_count, "field 'useLeftCountView'");
  }

  /**
   * Clears exactly the fields that bind set, so the fragment holds no views after its layout is
   * released.
   */
  @Override public void unbind(T target) {
    target.imageLayout = null;
    target.canUseAfterLayout = null;
    target.useOfferAfterTimeView = null;
    target.timeProgressView = null;
    target.useLeftLayout = null;
    target.useLeftCountView = null;
  }
}
