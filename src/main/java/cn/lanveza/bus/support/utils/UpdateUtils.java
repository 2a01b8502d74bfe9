/*
 * Helpers for the update flow: turning VersionData into dialog text or into a download job for
 * UpdateService, and opening a link in another app.
 */
package cn.lanveza.bus.support.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.lanveza.bus.R;
import cn.lanveza.bus.model.VersionData;
import cn.lanveza.bus.ui.view.impl.MainActivity;
import cn.lanveza.data.update.DownloadFileInfo;
import cn.lanveza.data.update.UpdateService;

/**
 * 应用更新
 */
public class UpdateUtils {
    public static String buildUpdateMessage(Context context, VersionData data) {
        // The string resource takes the version name, then the description, as its two format
        // arguments.
        return context.getString(R.string.dialog_update_message, data.getVersionName(), data.getDescription());
    }

    /**
     * Hands the version's file to UpdateService, which downloads, checks and installs it.
     */
    public static void startUpdate(Activity activity, VersionData data) {
        DownloadFileInfo info = new DownloadFileInfo();
        info.setUrl(data.getUrl());
        info.setMd5(data.getMd5());
        info.setSize(data.getSize());
        // The app name and version name joined by one space, e.g. versionName 2.1 gives the app
        // name, a space and 2.1.
        info.setTitle(activity.getString(R.string.app_name) + " " + data.getVersionName());
        info.setPackageName(activity.getPackageName());
        info.setIconResId(R.mipmap.ic_launcher);
        info.setCallBackClass(MainActivity.class);
        UpdateService.start(activity, info);
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets this start an activity from a Context that is not an activity, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
