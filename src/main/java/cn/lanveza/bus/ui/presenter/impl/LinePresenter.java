/*
 * Drives one direction of a bus line. attachView picks the direction by comparing the view's line
 * id with the upstream id in the intent's BusLineData, then fills in the title, timetable and
 * fare. It then shows stations from the local database and asks the server which stations have a
 * bus. The stations list is the same instance the adapter displays, so it is changed in place and
 * followed by notifyDataSetChanged. Arrival results are kept in each station's S_num field, where
 * -1 marks a station with a bus, and loadData repeats only the arrival request.
 */
package cn.lanveza.bus.ui.presenter.impl;

import android.content.Intent;
import android.text.TextUtils;

import cn.lanveza.bus.R;
import cn.lanveza.bus.model.BusLineData;
import cn.lanveza.bus.model.LineInfo;
import cn.lanveza.bus.model.StationData;
import cn.lanveza.bus.model.request.ArriveRequestBuilder;
import cn.lanveza.bus.model.request.LineInfoRequestBuilder;
import cn.lanveza.bus.ui.adapter.LineInfoAdapter;
import cn.lanveza.bus.ui.base.Presenter;
import cn.lanveza.bus.ui.presenter.ILinePresenter;
import cn.lanveza.bus.ui.view.ILineView;
import cn.lanveza.data.request.RequestCallback;
import cn.lanveza.data.request.impl.db.DatabaseManager;

import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 线路详情
 */
public class LinePresenter extends Presenter<ILineView> implements ILinePresenter<ILineView>,LineInfoAdapter.OnItemClickListener {

    LineInfoAdapter adapter;
    /**
     * Filled by loadStations and marked by the arrival callbacks, but never reassigned, so the
     * adapter built on it stays in sync.
     */
    List<StationData> stations = new ArrayList<>();

    String lineId;
    /**
     * "1" for the upstream direction and "2" otherwise; it is sent with shortName in the arrival
     * request.
     */
    String direction;
    String shortName;

    @Override
    public void attachView(ILineView view) {
        super.attachView(view);
        lineId = view.getLineId();
        if (TextUtils.isEmpty(lineId)) {
            // With no line id, no adapter is set and no request starts.
            return; // 不知道需要显示的线路

        }
        BusLineData lineData = (BusLineData) view.getHostActivity().getIntent().getSerializableExtra("lineData");
        shortName = lineData.getShortName();
        String lineTitle, time;
        // Any id other than the upstream one is treated as downstream. For example, upstreamId 12
        // with lineId "12" gives the title "A → B" (upstream station first) and direction "1".
        if (lineId.equals(String.valueOf(lineData.getUpstreamId()))) { // 上行
            lineTitle = lineData.getUpstreamStation() + " → " + lineData.getDownstreamStation();
            time = lineData.getUpstreamTime();
            direction = "1";

        } else { // 下行
            lineTitle = lineData.getDownstreamStation() + " → " + lineData.getUpstreamStation();
            time = lineData.getDownstreamTime();
            direction = "2";

        }
        view.setTitle(lineTitle);
        view.setTime(String.format(view.getHostActivity().getString(R.string.line_time), time, lineData.getInterval()));
        view.setTicket(String.format(view.getHostActivity().getString(R.string.ticket_info), lineData.getTicketSystem(), lineData.getPrice()));

        adapter = new LineInfoAdapter(stations, this);
        view.setAdapter(adapter);

        // The indicator is hidden by loadStations only if rows were found, and by the arrival
        // request whether it succeeds or fails.
        view.showRefreshing();
        // Stations load first because the arrival callback only marks stations already in the
        // list. loadStations fills the list within this call.
        loadStations(lineId);
        loadArrival(shortName, direction);
    }

    private void loadStations(String lineId) {
        try {
            @SuppressWarnings("unchecked")
            List<StationData> stationData = DatabaseManager.getInstance().getDao(StationData.class).queryBuilder().orderBy("sort", true).where().eq("lineId", lineId).query();
            // If no rows are found, the list stays empty and the indicator stays up until the
            // arrival request ends.
            if (stationData != null && stationData.size() > 0) {
                stations.addAll(stationData);
                adapter.notifyDataSetChanged();
                view.hideRefreshing();
            }

        } catch (SQLException e) {
            // A database error is only printed, and the list stays empty.
            e.printStackTrace();
        }
    }

