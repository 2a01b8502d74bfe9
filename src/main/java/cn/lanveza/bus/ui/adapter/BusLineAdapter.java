/*
 * Shows lines in LineRowHolder rows: each bind fills the row with the line name and both terminals
 * and wires a click that hands that row's BusLineData to the listener.
 */
package cn.lanveza.bus.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import cn.lanveza.bus.model.BusLineData;
import cn.lanveza.bus.ui.base.BaseRecyclerAdapter;
import cn.lanveza.bus.ui.base.BaseRecyclerViewHolder;

import java.util.List;

/**
 * 线路列表
 */
public class BusLineAdapter extends BaseRecyclerAdapter<BusLineData> {
    OnItemClickListener listener;

    public BusLineAdapter(List<BusLineData> items, OnItemClickListener listener) {
        super(items);
        this.listener = listener;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The click listener is replaced on every bind, so a recycled row reports the item it
        // shows now, not the one it first showed.
        return new LineRowHolder<BusLineData>(parent) {
            @Override
            public void bind(final BusLineData data, int viewType, int position) {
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
        void onItemClick(BusLineData data);
    }
}
