/*
 * Static helpers that build each custom dialog in the CommonDialog style, show it at once and
 * return it so the caller can dismiss it later.
 */
package cn.lanveza.bus.support.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import cn.lanveza.bus.R;
import cn.lanveza.bus.ui.widget.ProgressDialog;
import cn.lanveza.bus.ui.widget.ShareDialog;
import cn.lanveza.bus.ui.widget.UpdateDialog;

/**
 * Builds and shows the app's dialogs.
 */
public class DialogUtils {
    /**
     * The caller owns the returned dialog and must dismiss it when the work ends; nothing here
     * closes it.
     */
    public static ProgressDialog showProgressDialog(Context context, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog.Builder(context, R.style.CommonDialog)
                .setMessage(message)
                .setCancelable(cancelable)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * A forced update has no cancel button and cannot be cancelled.
     */
    public static UpdateDialog showUpdateDialog(Activity activity, String title, String message,
            DialogInterface.OnClickListener okListener, View.OnClickListener errorListener, boolean forced) {
        // errorListener is passed through to the dialog unchanged; when it runs is up to
        // UpdateDialog.
        UpdateDialog.Builder builder = new UpdateDialog.Builder(activity, R.style.CommonDialog)
                .setTitle(title)
                .setContent(message)
                .setOkButton(R.string.dialog_update_ok, okListener)
                .setErrorListener(errorListener)
                .setCancelable(!forced);
        // Only optional updates get a cancel button, with a null listener, so the user can leave
        // without updating.
        if (!forced) {
            builder.setCancelButton(R.string.dialog_update_cancel, null);
        }
        UpdateDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * The caller's listener is the only link between the dialog and the share action; this helper
     * shares nothing itself.
     */
    public static ShareDialog showShareDialog(Activity activity, ShareDialog.OnShareClickListener listener) {
        ShareDialog dialog = new ShareDialog.Builder(activity, R.style.CommonDialog)
                .setOnShareClickListener(listener)
                .create();
        dialog.show();
        return dialog;
    }
}
