/*
 * Binds the seven views of a RouteAdapter row, six TextViews and the clickable root LinearLayout,
 * into RouteViewHolder fields when ButterKnife.bind runs in the holder constructor. unbind sets
 * each of them back to null so the holder no longer references the views.
 */
package ua.lorroto.ui.fuel;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import ua.lorroto.R;

public class RouteAdapter$RouteViewHolder$$ViewBinder<T extends RouteAdapter.RouteViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup throws, naming the quoted field, if direction_data_item lacks the id. castView
    // converts the found view to the field's declared type, so an id that points at a view of
    // another class also fails here rather than later.
    view = finder.findRequiredView(source, R.id.way_number_text, "field 'wayNumberText'");
    target.wayNumberText = finder.castView(view, R.id.way_number_text, "field 'wayNumberText'");
    view = finder.findRequiredView(source, R.id.summary_fuel_text, "field 'summaryText'");
    target.summaryText = finder.castView(view, R.id.summary_fuel_text, "field 'summaryText'");
    view = finder.findRequiredView(source, R.id.duration_fuel_text, "field 'durationText'");
    target.durationText = finder.castView(view, R.id.duration_fuel_text, "field 'durationText'");
    view = finder.findRequiredView(source, R.id.direction_length_text, "field 'directionLengthText'");
    target.directionLengthText = finder.castView(view, R.id.direction_length_text, "field 'directionLengthText'");
    view = finder.findRequiredView(source, R.id.need_fuel_text, "field 'needFuelText'");
    target.needFuelText = finder.castView(view, R.id.need_fuel_text, "field 'needFuelText'");
    view = finder.findRequiredView(source, R.id.waste_fuel_text, "field 'wasteFuelText'");
    target.wasteFuelText = finder.castView(view, R.id.waste_fuel_text, "field 'wasteFuelText'");
    // The root layout is cast to LinearLayout, matching its field in RouteViewHolder.
    view = finder.findRequiredView(source, R.id.fuel_root_item_layout, "field 'fuelRootItemLayout'");
    target.fuelRootItemLayout = finder.castView(view, R.id.fuel_root_item_layout, "field 'fuelRootItemLayout'");
  }

  @Override public void unbind(T target) {
    target.wayNumberText = null;
    target.summaryText = null;
    target.durationText = null;
    target.directionLengthText = null;
    target.needFuelText = null;
    target.wasteFuelText = null;
    target.fuelRootItemLayout = null;
  }
}
