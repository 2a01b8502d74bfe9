/*
 * Adapter over a list of items that passes each position's item, view type and index to the
 * holder's bind, leaving holder creation to subclasses.
 */
package cn.lanveza.bus.ui.base;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView Adapter基类
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    protected List<T> items;

    public BaseRecyclerAdapter(List<T> items) {
        // A null list becomes an empty one so getItemCount returns 0. A given list is kept by
        // reference, so the caller's later changes appear after a notify call.
        this.items = items == null ? new ArrayList<T>() : items;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        holder.bind(getItem(position), getItemViewType(position), position);
    }

    protected T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
