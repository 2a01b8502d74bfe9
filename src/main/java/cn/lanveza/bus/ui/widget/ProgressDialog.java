/*
 * Dialog that shows a message and, 10000 ms after each show, makes itself cancelable by back key
 * and outside touch if it is still showing. show schedules a DialogCancelableRunnable on the
 * handler. dismiss, cancel and detaching from the window remove the pending runnable, so only the
 * runnable from the latest show can fire.
 */
package cn.lanveza.bus.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import cn.lanveza.bus.R;

public class ProgressDialog extends Dialog {
    private String message;

    /**
     * Created together with the dialog, so the Handler uses the Looper of the thread that
     * constructs it, and the delayed runnable runs on that thread.
     */
    private Handler handler = new Handler();

    private DialogCancelableRunnable cancelRunnable;

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public ProgressDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_progress_dialog);
        // The message is applied only here, once, when the layout is inflated; setMessage after
        // the first show does not change the text on screen.
        updateMessage();
    }

    public void setMessage(String msg) {
        message = msg;
    }

    private void updateMessage() {
        TextView textView = (TextView) findViewById(R.id.progressText);
        textView.setText(message);
    }

    @Override
    public void show() {
        super.show();
        // Scheduling follows super.show, so the countdown starts once the dialog is displayed.
        scheduleAutoCancel(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        cancelPendingRunnable();
    }

    @Override
    public void cancel() {
        super.cancel();
        cancelPendingRunnable();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelPendingRunnable();
    }

    private void scheduleAutoCancel(final ProgressDialog dialog) {
        // Removing any earlier runnable first means that repeated show calls restart the 10000 ms
        // countdown instead of stacking runnables.
        cancelPendingRunnable();
        cancelRunnable = new DialogCancelableRunnable(dialog);
        handler.postDelayed(cancelRunnable, 10000);
    }

    private void cancelPendingRunnable() {
        if (cancelRunnable != null) {
            // The flag is set before removal so that this runnable object does nothing if it still
            // gets executed.
            cancelRunnable.setCancelled(true);
            handler.removeCallbacks(cancelRunnable);
            cancelRunnable = null;
        }
    }

    private class DialogCancelableRunnable implements Runnable {

        boolean cancelled = false;
        ProgressDialog dialog;

        DialogCancelableRunnable(ProgressDialog dialog) {
            this.dialog = dialog;
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        @Override
        public void run() {
            // This only enables cancelling and never dismisses the dialog; both checks stop it
            // from changing a dialog that was closed or whose timer was cancelled.
            if (!cancelled && dialog.isShowing()) {
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
            }

        }
    }

    // ================================ static class Builder ================================
    public static class Builder {

        private Context context;
        int themeResId;

        private String message;

        private boolean cancelable = true;

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public Builder setMessage(int resId) {
            return setMessage(context.getString(resId));
        }

        public Builder setMessage(String msg) {
            this.message = msg;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * The Builder's cancelable default is true, so the 10000 ms timer changes anything only
         * when setCancelable(false) was called.
         */
        public ProgressDialog create() {
            ProgressDialog dialog = new ProgressDialog(context, themeResId);
            dialog.setMessage(message);

            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);

            return dialog;
        }
    }
}
