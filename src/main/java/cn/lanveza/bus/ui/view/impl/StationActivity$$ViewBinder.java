/*
 * Connects a StationActivity to its layout: bind finds the list, empty view, title text and ad
 * view in the given source and stores them in the activity's fields, then wires the back button to
 * onBackClick. The returned InnerUnbinder keeps the activity and the back button, so unbind can
 * later clear those fields and remove the click listener; unbind may be called only once.
 */
package cn.lanveza.bus.ui.view.impl;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.lanveza.bus.R;

import com.google.android.gms.ads.AdView;

public class StationActivity$$ViewBinder<T extends StationActivity> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // Each lookup is required: findRequiredView fails with the quoted description if the id is
        // missing, and castView converts the found view to the field's declared type.
        target.lineListView = finder.castView(finder.findRequiredView(source, R.id.lineListView, "field 'lineListView'"), R.id.lineListView, "field 'lineListView'");
        target.emptyView = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
        target.titleTextView = finder.castView(finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'"), R.id.titleTextView, "field 'titleTextView'");
        target.adView = finder.castView(finder.findRequiredView(source, R.id.adView, "field 'adView'"), R.id.adView, "field 'adView'");
        // The back button is held on the unbinder rather than the activity, because only
        // releaseViews needs it, to drop the listener.
        unbinder.backButton = finder.findRequiredView(source, R.id.backBtn, "method 'onBackClick'");
        unbinder.backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.onBackClick();
            }
        });
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends StationActivity> implements Unbinder {
        private T target;

        View backButton;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // A second unbind call fails here, because the first one set target to null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            releaseViews(target);
            target = null;
        }

        protected void releaseViews(T target) {
            target.lineListView = null;
            target.emptyView = null;
            target.titleTextView = null;
            target.adView = null;

            backButton.setOnClickListener(null);
        }
    }
}
