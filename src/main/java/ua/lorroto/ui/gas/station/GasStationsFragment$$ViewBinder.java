/*
 * Connects the view with id show_on_map_btn, found in the bound source, to the target fragment's
 * onShowOnMapBtnClick through a debouncing click listener; findRequiredView demands that the view
 * exist, and unbind releases nothing.
 */
package ua.lorroto.ui.gas.station;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ua.lorroto.R;

public class GasStationsFragment$$ViewBinder<T extends ua.lorroto.ui.gas.station.GasStationsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.show_on_map_btn, "method 'onShowOnMapBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowOnMapBtnClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
