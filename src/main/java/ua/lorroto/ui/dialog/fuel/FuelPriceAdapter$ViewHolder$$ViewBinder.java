/*
 * Fills the three view fields of a FuelPriceAdapter.ViewHolder from its row layout and clears them
 * again on unbind.
 */
package ua.lorroto.ui.dialog.fuel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import ua.lorroto.R;

public class FuelPriceAdapter$ViewHolder$$ViewBinder<T extends FuelPriceAdapter.ViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description if the id is absent. castView
    // converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.icon, "field 'iconView'");
    target.iconView = finder.castView(view, R.id.icon, "field 'iconView'");
    view = finder.findRequiredView(source, R.id.selected_price, "field 'selectedPriceView'");
    target.selectedPriceView = finder.castView(view, R.id.selected_price, "field 'selectedPriceView'");
    view = finder.findRequiredView(source, R.id.top_line, "field 'topLineView'");
    target.topLineView = view;
  }

  @Override
  public void unbind(T target) {
    // Dropping the references lets the row views be released.
    target.iconView = null;
    target.selectedPriceView = null;
    target.topLineView = null;
  }
}
