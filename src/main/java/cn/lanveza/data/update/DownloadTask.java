/*
 * Runs one file download and mirrors it in a status-bar notification. The constructor fills in a
 * default save path, takes the notification id from the URL's hash and prepares a builder. start()
 * passes the path and URL to NetworkManager, and the listener updates that same builder and
 * notification on start, on progress and on success. On success the file is checked against the
 * expected MD5 when one is given: a mismatch deletes the file and drops the notification.
 * Otherwise the notification becomes a tap-to-install entry and the installer opens.
 * onNetworkChanged pauses or resumes the transfer until finished is set.
 */
package cn.lanveza.data.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import java.io.File;

import cn.lanveza.data.request.netroid.Listener;
import cn.lanveza.data.request.netroid.NetworkManager;
import cn.lanveza.data.request.netroid.error.NetroidError;
import cn.lanveza.data.request.netroid.toolbox.FileDownloader;

public class DownloadTask {
    DownloadFileInfo fileInfo;

    Context context;
    int notificationId;
    NotificationManager notificationManager;
    NotificationCompat.Builder builder;
    private FileDownloader.DownloadController controller;

    /**
     * Set on the first success callback, even when the MD5 check then discards the file. After
     * that, network changes never restart this task.
     */
    boolean finished = false;

    public DownloadTask(Context context, DownloadFileInfo info) {
        this.context = context;
        this.fileInfo = info;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The default path is written back into the info object the caller passed in, so the
        // caller sees it too.
        if (TextUtils.isEmpty(this.fileInfo.getSavePath())) {
            this.fileInfo.setSavePath(DownloadUtils.getDownloadPath(context, info.getUrl()));
        }

        // The same URL always gives the same id, so every update for this file replaces one
        // notification rather than adding new ones.
        notificationId = this.fileInfo.getUrl().hashCode();

        initNotification();
    }

    private void initNotification() {
        builder = new NotificationCompat.Builder(context);
        if (fileInfo.getCallBackClass() != null) {
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context, 0,
                    new Intent(context, fileInfo.getCallBackClass()), 0);
            builder.setContentIntent(pendingIntent);
        }
        // A resource id of 0 means no icon was given, so the system download icon is decoded
        // instead.
        if (fileInfo.getIconResId() != 0) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), fileInfo.getIconResId()));
        } else builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                android.R.drawable.stat_sys_download));

        if (!TextUtils.isEmpty(fileInfo.getTitle())) {
            builder.setTicker(fileInfo.getTitle());
            builder.setContentTitle(fileInfo.getTitle());
        } else {
            builder.setTicker("应用更新");
            builder.setContentTitle("应用更新");
        }
        // Progress uses a 0–100 scale that onProgressChange advances in whole percents.
        builder.setContentText("0%");
        builder.setProgress(100, 0, false);
    }

    public void start() {
        // A controller that is still downloading makes a repeated call, such as one from a
        // network-up broadcast, do nothing. An idle controller is stopped and dropped so that a
        // fresh download replaces it.
        if (controller != null) {
            if (controller.isDownloading()) {
                // 正在下载中
                return;
            } else {
                // 下载中断, 重新开始
                controller.stop();
                controller = null;
            }
        }

        controller = NetworkManager.getInstance().download(
                fileInfo.getSavePath(),
                fileInfo.getUrl(),
                new Listener<Void>() {

                    @Override
                    public void onStart() {
                        super.onStart();

                        notificationManager.notify(notificationId, buildNotification());
                    }

                    @Override
                    public void onSuccess(Void response, String contentType) {
                        finished = true;
                        // 校验下载文件的 MD5, 不一致则丢弃
                        String expectedMd5 = fileInfo.getMd5();
                        // When no expected MD5 is given, the file is accepted without a check.
                        if (!TextUtils.isEmpty(expectedMd5)) {
                            File savedFile = new File(fileInfo.getSavePath());
                            // computeMd5 returns lowercase hex, or null when the file cannot be
                            // read, so an unreadable file and a different digest both count as a
                            // mismatch.
                            if (!expectedMd5.equals(DownloadUtils.computeMd5(savedFile))) {
                                savedFile.delete();
                                cancelNotification();
                                return;
                            }
                        }
                        // 完成后添加到安装
                        Intent packageIntent = DownloadUtils.createInstallIntent(fileInfo.getSavePath());
                        PendingIntent pendingIntent = PendingIntent.getActivity(
                                context, 0,
                                packageIntent, 0);
                        builder.setContentIntent(pendingIntent);
                        // A maximum of 0 removes the progress bar, leaving only the install text.
                        builder.setProgress(0, 0, false);
                        builder.setContentText("点击安装");

                        notificationManager.notify(notificationId, buildNotification());

                        DownloadUtils.installApk(context, fileInfo.getSavePath());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onError(NetroidError error) {
                        super.onError(error);
                    }

                    @Override
                    public void onProgressChange(long totalSize, long downloadedSize) {
                        super.onProgressChange(totalSize, downloadedSize);
                        // When the downloader reports no length, the size declared in fileInfo is
                        // used instead, if it is positive.
                        if (totalSize <= 0) {
                            if(fileInfo.getSize()>0 ){
                                totalSize=fileInfo.getSize();
                            }
                        }
                        // With no size known at all the bar stays at 0%.
                        int percent = totalSize > 0 ? (int) (downloadedSize * 100 / totalSize) : 0;
                        // Bytes received can go past a declared size. For example, 5,200,000 of a
                        // declared 5,000,000 gives 104, which is shown as 100.
                        if (percent > 100) {
                            percent = 100;
                        }

                        builder.setProgress(100, percent, false);
                        builder.setContentText(percent + "%");
                        notificationManager.notify(notificationId, buildNotification());
                    }

                });
    }

    public boolean isForFile(DownloadFileInfo info) {
        return fileInfo.equals(info);
    }

    /**
     * The service uses this to find the task for a package that was just installed. An empty name
     * never matches.
     */
    public boolean matchesPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return packageName.equals(fileInfo.getPackageName());
    }

    public void cancelNotification() {
        notificationManager.cancel(notificationId);
    }

    /**
     * Does nothing once a success callback has run. A connected network calls start(), which is
     * ignored while a transfer is already running. A lost network stops the controller but keeps
     * it, so the next start() replaces it.
     */
    public void onNetworkChanged(boolean isActive) {
        if (finished) {
            return;
        }
        if (isActive) {
            start();
        } else {
            if (controller != null) {
                controller.stop();
            }
        }
    }

    final Notification buildNotification() {
        Notification notification = builder.build();
        // The small status-bar icon is set on the built Notification itself, because the builder
        // is never given one.
        notification.icon = android.R.drawable.stat_sys_download;
        return notification;
    }
}
