/*
 * Wires MainActivity's layout to its fields and click handlers, and later undoes that wiring. bind
 * looks up each required view in source and stores five of them in the target's fields. It also
 * gives the feedback and search buttons debounced click listeners that call the target's methods.
 * It returns an InnerUnbinder that keeps both buttons, since the activity has no fields for them.
 * unbind on that object clears the fields and listeners, and works only once.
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
public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {


  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created first so each button view can be recorded on it as soon as it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.historyListView, "field 'historyListView'");
    target.historyListView = finder.castView(view, R.id.historyListView, "field 'historyListView'");
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.versionTextView, "field 'versionTextView'");
    target.versionTextView = finder.castView(view, R.id.versionTextView, "field 'versionTextView'");
    view = finder.findRequiredView(source, R.id.redPoint, "field 'redPoint'");
    target.redPoint = view;
    view = finder.findRequiredView(source, R.id.adView, "field 'adView'");
    target.adView = finder.castView(view, R.id.adView, "field 'adView'");
    // The description text is used only in the error Butter Knife raises when this id is missing
    // from source.
    view = finder.findRequiredView(source, R.id.feedBackBtn, "method 'feedbackClick'");
    unbinder.feedBackButton = view;
    // Butter Knife's debounced listener ignores further clicks on any such view until the main
    // thread runs its next posted task, so a fast double tap calls feedbackClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.feedbackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.searchBtn, "method 'searchClick'");
    unbinder.searchButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.searchClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MainActivity> implements Unbinder {
    private T target;

    View searchButton;

    View feedBackButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind finds target already null and throws rather than clearing fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }

    /**
     * Button views come from this unbinder, not from the target, so their listeners can be removed
     * even though MainActivity stores no reference to them.
     */
    protected void releaseViews(T target) {
      target.historyListView = null;
      target.emptyView = null;
      target.versionTextView = null;
      target.redPoint = null;
      target.adView = null;

      feedBackButton.setOnClickListener(null);
      searchButton.setOnClickListener(null);
    }
  }
}
