/*
 * Connects a FuelAmountFragment to its views, for ButterKnife to call with the fragment and a
 * source to search. bind looks up each id under source and stores nine views in the fragment's
 * fields. It sends touches on the three tab views to onViewTouch, and clicks on the back button
 * and the three OK buttons to onViewClick. unbind clears those nine fields again, so bind must
 * have run before the fragment reads any of them.
 */
package ua.lorroto.ui.noncontact;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ua.lorroto.R;

public class FuelAmountFragment$$ViewBinder<T extends FuelAmountFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each setOnTouchListener or setOnClickListener acts
    // on the view found just before it and must stay right after its own findRequiredView.
    View view;
    // findRequiredView fails with an error that carries the quoted description when the id is
    // absent under source; castView then casts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.header_title, "field 'headerTitleView'");
    target.headerTitleView = finder.castView(view, R.id.header_title, "field 'headerTitleView'");
    view = finder.findRequiredView(source, R.id.sum_tab, "field 'sumTab' and method 'onViewTouch'");
    target.sumTab = finder.castView(view, R.id.sum_tab, "field 'sumTab'");
    // The listener returns whatever onViewTouch returns: true consumes the event, and false lets
    // the tab view's own touch handling run.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(
          View p0,
          MotionEvent p1
      ) {
        return target.onViewTouch(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.amount_tab, "field 'amountTab' and method 'onViewTouch'");
    target.amountTab = finder.castView(view, R.id.amount_tab, "field 'amountTab'");
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(
          View p0,
          MotionEvent p1
      ) {
        return target.onViewTouch(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.full_tank_tab, "field 'fullTankTab' and method 'onViewTouch'");
    target.fullTankTab = finder.castView(view, R.id.full_tank_tab, "field 'fullTankTab'");
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(
          View p0,
          MotionEvent p1
      ) {
        return target.onViewTouch(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.sum_layout, "field 'sumLayout'");
    target.sumLayout = finder.castView(view, R.id.sum_layout, "field 'sumLayout'");
    view = finder.findRequiredView(source, R.id.amount_layout, "field 'amountLayout'");
    target.amountLayout = finder.castView(view, R.id.amount_layout, "field 'amountLayout'");
    view = finder.findRequiredView(source, R.id.full_tank_layout, "field 'fullTankLayout'");
    target.fullTankLayout = finder.castView(view, R.id.full_tank_layout, "field 'fullTankLayout'");
    view = finder.findRequiredView(source, R.id.sum_value, "field 'sumValueView'");
    target.sumValueView = finder.castView(view, R.id.sum_value, "field 'sumValueView'");
    view = finder.findRequiredView(source, R.id.amount_value, "field 'amountValueView'");
    target.amountValueView = finder.castView(view, R.id.amount_value, "field 'amountValueView'");
    // The back button and the three OK buttons are bound by method only, so no fragment field
    // holds them and unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.header_back_btn, "method 'onViewClick'");
    // DebouncingOnClickListener drops a click that follows another too closely and passes the rest
    // to doClick, which hands the view to onViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0
      ) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sum_ok, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0
      ) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.full_tank_ok, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0
      ) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.amount_ok, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View p0
      ) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.headerTitleView = null;
    target.sumTab = null;
    target.amountTab = null;
    target.fullTankTab = null;
    target.sumLayout = null;
    target.amountLayout = null;
    target.fullTankLayout = null;
    target.sumValueView = null;
    target.amountValueView = null;
  }
}
