/*
 * Searches locally stored bus lines and shows them through an adapter that shares the lines list.
 * An empty keyword clears the list, a keyword starting with '*' lists the lines named in
 * lineNames, and any other keyword matches line names that contain it, with both queries ordered
 * by sort. Picking a line stores it as a history entry, which MainPresenter later reads back, then
 * asks the view to open the station screen with the line as the "lineData" extra.
 */
package cn.lanveza.bus.ui.presenter.impl;

import android.content.Intent;
import android.text.TextUtils;

import cn.lanveza.bus.model.BusLineData;
import cn.lanveza.bus.model.BusLineHistory;
import cn.lanveza.bus.ui.adapter.BusLineAdapter;
import cn.lanveza.bus.ui.base.Presenter;
import cn.lanveza.bus.ui.presenter.ISearchPresenter;
import cn.lanveza.bus.ui.view.ISearchView;
import cn.lanveza.data.request.impl.db.DatabaseManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SearchPresenter extends Presenter<ISearchView> implements BusLineAdapter.OnItemClickListener, ISearchPresenter<ISearchView> {
    BusLineAdapter adapter;
    /**
     * Exact names for the '*' query; a stored lineName that differs in any character is not
     * listed.
     */
    final String lineNames[] = new String[]{"j01路", "j02路", "k101路", "k12路", "k333路", "k6路", "w01路", "w02路", "w03路",
            "旅游观光专线路", "松下七堡线路", "松下大泽线路", "松下天马线路", "松下新雅线路", "松下永安线路", "松下镇府线路", "棠下1路", "棠下2路", "棠下3路"};
    List<BusLineData> lines = new ArrayList<>();

    @Override
    public void attachView(ISearchView view) {
        super.attachView(view);
        adapter = new BusLineAdapter(lines, this);
        view.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void search(String keyword) {
        // Null or empty text empties the list without touching the database.
        if (TextUtils.isEmpty(keyword)) {
            lines.clear();
            adapter.notifyDataSetChanged();
        } else {
            try {
                List data = null;
                // a leading '*' lists the predefined lines
                if (keyword.startsWith("*")) {
                    List<String> names = new ArrayList<>();
                    for (String lineName : lineNames) {
                        names.add(lineName);
                    }

                    // Everything after the '*' is ignored; the IN list holds all nineteen names.
                    data = DatabaseManager.getInstance().getDao(BusLineData.class).queryBuilder().orderBy("sort", true).where().in("lineName", names).query();
                } else {
                    // Example: "k1" becomes "%k1%", which matches "k101路" and "k12路"; a '%' or '_'
                    // typed by the user also acts as a wildcard.
                    keyword = "%" + keyword + "%";
                    data = DatabaseManager.getInstance().getDao(BusLineData.class).queryBuilder().orderBy("sort", true).where().like("lineName", keyword).query();
                }

                // A null result keeps the previous matches on screen.
                if (data != null) {
                    lines.clear();
                    lines.addAll(data);
                }

                adapter.notifyDataSetChanged();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(BusLineData data) {
        Intent stationActivity = new Intent();
        stationActivity.putExtra("lineData", data);
        // History is written before the screen opens; a failed write is only printed and the
        // screen still opens.
        saveHistory(data);
        view.openStationActivity(stationActivity);
    }

    private void saveHistory(BusLineData data) {
        BusLineHistory history = BusLineHistory.createByBusLineData(data);
        try {
            DatabaseManager.getInstance().getDao(BusLineHistory.class).createOrUpdate(history);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
