/*
 * Binds the check screen's loader view and item list from the source by id, casting the list to
 * ListView; findRequiredView fails if either is missing. unbind clears both references.
 */
package ua.lorroto.ui.check;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import ua.lorroto.R;

public class CheckFragment$$ViewBinder<T extends ua.lorroto.ui.check.CheckFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loader_view, "field 'loaderView'");
    target.loaderView = view;
    view = finder.findRequiredView(source, R.id.check_items_list, "field 'checkItemsList'");
    target.checkItemsList = (ListView) finder.castView(view, R.id.check_items_list, "field 'checkItemsList'");
  }

  @Override public void unbind(T target) {
    target.loaderView = null;
    target.checkItemsList = null;
  }
}
