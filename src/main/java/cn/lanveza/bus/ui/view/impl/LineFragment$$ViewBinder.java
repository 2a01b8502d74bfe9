/*
 * Sets LineFragment's five view fields from the inflated layout and clears them again on unbind.
 * bind looks up each view by id, casts it to the field's type and stores it on the target. It then
 * returns an InnerUnbinder that holds the target, and unbind nulls the same fields. Bind must run
 * before the fragment touches these fields, and unbind may be called only once.
 */
package cn.lanveza.bus.ui.view.impl;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.lanveza.bus.R;

public class LineFragment$$ViewBinder<T extends LineFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Created before the lookups so it can be returned once every field is set.
    LineFragment$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    // findRequiredView throws with the quoted description when the id is absent from the layout,
    // so one missing view aborts the whole bind.
    target.lineInfoTitleView = finder.castView(finder.findRequiredView(source, R.id.lineInfoTitleView, "field 'lineInfoTitleView'"), R.id.lineInfoTitleView, "field 'lineInfoTitleView'");
    target.lineInfoListView = finder.castView(finder.findRequiredView(source, R.id.lineInfoListView, "field 'lineInfoListView'"), R.id.lineInfoListView, "field 'lineInfoListView'");
    target.refreshLayout = finder.castView(finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'"), R.id.refreshLayout, "field 'refreshLayout'");
    target.lineInfoTimeView = finder.castView(finder.findRequiredView(source, R.id.lineInfoTimeView, "field 'lineInfoTimeView'"), R.id.lineInfoTimeView, "field 'lineInfoTimeView'");
    target.lineInfoTicketView = finder.castView(finder.findRequiredView(source, R.id.lineInfoTicketView, "field 'lineInfoTicketView'"), R.id.lineInfoTicketView, "field 'lineInfoTicketView'");
    return unbinder;
  }

  protected LineFragment$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new LineFragment$$ViewBinder.InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends LineFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Nulling target after release makes a second unbind fail here rather than run twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      releaseViews(target);
      target = null;
    }

    protected void releaseViews(T target) {
      target.lineInfoTitleView = null;
      target.lineInfoListView = null;
      target.refreshLayout = null;
      target.lineInfoTimeView = null;
      target.lineInfoTicketView = null;
    }
  }
}
