/*
 * Wires an UpdateDialog's five view fields to views found by id in the bound source, and returns
 * an unbinder that clears them. bind looks up each view through the finder, casts it and stores it
 * on the dialog. The returned InnerUnbinder keeps the dialog until unbind is called once, then
 * nulls those same five fields.
 */
package cn.lanveza.bus.ui.widget;

import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.lanveza.bus.R;

public class UpdateDialog$$ViewBinder<T extends UpdateDialog> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // Each lookup is required: the finder fails when the source has no view with that id, and
        // the quoted field name describes the missing binding.
        target.updateTitleView = finder.castView(finder.findRequiredView
                (source, R.id.updateTitleView, "field 'updateTitleView'"), R.id
                .updateTitleView, "field 'updateTitleView'");
        target.updateContentView = finder.castView(finder.findRequiredView
                (source, R.id.updateContentView, "field 'updateContentView'"), R.id
                .updateContentView, "field 'updateContentView'");
        target.updateCancelBtn = finder.castView(finder.findRequiredView
                (source, R.id.updateCancelBtn, "field 'updateCancelBtn'"), R.id
                .updateCancelBtn, "field 'updateCancelBtn'");
        target.updateOkBtn = finder.castView(finder.findRequiredView
                (source, R.id.updateOkBtn, "field 'updateOkBtn'"), R.id.updateOkBtn,
                "field 'updateOkBtn'");
        target.updateErrorView = finder.castView(finder.findRequiredView
                (source, R.id.updateErrorView, "field 'updateErrorView'"), R.id
                .updateErrorView, "field 'updateErrorView'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends UpdateDialog> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind call throws, because target is cleared after the first one.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            releaseViews(target);
            target = null;
        }

        /**
         * Must null the same fields that bind assigns, so a field added there belongs here too.
         */
        protected void releaseViews(T target) {
            target.updateTitleView = null;
            target.updateContentView = null;
            target.updateCancelBtn = null;
            target.updateOkBtn = null;
            target.updateErrorView = null;
        }
    }
}
