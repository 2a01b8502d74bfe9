/*
 * Wires SearchActivity's layout to its fields and click handlers. bind stores four views in the
 * target's fields. It also attaches debounced listeners: the close button calls clearSearchContent
 * and the cancel button calls cancel. The returned InnerUnbinder keeps both clickable views, so
 * unbind can detach their listeners, clear the fields, and refuse a second call.
 */
package cn.lanveza.bus.ui.view.impl;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.lanveza.bus.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ViewBinder<T> {


  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.searchResultListView, "field 'searchResultListView'");
    target.searchResultListView = finder.castView(view, R.id.searchResultListView, "field 'searchResultListView'");
    view = finder.findRequiredView(source, R.id.searchContentView, "field 'searchContentView'");
    target.searchContentView = finder.castView(view, R.id.searchContentView, "field 'searchContentView'");
    // This one view is both a field and a click target, so it is stored on the target and on the
    // unbinder.
    view = finder.findRequiredView(source, R.id.closeBtn, "field 'closeBtn' and method 'clearSearchContent'");
    target.closeBtn = view;
    unbinder.closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearSearchContent();
      }
    });
    // The cancel button has no field on the activity, so the unbinder holds the only reference
    // used to release it.
    view = finder.findRequiredView(source, R.id.cancelBtn, "method 'cancel'");
    unbinder.cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends SearchActivity> implements Unbinder {
    private T target;

    View cancelButton;

    View closeButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A repeated unbind throws instead of touching fields that are already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }

    protected void releaseViews(T target) {
      target.emptyView = null;
      target.searchResultListView = null;
      target.searchContentView = null;
      // The listener is removed through the unbinder's own reference, before the target's field is
      // cleared.
      closeButton.setOnClickListener(null);
      target.closeBtn = null;

      cancelButton.setOnClickListener(null);
    }
  }
}
