/*
 * Connects the fragment to its layout. bind looks up the content, loader and payments-list views
 * by id in the source and stores them in the target's fields, casting the list view to
 * LinearLayout. It also puts debouncing click listeners on the back and add-card buttons, and both
 * forward the clicked view to onViewClick, which tells them apart by id.
 */
package ua.lorroto.ui.noncontact;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ua.lorroto.R;

public class PaymentTypeFragment$$ViewBinder<T extends PaymentTypeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_view, "field 'contentView'");
    target.contentView = view;
    view = finder.findRequiredView(source, R.id.loader_view, "field 'loaderView'");
    target.loaderView = view;
    view = finder.findRequiredView(source, R.id.payments_layout, "field 'paymentsLayout'");
    target.paymentsLayout = (LinearLayout) finder.castView(view, R.id.payments_layout, "field 'paymentsLayout'");
    view = finder.findRequiredView(source, R.id.header_back_btn, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.add_pay_card_btn, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  /**
   * Only the three field references are cleared here; the click listeners set in bind stay
   * attached to their views.
   */
  @Override
  public void unbind(T target) {
    target.contentView = null;
    target.loaderView = null;
    target.paymentsLayout = null;
  }
}
