/*
 * Lists the bus lines that stop at one station. attachView reads the station code and the title
 * from the host activity's intent extras "scode" and "station_name", and loadData then finds every
 * StationData row with that SCode, collects their line ids and loads the lines whose upstream or
 * downstream id is among them, ordered by sort. Selecting a line asks the view to open the station
 * screen with it as the "lineData" extra.
 */
package cn.lanveza.bus.ui.presenter.impl;

import android.content.Intent;

import cn.lanveza.bus.model.BusLineData;
import cn.lanveza.bus.model.StationData;
import cn.lanveza.bus.ui.adapter.StationAdapter;
import cn.lanveza.bus.ui.base.Presenter;
import cn.lanveza.bus.ui.presenter.IStationPresenter;
import cn.lanveza.bus.ui.view.IStationView;
import cn.lanveza.data.request.impl.db.DatabaseManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class StationPresenter extends Presenter<IStationView> implements StationAdapter.OnItemClickListener, IStationPresenter<IStationView> {
    StationAdapter adapter;
    List<BusLineData> lines = new ArrayList<>();
    /**
     * Overwritten in attachView by the "scode" extra, which is null when the intent lacks it;
     * loadLines depends on attachView having run first.
     */
    String stationCode = "";

    @Override
    public void attachView(IStationView view) {
        super.attachView(view);
        adapter = new StationAdapter(lines, this);
        view.setAdapter(adapter);

        stationCode = view.getHostActivity().getIntent().getStringExtra("scode");
        view.setTitle(view.getHostActivity().getIntent().getStringExtra("station_name"));
    }

    private void loadLines() {
        try {
            List<StationData> stations = DatabaseManager.getInstance().getDao(StationData.class).queryBuilder().where().eq("SCode", stationCode).query();
            List<String> ids = new ArrayList<>();
            for (StationData station : stations) {
                ids.add(station.getLineId());
            }

            // With no matching stations the line query is skipped and the list keeps its earlier
            // contents, though the adapter is still notified.
            if (!ids.isEmpty()) {
                // A line matches if either direction's id belongs to this station; it is still one
                // row, so it appears once even when both ids match.
                List<BusLineData> data = DatabaseManager.getInstance().getDao(BusLineData.class).queryBuilder().orderBy("sort", true).where().in("upstreamId", ids).or().in("downstreamId", ids).query();
                if (data != null) {
                    lines.clear();
                    lines.addAll(data);
                }
            }

            adapter.notifyDataSetChanged();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadData() {
        loadLines();
    }

    @Override
    public void onItemClick(BusLineData data) {
        Intent stationActivity = new Intent();
        stationActivity.putExtra("lineData", data);
        view.openStationActivity(stationActivity);
    }
}
