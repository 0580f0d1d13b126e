/*
 * Wires the five views of a FuelPriceAdapter row into its ViewHolder fields when ButterKnife.bind
 * is called in the holder constructor, and clears them again on unbind.
 */
package ua.lorroto.ui.fuel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import ua.lorroto.R;

public class FuelPriceAdapter$ViewHolder$$ViewBinder<T extends FuelPriceAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the layout lacks the id, findRequiredView fails with the quoted field name in its
    // message, so a renamed id surfaces at bind time. castView converts the view to the field's
    // declared type.
    view = finder.findRequiredView(source, R.id.icon, "field 'iconView'");
    target.iconView = finder.castView(view, R.id.icon, "field 'iconView'");
    view = finder.findRequiredView(source, R.id.selected_price, "field 'selectedPriceView'");
    target.selectedPriceView = finder.castView(view, R.id.selected_price, "field 'selectedPriceView'");
    view = finder.findRequiredView(source, R.id.online_price, "field 'onlinePriceView'");
    target.onlinePriceView = finder.castView(view, R.id.online_price, "field 'onlinePriceView'");
    view = finder.findRequiredView(source, R.id.online_price_layout, "field 'onlinePriceLayout'");
    // Plain View fields need no cast.
    target.onlinePriceLayout = view;
    view = finder.findRequiredView(source, R.id.online_price_info, "field 'onlinePriceInfoView'");
    target.onlinePriceInfoView = view;
  }

  @Override public void unbind(T target) {
    target.iconView = null;
    target.selectedPriceView = null;
    target.onlinePriceView = null;
    target.onlinePriceLayout = null;
    target.onlinePriceInfoView = null;
  }
}
