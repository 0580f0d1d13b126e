/*
 * Connects a NonContactFragment's view fields to the views in its inflated layout and sends clicks
 * on seven views to its onViewClick method. bind looks up each required view by resource id, casts
 * it when the field is narrower than View, stores it, and installs click listeners; unbind later
 * nulls the same twelve fields.
 */
package ua.lorroto.ui.noncontact;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ua.lorroto.R;
import ua.lorroto.ui.view.DispensersView;
import ua.lorroto.ui.view.font.CustomFontTextView;

/**
 * The type bound T lets one binder serve NonContactFragment and any subclass of it, writing
 * straight into their protected fields.
 */
public class NonContactFragment$$ViewBinder<T extends NonContactFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each field must be assigned before the next
    // findRequiredView call overwrites it.
    View view;
    // The quoted description only names the binding in the error ButterKnife raises when the id is
    // not in the layout.
    view = finder.findRequiredView(source, R.id.gas_stations_map, "field 'gasStationsMapView'");
    // No cast is needed here because the field is declared as a plain View.
    target.gasStationsMapView = view;
    view = finder.findRequiredView(source, R.id.location_data_txt, "field 'locationText'");
    target.locationText = finder.castView(view, R.id.location_data_txt, "field 'locationText'");
    view = finder.findRequiredView(source, R.id.location_progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.location_progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.dispensers, "field 'dispensersView'");
    target.dispensersView = finder.castView(view, R.id.dispensers, "field 'dispensersView'");
    view = finder.findRequiredView(source, R.id.fuel_type_def, "field 'fuelTypeDefView'");
    target.fuelTypeDefView = view;
    view = finder.findRequiredView(source, R.id.fuel_type_icon, "field 'fuelTypeIconView'");
    target.fuelTypeIconView = finder.castView(view, R.id.fuel_type_icon, "field 'fuelTypeIconView'");
    view = finder.findRequiredView(source, R.id.fuel_amount, "field 'fuelAmountView'");
    target.fuelAmountView = finder.castView(view, R.id.fuel_amount, "field 'fuelAmountView'");
    view = finder.findRequiredView(source, R.id.payment_type, "field 'paymentTypeView'");
    target.paymentTypeView = finder.castView(view, R.id.payment_type, "field 'paymentTypeView'");
    view = finder.findRequiredView(source, R.id.payment_value, "field 'paymentValueView'");
    target.paymentValueView = finder.castView(view, R.id.payment_value, "field 'paymentValueView'");
    view = finder.findRequiredView(source, R.id.dispensers_layout, "field 'dispensersLayout'");
    target.dispensersLayout = finder.castView(view, R.id.dispensers_layout, "field 'dispensersLayout'");
    view = finder.findRequiredView(source, R.id.progress_view, "field 'progressView'");
    target.progressView = view;
    // This single lookup serves both the orderBtn field and its click binding, which is why the
    // description mentions both.
    view = finder.findRequiredView(source, R.id.order_btn, "field 'orderBtn' and method 'onViewClick'");
    target.orderBtn = finder.castView(view, R.id.order_btn, "field 'orderBtn'");
    // ButterKnife's debouncing listener drops further taps until the current one has been handled,
    // then passes the view on.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onViewClick(p0);
        }
      });
    // Views bound only for clicks get no field, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.header_back_btn, "method 'onViewClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.gas_station_layout, "method 'onViewClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.qr_code_scan_btn, "method 'onViewClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.fuel_type_btn, "method 'onViewClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.fuel_amount_btn, "method 'onViewClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.payments_type_btn, "method 'onViewClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onViewClick(p0);
        }
      });
  }

  /**
   * Only the field references are cleared; the listeners stay on the views and are released along
   * with the view hierarchy.
   */
  @Override public void unbind(T target) {
    target.gasStationsMapView = null;
    target.locationText = null;
    target.progressBar = null;
    target.dispensersView = null;
    target.fuelTypeDefView = null;
    target.fuelTypeIconView = null;
    target.fuelAmountView = null;
    target.paymentTypeView = null;
    target.paymentValueView = null;
    target.dispensersLayout = null;
    target.progressView = null;
    target.orderBtn = null;
  }
}
