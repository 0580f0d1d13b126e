/*
 * Binds PaymentSettingsFragment's views by id: bind fetches each required view from the source,
 * casts the payments container to LinearLayout and gives the add-card button a click listener that
 * calls the fragment's onViewClick. unbind clears the three view fields.
 */
package ua.lorroto.ui.settings;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ua.lorroto.R;

public class PaymentSettingsFragment$$ViewBinder<T extends ua.lorroto.ui.settings.PaymentSettingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_view_settings, "field 'contentViewSettings'");
    target.contentViewSettings = view;
    view = finder.findRequiredView(source, R.id.loader_view, "field 'loaderView'");
    target.loaderView = view;
    view = finder.findRequiredView(source, R.id.payments_layout_s, "field 'paymentsLayout'");
    target.paymentsLayout = (LinearLayout) finder.castView(view, R.id.payments_layout_s, "field 'paymentsLayout'");
    // The add-card button is looked up only to attach its listener, so no field holds it and
    // unbind leaves it alone. DebouncingOnClickListener ignores repeat clicks that arrive before
    // it re-enables itself.
    view = finder.findRequiredView(source, R.id.add_pay_card_btn, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.contentViewSettings = null;
    target.loaderView = null;
    target.paymentsLayout = null;
  }
}
