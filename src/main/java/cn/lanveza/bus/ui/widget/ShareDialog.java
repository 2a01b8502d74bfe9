/*
 * Share chooser dialog. onCreate inflates the layout and registers the dialog itself as the click
 * listener of four share buttons. onClick maps the tapped button's id to an IShare.Platform value
 * and passes it to the OnShareClickListener. The Builder sets that listener and cancelability
 * before the dialog is created.
 */
package cn.lanveza.bus.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import cn.lanveza.bus.R;
import cn.lanveza.bus.support.share.IShare;

public class ShareDialog extends Dialog implements View.OnClickListener {

    /**
     * May be null, in which case clicks are ignored; it can be replaced at any time because
     * onClick reads it on each tap.
     */
    OnShareClickListener listener;

    public ShareDialog(Context context, int theme) {
        super(context, theme);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public ShareDialog(Context context, boolean cancelable,
            OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_layout);
        bindShareButtons();
    }

    public void setOnShareClickListener(OnShareClickListener listener) {
        this.listener = listener;
    }

    private void bindShareButtons() {
        // Each findViewById must find its button in dialog_share_layout, or the setOnClickListener
        // call throws a NullPointerException.
        findViewById(R.id.wxShareBtn).setOnClickListener(this);
        findViewById(R.id.pyShareBtn).setOnClickListener(this);
        findViewById(R.id.qqShareBtn).setOnClickListener(this);
        findViewById(R.id.zoneShareBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // wxShareBtn maps to WEIXIN, pyShareBtn to PENGYOU, qqShareBtn to QQ and zoneShareBtn
            // to QQ_ZONE; other ids do nothing, and the dialog stays open after any share click.
            switch (view.getId()) {
                case R.id.wxShareBtn:
                    listener.onShare(IShare.Platform.WEIXIN);
                    break;
                case R.id.zoneShareBtn:
                    listener.onShare(IShare.Platform.QQ_ZONE);
                    break;
                case R.id.pyShareBtn:
                    listener.onShare(IShare.Platform.PENGYOU);
                    break;
                case R.id.qqShareBtn:
                    listener.onShare(IShare.Platform.QQ);
                    break;
            }
        }
    }

    /**
     * Receives the chosen platform; the dialog passes no other data and leaves dismissing to the
     * listener.
     */
    public static interface OnShareClickListener {
        void onShare(IShare.Platform platform);
    }

    public static class Builder {
        private Context context;
        int themeResId;

        private OnShareClickListener listener;

        private boolean cancelable = true;

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public Builder setOnShareClickListener(OnShareClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Each call makes a new dialog; one cancelable flag controls both back-key and
         * outside-touch cancelling.
         */
        public ShareDialog create() {
            ShareDialog dialog = new ShareDialog(context, themeResId);
            dialog.setOnShareClickListener(listener);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
        }
    }
}
