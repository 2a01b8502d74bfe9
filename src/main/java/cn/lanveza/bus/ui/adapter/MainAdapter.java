/*
 * Lists BusLineHistory entries in the same row as the line search and hands the tapped entry to
 * the listener.
 */
package cn.lanveza.bus.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import cn.lanveza.bus.model.BusLineHistory;
import cn.lanveza.bus.ui.base.BaseRecyclerAdapter;
import cn.lanveza.bus.ui.base.BaseRecyclerViewHolder;

import java.util.List;

/**
 * 历史记录列表
 */
public class MainAdapter extends BaseRecyclerAdapter<BusLineHistory> {
    OnItemClickListener listener;

    public MainAdapter(List<BusLineHistory> items, OnItemClickListener listener) {
        super(items);
        this.listener = listener;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Name and terminals come from the history entry itself; the click listener is set again
        // on every bind, so a reused row reports its current entry.
        return new LineRowHolder<BusLineHistory>(parent) {
            @Override
            public void bind(final BusLineHistory data, int viewType, int position) {
                show(data.getLineName(), data.getUpstreamStation(), data.getDownstreamStation(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(data);
                    }
                });
            }
        };
    }

    public interface OnItemClickListener {
        void onItemClick(BusLineHistory data);
    }
}
