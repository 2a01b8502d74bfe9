package cn.lanveza.bus.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanveza.bus.R;
import cn.lanveza.bus.model.BusLineData;
import cn.lanveza.bus.ui.base.BaseRecyclerAdapter;
import cn.lanveza.bus.ui.base.BaseRecyclerViewHolder;

import java.util.List;

/**
 * 线路列表: one row a line, its name and its two terminals.
 */
public class BusLineAdapter extends BaseRecyclerAdapter<BusLineData> {
    OnItemClickListener listener;

    public BusLineAdapter(List<BusLineData> items, OnItemClickListener listener) {
        super(items);
        this.listener = listener;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LineViewHolder(parent);
    }

    class LineViewHolder extends BaseRecyclerViewHolder<BusLineData> {
        LineViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_line);
        }

        @Override
        public void bind(final BusLineData data, int viewType, int position) {
            ((TextView) findView(R.id.lineNameText)).setText(data.getLineName());
            ((TextView) findView(R.id.lineStationsText)).setText(data.getUpstreamStation() + " - " + data.getDownstreamStation());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(data);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BusLineData data);
    }
}
