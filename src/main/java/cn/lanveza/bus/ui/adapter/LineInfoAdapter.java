/*
 * Binds each StationData to an item_station row with its index, name and bus mark, and passes the
 * tapped station to the listener.
 */
package cn.lanveza.bus.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanveza.bus.R;
import cn.lanveza.bus.model.StationData;
import cn.lanveza.bus.ui.base.BaseRecyclerAdapter;
import cn.lanveza.bus.ui.base.BaseRecyclerViewHolder;

import java.util.List;

/**
 * The stations of a line in order; a bus mark shows where S_num is -1.
 */
public class LineInfoAdapter extends BaseRecyclerAdapter<StationData> {
    OnItemClickListener listener;

    public LineInfoAdapter(List<StationData> items, OnItemClickListener listener) {
        super(items);
        this.listener = listener;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StationViewHolder(parent);
    }

    /**
     * Inner rather than static, so bind can reach the adapter's listener.
     */
    class StationViewHolder extends BaseRecyclerViewHolder<StationData> {
        StationViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_station);
        }

        /**
         * Rows are numbered from position plus one, so the first station shows 1.
         */
        @Override
        public void bind(final StationData data, int viewType, int position) {
            ((TextView) findView(R.id.stationIndexText)).setText(String.valueOf(position + 1));
            ((TextView) findView(R.id.stationNameText)).setText(data.getSName());
            // INVISIBLE rather than GONE keeps the mark's space, so rows stay aligned whether a
            // bus is there or not; e.g. S_num -999 hides it.
            findView(R.id.busMarkView).setVisibility(data.getS_num() == -1 ? View.VISIBLE : View.INVISIBLE);
            // Set again on every bind so a recycled row reports the station it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(data);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(StationData station);
    }
}
