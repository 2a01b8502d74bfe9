/*
 * Holder base that binds ButterKnife fields against its item view. Subclasses fill the view in
 * bind, which the adapter calls with the item, view type and position for each row.
 */
package cn.lanveza.bus.ui.base;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public abstract class BaseRecyclerViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public BaseRecyclerViewHolder(ViewGroup parent, @LayoutRes int resId) {
        // Inflates against parent to get its layout params but does not attach, because
        // RecyclerView adds the item view itself.
        super(LayoutInflater.from(parent.getContext()).inflate(resId, parent, false));
        ButterKnife.bind(this, itemView);
    }

    public abstract void bind(M data, int viewType, int position);

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(@IdRes int id) {
        // The cast is unchecked, so a wrong T fails at the caller, and an id missing from this row
        // returns null.
        return (T) itemView.findViewById(id);
    }

    protected Context getContext() {
        return itemView.getContext();
    }
}