    /**
     * With error code 0, fills an empty list from the response's stand info; otherwise it copies
     * the bus position fields onto stations that match by SGuid. If no station is left marked -1,
     * it falls back to loadArrival, which also refreshes the view, as it does on error.
     */
    private void loadLineInfo(String shortName, String lineId, final String direction) {
        LineInfoRequestBuilder builder = new LineInfoRequestBuilder(shortName);
        builder.build().request(LineInfo.class, new RequestCallback<LineInfo>() {
            @Override
            public void onSuccess(LineInfo response, String jsonData, String errorMessage, boolean fromCache) {
                if (response.getErrorCode() == 0) {
                    if (stations.isEmpty()) {
                        stations.addAll(response.getData().getStandInfo());

                    } else {
                        // 只需更新公交位置信息
                        List<StationData> busInfos = response.getData().getStandInfo();
                        for (int i = 0; i < stations.size(); i++) {
                            StationData oldStation = stations.get(i);
                            for (int j = 0; j < busInfos.size(); j++) {
                                StationData newStation = busInfos.get(j);
                                if (oldStation.getSGuid().equals(newStation.getSGuid())) {
                                    oldStation.setBusInfo(newStation.getBusInfo());
                                    oldStation.setInTime(newStation.getInTime());
                                    oldStation.setOutTime(newStation.getOutTime());
                                    oldStation.setIs_vicinity(newStation.getIs_vicinity());
                                    oldStation.setS_num(newStation.getS_num());
                                    oldStation.setS_num_str(newStation.getS_num_str());
                                    // Each matched entry is removed, so later stations scan a
                                    // shorter list. Breaking right after removal keeps index j
                                    // valid.
                                    busInfos.remove(j);
                                    break;
                                }
                            }
                        }
                    }
                }
                if (!hasArrivingStation()) {
                    // 没有到站数据，改为加载到站信息
                    loadArrival(LinePresenter.this.shortName, direction);
                } else {
                    adapter.notifyDataSetChanged();
                    view.hideRefreshing();
                }
            }

            @Override
            public void onError(Exception e, String jsonData, boolean fromCache) {
                // 加载失败，改为加载到站信息
                loadArrival(LinePresenter.this.shortName, direction);
            }
        });
    }

    /**
     * -1 is the mark loadArrival gives a station with a bus, so this reports whether any bus is
     * currently shown.
     */
    final boolean hasArrivingStation() {
        for (StationData station : stations) {
            if (station.getS_num() == -1) {
                return true;
            }
        }
        return false;
    }

    final void resetStationNumbers() {
        for (StationData station : stations) {
            // Overwrites every earlier mark, so only stations named in the latest response end up
            // at -1.
            station.setS_num(-999);
        }
    }

    void loadArrival(String shortName, String direction) {
        ArriveRequestBuilder builder = new ArriveRequestBuilder(shortName, direction);
        builder.build().request(String.class, new RequestCallback<String>() {
            @Override
            public void onSuccess(String response, String jsonData, String errorMessage, boolean fromCache) {
                try {
                    // A parse failure jumps to the empty catch before the reset, so old marks stay
                    // while the list still refreshes below.
                    List<String> codes = new Gson().fromJson(response, List.class);
                    // Gson returns null for a null or empty response, which also leaves the
                    // previous marks untouched.
                    if (codes != null) {
                        resetStationNumbers();
                        for (StationData station : stations) {
                            for (int j = 0; j < codes.size(); j++) {
                                // Example: a station with newCode "C2" and codes ["C1","C2"] gets
                                // -1. A station with an empty code never matches.
                                if (!TextUtils.isEmpty(station.getNewCode())
                                        && station.getNewCode().equals(codes.get(j))) { // 公交已到
                                    station.setS_num(-1);
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                }
                // Runs after every success, even when parsing failed.
                adapter.notifyDataSetChanged();
                view.hideRefreshing();
            }

            @Override
            public void onError(Exception e, String jsonData, boolean fromCache) {
                // On failure only the indicator is hidden; the list and its marks are unchanged.
                view.hideRefreshing();
            }
        });
    }

    @Override
    public void loadData() {
        // A reload refreshes arrivals only; station rows are not read from the database again.
        loadArrival(shortName, direction);
    }

    @Override
    public void onItemClick(StationData station) {
        Intent intent = new Intent();
        // Passes the station's code and name as extras and leaves opening the screen to the view.
        intent.putExtra("scode", station.getSCode());
        intent.putExtra("station_name", station.getSName());
        view.openStationActivity(intent);
    }
}
