/*
 * A service that takes download requests through start() and keeps one DownloadTask per file.
 * onStartCommand fills in a default save path and opens the installer at once when a file on disk
 * already matches the expected MD5. Otherwise it starts and records a new task, unless an equal
 * one already exists. Two receivers registered in onCreate share the tasks list: connectivity
 * changes pause or resume every task, and a package-added broadcast removes the notification and
 * task for the package just installed.
 */
package cn.lanveza.data.update;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.lanveza.data.request.netroid.toolbox.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpdateService extends Service {
    public static final String EXTRA_DOWNLOAD_FILE = "download_file";

    /**
     * A task stays here until its package is installed or the service is destroyed. A task whose
     * MD5 check failed stays as well.
     */
    List<DownloadTask> tasks = new ArrayList<>();
    private InstalledReceiver installedReceiver;
    private NetworkChangedReceiver networkReceiver;
    private FileDownloader.DownloadController controller;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 监听安装事件来删除通知
        installedReceiver = new InstalledReceiver();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // nothing.
        intentFilter.addDataScheme("package");
        // A priority just below the maximum puts this receiver ahead of most others in ordered
        // delivery of the same broadcast.
        intentFilter.setPriority(Integer.MAX_VALUE - 1);
        registerReceiver(installedReceiver, intentFilter);

        // 监听网络连接变化
        networkReceiver = new NetworkChangedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    @Override
    public void onDestroy() {
        if (installedReceiver != null) {
            unregisterReceiver(installedReceiver);
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        // This only drops the references; downloads that are still running are not stopped here.
        tasks.clear();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system restarts the sticky service with a null intent.
        DownloadFileInfo info = intent == null ? null : (DownloadFileInfo) intent.getSerializableExtra(EXTRA_DOWNLOAD_FILE);
        if (info != null) {
            if (!TextUtils.isEmpty(info.getUrl())) {
                if (TextUtils.isEmpty(info.getSavePath())) {
                    info.setSavePath(DownloadUtils.getDownloadPath(this, info.getUrl()));
                }
                // Without an expected MD5 this is always false, so the file is downloaded again
                // even if it already exists.
                if (isDownloaded(info)) {
                    // 已经下载直接安装
                    DownloadUtils.installApk(this, info.getSavePath());
                } else {
                    // A request equal to one already queued is ignored, and the first task keeps
                    // running.
                    if (!hasTask(info)) {
                        // 添加到下载任务列表中
                        DownloadTask task = new DownloadTask(this, info);
                        //监听下载进度
                        task.start();
                        tasks.add(task);
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 检查文件是否已下载
     */
    private boolean isDownloaded(DownloadFileInfo fileInfo) {
        File saveFile = new File(fileInfo.getSavePath());
        String fileMd5 = DownloadUtils.computeMd5(saveFile);
        // The expected MD5 is checked for emptiness first, so a missing value makes this false
        // whatever the file holds.
        return !TextUtils.isEmpty(fileInfo.getMd5()) &&
                fileInfo.getMd5().equals(fileMd5);
    }

    /**
     * 检查文件是否已经在下载队列中
     */
    private boolean hasTask(DownloadFileInfo fileInfo) {
        for (DownloadTask task : tasks) {
            if (task.isForFile(fileInfo)) {
                return true;
            }
        }
        return false;
    }

    private DownloadTask findTask(String packageName) {
        for (DownloadTask task : tasks) {
            if (task.matchesPackage(packageName)) {
                return task;
            }
        }
        return null;
    }

    public static void start(Context context, DownloadFileInfo info) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra(EXTRA_DOWNLOAD_FILE, info);
        context.startService(intent);
    }

    /**
     * 监听网络变化, 在任务处理网络断开或恢复.
     */
    class NetworkChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // Only an active network in the CONNECTED state counts. A network that is still
            // connecting, or no network, pauses every task.
            boolean isActive = activeNetInfo != null
                    && activeNetInfo.getState() == NetworkInfo.State.CONNECTED;
            for (DownloadTask task : tasks) {
                task.onNetworkChanged(isActive);
            }
        }
    }

    class InstalledReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    if (action.equalsIgnoreCase(Intent.ACTION_PACKAGE_ADDED)) {
                        String schemeData = intent.getDataString();
                        if (!TextUtils.isEmpty(schemeData)) {
                            // The data string has the form package:<name>, so everything after the
                            // first colon is the package name.
                            String packageName = schemeData.substring(schemeData.indexOf(":") + 1, schemeData.length());
                            // 检查下载任务列表是否有该包的任务
                            DownloadTask task = findTask(packageName);
                            if (task != null) { // 删除通知
                                task.cancelNotification();
                                // Removal happens after findTask's loop has returned, so no
                                // iteration over the list is in progress.
                                tasks.remove(task);
                            }
                        }
                    }
                }
            }
        }
    }
}
