/*
 * Drives the main screen: on attach it binds an adapter over a shared history list, requests
 * version info from the server and loads the five most recently modified history rows from the
 * local database. Version info is cached in versionData and handed to handleVersionUpdate, which
 * compares it with the installed version code and may open an update dialog through
 * showUpdateDialog. setLoading(true) re-runs that check from the cache, or refetches when nothing
 * is cached yet. Clicking a history entry turns it into line data and asks the view to open the
 * station screen, while refresh dismisses any open update dialog.
 */
package cn.lanveza.bus.ui.presenter.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import cn.lanveza.bus.R;
import cn.lanveza.bus.model.BusLine;
import cn.lanveza.bus.model.BusLineData;
import cn.lanveza.bus.model.BusLineHistory;
import cn.lanveza.bus.model.Version;
import cn.lanveza.bus.model.VersionData;
import cn.lanveza.bus.model.request.BusLineRequestBuilder;
import cn.lanveza.bus.model.request.CheckUpdateRequestBuilder;
import cn.lanveza.bus.support.utils.DialogUtils;
import cn.lanveza.bus.support.utils.L;
import cn.lanveza.bus.support.utils.PackageUtils;
import cn.lanveza.bus.support.utils.UpdateUtils;
import cn.lanveza.bus.ui.adapter.MainAdapter;
import cn.lanveza.bus.ui.base.Presenter;
import cn.lanveza.bus.ui.presenter.IMainPresenter;
import cn.lanveza.bus.ui.view.IMainView;
import cn.lanveza.bus.ui.widget.UpdateDialog;
import cn.lanveza.data.request.IRequest;
import cn.lanveza.data.request.RequestCallback;
import cn.lanveza.data.request.impl.db.DatabaseManager;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MainPresenter extends Presenter<IMainView> implements MainAdapter.OnItemClickListener, IMainPresenter<IMainView> {
    MainAdapter adapter;

    /**
     * Handed to the adapter at attach and refilled in place with clear and addAll, followed by
     * notifyDataSetChanged.
     */
    List<BusLineHistory> historyList = new ArrayList<>();
    /**
     * Last version info received with error code 0; null until such a response arrives, and reused
     * by setLoading instead of a new request.
     */
    VersionData versionData;
    UpdateDialog updateDialog;
    /**
     * Set to false once an optional update dialog is shown; from then on handleVersionUpdate
     * returns early on every later call, forced ones included.
     */
    private boolean updateCheckEnabled = true;

    @Override
    public void attachView(IMainView view) {
        super.attachView(view);
        // Created before loadHistory runs, because loadHistory calls notifyDataSetChanged on it.
        adapter = new MainAdapter(historyList, this);
        view.setAdapter(adapter);

        checkUpdate();
        loadHistory();
    }

    private void loadHistory() {
        try {
            // Newest first by modifyTime and capped at five rows; a SQLException here is printed
            // and skips the notify, leaving the list and screen as they were.
            List<BusLineHistory> data = DatabaseManager.getInstance().getDao(BusLineHistory.class).queryBuilder().orderBy("modifyTime", false).limit(5L).query();
            // A null result keeps the old entries, but the adapter is still notified.
            if (data != null) {
                historyList.clear();
                historyList.addAll(data);
            }

            adapter.notifyDataSetChanged();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches all bus lines and stores each with createOrUpdate, so a rerun updates existing rows
     * rather than adding duplicates; a row that fails is printed and the loop moves on to the
     * next.
     */
    private void loadBusLines() {
        IRequest request = new BusLineRequestBuilder().build();

        view.showProgress(null);
        request.request(BusLine.class, new RequestCallback<BusLine>() {
            @Override
            public void onSuccess(BusLine data, String jsonData, String errorMessage, boolean fromCache) {
                if (data.getErrorCode() == 0) {
                    if (data.getData() != null) {
                        int len = data.getData().size();
                        for (int i = 0; i < len; i++) {
                            try {
                                DatabaseManager.getInstance().getDao(BusLineData.class).createOrUpdate(data.getData().get(i));
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    view.dismissProgress();
                }
            }

            @Override
            public void onError(Exception e, String jsonData, boolean fromCache) {
                view.dismissProgress();
            }
        });
    }

    @Override
    public void loadData() {
        loadHistory();

        // Calls setLoadingVisible with whether the feedback unread count is above zero; an error
        // leaves the view unchanged.
        FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
            @Override
            public void onSuccess(int count) {
                if (count > 0) {
                    view.setLoadingVisible(true);
                } else {
                    view.setLoadingVisible(false);
                }
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

    @Override
    public void onItemClick(BusLineHistory data) {
        Intent stationActivity = new Intent();
        // Converted to line data so the station screen gets the same "lineData" extra type that
        // SearchPresenter sends.
        stationActivity.putExtra("lineData", BusLineData.createByBusLineHistory(data));
        view.openStationActivity(stationActivity);
    }

    private void checkUpdate() {
        new CheckUpdateRequestBuilder().build()
                .request(Version.class, new RequestCallback<Version>() {
                    @Override
                    public void onSuccess(Version data, String jsonData, String errorMessage, boolean fromCache) {
                        if (data.getErrorCode() == 0) {
                            if (data.getData() != null) {
                                // Cached before handling, so a later setLoading(true) can redo the
                                // check without a request.
                                versionData = data.getData();
                                handleVersionUpdate(data.getData());
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e, String jsonData, boolean fromCache) {
                        L.log("main", "获取版本信息失败：" + e.toString() + "\n数据内容：" + jsonData);
                    }
                });
    }

    private void handleVersionUpdate(VersionData data) {
        if (!updateCheckEnabled) {
            return;
        }

        int versionCode = PackageUtils.getVersionCode(view.getHostActivity());
        // Example: installed code 10, forcedUpdateCode 8, versionCode 12 gives an optional dialog;
        // forcedUpdateCode 11 gives a forced one; versionCode 10 with forcedUpdateCode 8 shows
        // nothing.
        boolean forcedUpdate = data.getForcedUpdateCode() > versionCode;
        // A forced update always shows the dialog; otherwise it shows only when the server's
        // versionCode is newer than the installed one.
        boolean showDialog = forcedUpdate ? true : data.getVersionCode() > versionCode;

        if (forcedUpdate || showDialog) {
            // an optional update is offered only once per session
            if (!forcedUpdate) {
                updateCheckEnabled = false;
            }

            showUpdateDialog(view.getHostActivity(), data, forcedUpdate);
        }
    }

    private void showUpdateDialog(final Activity activity, final VersionData data, final boolean forced) {
        // No dialog is attached to an activity that is already closing.
        if (activity.isFinishing()) {
            return;
        }

        // Prevents stacking a second dialog over one still on screen; a dismissed dialog no longer
        // counts, so a new one can be shown.
        if (updateDialog != null && updateDialog.isShowing()) {
            return;
        }

        updateDialog = DialogUtils.showUpdateDialog(activity,
                forced ? activity.getString(R.string.dialog_update_forced_title) : activity.getString(R.string.dialog_update_title),
                UpdateUtils.buildUpdateMessage(activity, data),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        // An optional dialog closes on confirm, while a forced one stays open and
                        // its button is relabelled to show the download has begun.
                        if (!forced) {
                            di.dismiss();
                        } else {
                            // Reads the field, which holds this dialog by the time the user can
                            // click.
                            Button okBtn = (Button) updateDialog.findViewById(R.id.updateOkBtn);
                            okBtn.setText(R.string.dialog_update_downloading_btn);
                        }

                        UpdateUtils.startUpdate(activity, data);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The second button opens a fixed download page instead of starting the
                        // in-app update.
                        UpdateUtils.openUrl(view.getHostActivity(), "http://updates.example/app/download.php");
                    }
                },
                forced);
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Only true triggers a check; false does nothing.
        if (isLoading) {
            if (versionData != null) {
                handleVersionUpdate(versionData);
            } else {
                checkUpdate();
            }
        }
    }

    @Override
    public void refresh() {
        // Dismisses without clearing the reference, so showUpdateDialog's isShowing check then
        // lets a new dialog appear.
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
    }
}
