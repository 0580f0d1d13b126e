/*
 * Binds a TransactionFragment to its inflated layout. bind looks up each required view by resource
 * id, casts it to the field's declared type where that is not plain View, and stores it on the
 * target. For the three product-type toggle buttons it also installs a checked-change listener
 * that forwards the new state to the matching handler on the target. unbind sets every view field
 * back to null and leaves the toggle listeners in place.
 */
package ua.lorroto.ui.transaction;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import ua.lorroto.R;
import ua.lorroto.ui.view.MyRecyclerView;

/**
 * Generic over T so any TransactionFragment subclass can be bound; fields are written directly,
 * which works because they are protected and this class is in the same package.
 */
public class TransactionFragment$$ViewBinder<T extends ua.lorroto.ui.transaction.TransactionFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is missing, and the quoted text
    // names the field in that failure.
    view = (View) finder.findRequiredView(source, R.id.sum_layout, "field 'sumLayout'");
    target.sumLayout = view;
    view = (View) finder.findRequiredView(source, R.id.sum_underline, "field 'sumUnderline'");
    target.sumUnderline = view;
    view = (View) finder.findRequiredView(source, R.id.sum_text_layout, "field 'sumTextLayout'");
    target.sumTextLayout = view;
    view = (View) finder.findRequiredView(source, R.id.increase_decrease_layout, "field 'increaseDecreaseLayout'");
    target.increaseDecreaseLayout = view;
    view = (View) finder.findRequiredView(source, R.id.increase, "field 'increaseView'");
    // castView checks the view against the field type, so a layout with a non-TextView under this
    // id fails here, not at first use.
    target.increaseView = (TextView) finder.castView(view, R.id.increase, "field 'increaseView'");
    view = (View) finder.findRequiredView(source, R.id.increase_title, "field 'increaseTitleView'");
    target.increaseTitleView = (TextView) finder.castView(view, R.id.increase_title, "field 'increaseTitleView'");
    view = (View) finder.findRequiredView(source, R.id.decrease, "field 'decreaseView'");
    target.decreaseView = (TextView) finder.castView(view, R.id.decrease, "field 'decreaseView'");
    view = (View) finder.findRequiredView(source, R.id.decrease_title, "field 'decreaseTitleView'");
    target.decreaseTitleView = (TextView) finder.castView(view, R.id.decrease_title, "field 'decreaseTitleView'");
    view = (View) finder.findRequiredView(source, R.id.transaction_data_list, "field 'recyclerView'");
    target.recyclerView = (MyRecyclerView) finder.castView(view, R.id.transaction_data_list, "field 'recyclerView'");
    view = (View) finder.findRequiredView(source, R.id.transaction_empty_view, "field 'emptyView'");
    target.emptyView = view;
    // One lookup serves both the field and the listener, hence the description naming both.
    view = (View) finder.findRequiredView(source, R.id.filter_fuel, "field 'filterFuelBtn' and method 'onFilterFuelBtnClick'");
    target.filterFuelBtn = (ToggleButton) finder.castView(view, R.id.filter_fuel, "field 'filterFuelBtn'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          // Only the checked flag is forwarded, so the handler also runs for programmatic
          // setChecked calls and cannot tell them from user taps.
          target.onFilterFuelBtnClick(p1);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.filter_goods, "field 'filterGoodsBtn' and method 'onFilterGoodsBtnClick'");
    target.filterGoodsBtn = (ToggleButton) finder.castView(view, R.id.filter_goods, "field 'filterGoodsBtn'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          target.onFilterGoodsBtnClick(p1);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.filter_checks, "field 'filterChecksBtn' and method 'onFilterChecksBtnClick'");
    target.filterChecksBtn = (ToggleButton) finder.castView(view, R.id.filter_checks, "field 'filterChecksBtn'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          target.onFilterChecksBtnClick(p1);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Once these are null the fragment no longer references the destroyed view tree.
    target.sumLayout = null;
    target.sumUnderline = null;
    target.sumTextLayout = null;
    target.increaseDecreaseLayout = null;
    target.increaseView = null;
    target.increaseTitleView = null;
    target.decreaseView = null;
    target.decreaseTitleView = null;
    target.recyclerView = null;
    target.emptyView = null;
    target.filterFuelBtn = null;
    target.filterGoodsBtn = null;
    target.filterChecksBtn = null;
  }
}
