/*
 * Attaches the six views of a check row to the matching CheckViewHolder fields by resource id, and
 * detaches them again. bind looks up each id in source through the finder, which fails with the
 * quoted field description if a view is absent, and casts the view to the field's type. unbind
 * nulls every field so the holder keeps no views.
 */
package ua.lorroto.ui.transaction;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import ua.lorroto.R;

public class TransactionsAdapter$CheckViewHolder$$ViewBinder<T extends TransactionsAdapter.CheckViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root_item_layout, "field 'rootItemLayout'");
    // rootItemLayout is a plain View field, so it is assigned without a cast.
    target.rootItemLayout = view;
    view = finder.findRequiredView(source, R.id.number, "field 'numberView'");
    target.numberView = finder.castView(view, R.id.number, "field 'numberView'");
    view = finder.findRequiredView(source, R.id.gas_station_address, "field 'gasStationAddress'");
    target.gasStationAddress = finder.castView(view, R.id.gas_station_address, "field 'gasStationAddress'");
    view = finder.findRequiredView(source, R.id.date, "field 'dateView'");
    target.dateView = finder.castView(view, R.id.date, "field 'dateView'");
    view = finder.findRequiredView(source, R.id.sum, "field 'sumView'");
    target.sumView = finder.castView(view, R.id.sum, "field 'sumView'");
    view = finder.findRequiredView(source, R.id.bonus, "field 'bonusView'");
    target.bonusView = finder.castView(view, R.id.bonus, "field 'bonusView'");
  }

  @Override
  public void unbind(T target) {
    target.rootItemLayout = null;
    target.numberView = null;
    target.gasStationAddress = null;
    target.dateView = null;
    target.sumView = null;
    target.bonusView = null;
  }
}
