/*
 * Binds FindGasStationFragment to its layout, using ButterKnife calls. It looks up the recycler,
 * empty and search views by id and assigns them to the fragment's fields. It routes clicks on the
 * back button to onViewClick through a debouncing listener. unbind clears the three view fields so
 * the fragment no longer holds the views.
 */
package ua.lorroto.ui.noncontact.gas.station;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ua.lorroto.R;
import ua.lorroto.ui.view.MyRecyclerView;

public class FindGasStationFragment$$ViewBinder<T extends FindGasStationFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description if the id is not present in the
    // layout.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.search_edit, "field 'searchEdit'");
    target.searchEdit = finder.castView(view, R.id.search_edit, "field 'searchEdit'");
    view = finder.findRequiredView(source, R.id.header_back_btn, "method 'onViewClick'");
    // DebouncingOnClickListener ignores a click that comes right after another one, so a double
    // tap does not go back twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
    target.emptyView = null;
    target.searchEdit = null;
  }
}
