/*
 * Keeps a RecyclerView and its empty placeholder in step: on each full data change of the adapter
 * it shows the placeholder when the adapter has no items and shows the list otherwise.
 */
package cn.lanveza.bus.ui.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EmptyDataObserver extends RecyclerView.AdapterDataObserver {
    View emptyView;
    RecyclerView recyclerView;

    public EmptyDataObserver(RecyclerView recyclerView, View emptyView) {
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
    }

    @Override public void onChanged() {
        if (emptyView != null && recyclerView != null) {
            RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
            if (adapter != null) {
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    setRecyclerVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    setRecyclerVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setRecyclerVisibility(int visibility) {
        // Showing is always applied, but the list is hidden only when it has no child views; with
        // a count of 0 and 3 children still laid out, the list stays visible under the shown
        // placeholder.
        if (visibility != View.GONE || recyclerView.getChildCount() == 0) {
            recyclerView.setVisibility(visibility);
        }
    }
}
