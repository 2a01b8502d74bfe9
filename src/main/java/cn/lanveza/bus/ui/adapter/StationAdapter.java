/*
 * Adds nothing to BusLineAdapter: same rows and the same BusLineData click listener type.
 */
package cn.lanveza.bus.ui.adapter;

import cn.lanveza.bus.model.BusLineData;

import java.util.List;

/**
 * The lines that stop at a station: the same rows as the line search.
 */
public class StationAdapter extends BusLineAdapter {
    public StationAdapter(List<BusLineData> items, OnItemClickListener listener) {
        super(items, listener);
    }
}
