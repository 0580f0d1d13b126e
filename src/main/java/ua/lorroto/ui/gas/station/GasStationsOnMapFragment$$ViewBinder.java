/*
 * Connects GasStationsOnMapFragment to its inflated layout. bind finds the map container and the
 * move-to-my-location button, stores them in the fragment's fields, and sends clicks on that
 * button and on the close button to the fragment's handlers through debouncing listeners. unbind
 * clears the two stored fields.
 */
package ua.lorroto.ui.gas.station;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ua.lorroto.R;

public class GasStationsOnMapFragment$$ViewBinder<T extends GasStationsOnMapFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gas_stations_map, "field 'gasStationsMapView'");
    target.gasStationsMapView = view;
    // The description string is what findRequiredView puts in its error when the id is missing
    // from the layout.
    view = finder.findRequiredView(source, R.id.move_to_my_location_btn, "field 'moveToMyLocationBtn' and method 'onMoveToMyLocationBtnClick'");
    target.moveToMyLocationBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onMoveToMyLocationBtnClick();
      }
    });
    // The close button only gets a listener and is not stored, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.close_btn, "method 'onCloseBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onCloseBtnClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.gasStationsMapView = null;
    target.moveToMyLocationBtn = null;
  }
}
