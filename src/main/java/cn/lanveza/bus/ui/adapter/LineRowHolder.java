/*
 * Shared item_line row for the line lists; subclasses implement bind and call show with their own
 * model's fields.
 */
package cn.lanveza.bus.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanveza.bus.R;
import cn.lanveza.bus.ui.base.BaseRecyclerViewHolder;

/**
 * A line row: the line's name and its two terminals.
 */
abstract class LineRowHolder<M> extends BaseRecyclerViewHolder<M> {
    LineRowHolder(ViewGroup parent) {
        super(parent, R.layout.item_line);
    }

    /**
     * The terminals are joined by " - ", e.g. "A - B"; a null terminal prints as "null".
     */
    void show(String lineName, String upstreamStation, String downstreamStation, View.OnClickListener clickListener) {
        ((TextView) findView(R.id.lineNameText)).setText(lineName);
        ((TextView) findView(R.id.lineStationsText)).setText(upstreamStation + " - " + downstreamStation);
        itemView.setOnClickListener(clickListener);
    }
}
