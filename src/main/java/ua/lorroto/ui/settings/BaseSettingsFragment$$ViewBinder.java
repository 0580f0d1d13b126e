/*
 * Wires the settings screen's layout to BaseSettingsFragment: bind looks up four required views in
 * source, stores the two tab buttons in the target's fields, and gives each of the four views a
 * debouncing click listener that forwards the clicked view to onViewClick. unbind nulls only the
 * two stored button fields.
 */
package ua.lorroto.ui.settings;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ua.lorroto.R;

public class BaseSettingsFragment$$ViewBinder<T extends BaseSettingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description when the id is absent from source, so every one
    // of these four ids must exist in the layout.
    view = finder.findRequiredView(source, R.id.card_settings_btn, "field 'cardSettingsBtn' and method 'onViewClick'");
    // castView checks the view against the Button field type and reuses the description if it does
    // not match.
    target.cardSettingsBtn = finder.castView(view, R.id.card_settings_btn, "field 'cardSettingsBtn'");
    // The debouncing listener passes the click on to the target's single onViewClick, which tells
    // the buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.common_settings_btn, "field 'commonSettingsBtn' and method 'onViewClick'");
    target.commonSettingsBtn = finder.castView(view, R.id.common_settings_btn, "field 'commonSettingsBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The back and logout views are looked up only to attach listeners; no field keeps them, so
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.header_back_btn, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.logout_btn, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.cardSettingsBtn = null;
    target.commonSettingsBtn = null;
  }
}
