/*
 * Connects FuelPriceOnGasStationDialog's seven view fields to the views in its layout through
 * ButterKnife. bind looks up each id in the source, casts the view when the field type is narrower
 * than View, and stores it on the target. unbind clears the same fields.
 */
package ua.lorroto.ui.dialog.fuel;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import ua.lorroto.R;
import ua.lorroto.ui.view.ConnectionErrorView;
import ua.lorroto.ui.view.MyRecyclerView;

public class FuelPriceOnGasStationDialog$$ViewBinder<T extends FuelPriceOnGasStationDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup. Each required lookup fails with the quoted
    // field description if its id is missing from the source.
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (MyRecyclerView) finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyView = (TextView) finder.castView(view, R.id.empty_view, "field 'emptyView'");
    view = finder.findRequiredView(source, R.id.loader_view, "field 'loaderView'");
    // loaderView, refreshLoaderView and contentView are declared as plain View, so they are stored
    // without a cast.
    target.loaderView = view;
    view = finder.findRequiredView(source, R.id.refresh_loader_view, "field 'refreshLoaderView'");
    target.refreshLoaderView = view;
    view = finder.findRequiredView(source, R.id.content_view, "field 'contentView'");
    target.contentView = view;
    view = finder.findRequiredView(source, R.id.actuality_view, "field 'actualityView'");
    target.actualityView = (TextView) finder.castView(view, R.id.actuality_view, "field 'actualityView'");
    view = finder.findRequiredView(source, R.id.connection_error_view, "field 'connectionErrorView'");
    target.connectionErrorView = (ConnectionErrorView) finder.castView(view, R.id.connection_error_view, "field 'connectionErrorView'");
  }

  @Override
  public void unbind(final T target) {
    // Nulling every bound field lets the dialog drop its view references once it is unbound.
    target.recyclerView = null;
    target.emptyView = null;
    target.loaderView = null;
    target.refreshLoaderView = null;
    target.contentView = null;
    target.actualityView = null;
    target.connectionErrorView = null;
  }
}
