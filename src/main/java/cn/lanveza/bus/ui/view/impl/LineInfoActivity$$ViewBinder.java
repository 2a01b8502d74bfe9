/*
 * Connects LineInfoActivity's view fields and click handlers to its layout, and undoes both on
 * unbind. bind looks up the pager, the two direction buttons and the title by id. It then attaches
 * debounced listeners that call the target's upstream, downstream, back and share handlers. The
 * back and share views get a listener but no field. The returned InnerUnbinder keeps the four
 * clicked views to detach their listeners and nulls the target fields, and it works once only.
 */
package cn.lanveza.bus.ui.view.impl;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.lanveza.bus.R;

public class LineInfoActivity$$ViewBinder<T extends LineInfoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    LineInfoActivity$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    target.lineInfoViewPager = finder.castView(finder.findRequiredView(source, R.id.lineInfoViewPager, "field 'lineInfoViewPager'"), R.id.lineInfoViewPager, "field 'lineInfoViewPager'");
    View view = finder.findRequiredView(source, R.id.upstreamBtn, "field 'upstreamBtn' and method 'onUpstreamClick'");
    target.upstreamBtn = finder.castView(view, R.id.upstreamBtn, "field 'upstreamBtn'");
    // Views that get a click listener are kept here so releaseViews can remove those listeners.
    unbinder.upstreamView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap calls onUpstreamClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUpstreamClick();
      }
    });
    // The same local is reused for each lookup; the unbinder field, not this variable, keeps each
    // view for later.
    view = finder.findRequiredView(source, R.id.downstreamBtn, "field 'downstreamBtn' and method 'onDownstreamClick'");
    target.downstreamBtn = finder.castView(view, R.id.downstreamBtn, "field 'downstreamBtn'");
    unbinder.downstreamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDownstreamClick();
      }
    });
    target.titleTextView = finder.castView(finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'"), R.id.titleTextView, "field 'titleTextView'");
    // backBtn has no matching field, so the view is kept only in the unbinder, where its listener
    // can be removed.
    view = finder.findRequiredView(source, R.id.backBtn, "method 'onBackClick'");
    unbinder.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.shareBtn, "method 'onShareClick'");
    unbinder.shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick();
      }
    });
    return unbinder;
  }

  protected LineInfoActivity$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new LineInfoActivity$$ViewBinder.InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends LineInfoActivity> implements Unbinder {
    private T target;

    View upstreamView;

    View downstreamView;

    View backView;

    View shareView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the already-unbound flag: it is null only after a completed unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }

    protected void releaseViews(T target) {
      target.lineInfoViewPager = null;
      // Each listener holds the target, so removing the listeners as well as clearing the fields
      // stops the views from keeping the activity reachable.
      upstreamView.setOnClickListener(null);
      target.upstreamBtn = null;
      downstreamView.setOnClickListener(null);
      target.downstreamBtn = null;
      target.titleTextView = null;
      backView.setOnClickListener(null);
      shareView.setOnClickListener(null);
    }
  }
}
