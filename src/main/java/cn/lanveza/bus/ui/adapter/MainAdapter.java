package cn.lanveza.bus.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanveza.bus.R;
import cn.lanveza.bus.model.BusLineHistory;
import cn.lanveza.bus.ui.base.BaseRecyclerAdapter;
import cn.lanveza.bus.ui.base.BaseRecyclerViewHolder;

import java.util.List;

/**
 * 历史记录列表: one row a recently opened line.
 */
public class MainAdapter extends BaseRecyclerAdapter<BusLineHistory> {
    OnItemClickListener listener;

    public MainAdapter(List<BusLineHistory> items, OnItemClickListener listener) {
        super(items);
        this.listener = listener;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(parent);
    }

    class HistoryViewHolder extends BaseRecyclerViewHolder<BusLineHistory> {
        HistoryViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_line);
        }

        @Override
        public void bind(final BusLineHistory data, int viewType, int position) {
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
        void onItemClick(BusLineHistory data);
    }
}
