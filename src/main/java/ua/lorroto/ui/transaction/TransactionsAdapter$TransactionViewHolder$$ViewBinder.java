/*
 * Attaches the seven views of a transaction row to the matching TransactionViewHolder fields by
 * resource id, and detaches them again. bind looks up each id in source through the finder, which
 * fails with the quoted field description if a view is absent, and casts the view to the field's
 * declared type. unbind nulls every field so the holder keeps no views.
 */
package ua.lorroto.ui.transaction;

import android.view.View;

import butterknife.ButterKnife;

import ua.lorroto.R;

public class TransactionsAdapter$TransactionViewHolder$$ViewBinder<T extends TransactionsAdapter.TransactionViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root_item_layout, "field 'rootItemLayout'");
    // This row's root is cast because the field is a LinearLayout, so a root_item_layout of
    // another view type fails here.
    target.rootItemLayout = finder.castView(view, R.id.root_item_layout, "field 'rootItemLayout'");
    view = finder.findRequiredView(source, R.id.sum_layout, "field 'sumLayout'");
    target.sumLayout = finder.castView(view, R.id.sum_layout, "field 'sumLayout'");
    view = finder.findRequiredView(source, R.id.description, "field 'descriptionData'");
    target.descriptionData = finder.castView(view, R.id.description, "field 'descriptionData'");
    view = finder.findRequiredView(source, R.id.date, "field 'dateData'");
    target.dateData = finder.castView(view, R.id.date, "field 'dateData'");
    view = finder.findRequiredView(source, R.id.sum, "field 'sumData'");
    target.sumData = finder.castView(view, R.id.sum, "field 'sumData'");
    view = finder.findRequiredView(source, R.id.bonus, "field 'bonusData'");
    target.bonusData = finder.castView(view, R.id.bonus, "field 'bonusData'");
    view = finder.findRequiredView(source, R.id.bonus_title, "field 'bonusTitle'");
    // The cast target is CustomFontTextView, the declared type of bonusTitle.
    target.bonusTitle = finder.castView(view, R.id.bonus_title, "field 'bonusTitle'");
  }

  @Override
  public void unbind(T target) {
    target.rootItemLayout = null;
    target.sumLayout = null;
    target.descriptionData = null;
    target.dateData = null;
    target.sumData = null;
    target.bonusData = null;
    target.bonusTitle = null;
  }
}
