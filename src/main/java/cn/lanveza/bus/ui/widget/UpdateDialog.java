/*
 * Shows a themed dialog with a title, message text, up to two buttons and an underlined error
 * link, configured through a Builder or through the setters. Setters only store values in fields.
 * onCreate inflates dialog_update, binds the views and registers a show listener, and that
 * listener copies the stored text, visibility and click handlers into the views each time the
 * dialog is shown. Builder.create passes its collected values to a new dialog, supplies dismiss
 * handlers for buttons that have text but no listener, and turns off cancelling on outside touch.
 */
package cn.lanveza.bus.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanveza.bus.R;

public class UpdateDialog extends Dialog {
    @BindView(R.id.updateTitleView)
    TextView updateTitleView;
    @BindView(R.id.updateContentView)
    TextView updateContentView;
    @BindView(R.id.updateCancelBtn)
    Button updateCancelBtn;
    @BindView(R.id.updateOkBtn)
    Button updateOkBtn;
    @BindView(R.id.updateErrorView)
    TextView updateErrorView;

    /**
     * Hold what the show listener applies; setters write only these fields, so a change made after
     * showing appears on the next show.
     */
    String titleText;
    String contentText;
    String okText;
    String cancelText;
    View.OnClickListener okClickListener;
    View.OnClickListener cancelClickListener;
    View.OnClickListener errorClickListener;

    /**
     * A button becomes visible only after its set...Button method runs; otherwise the show
     * listener hides it with GONE.
     */
    boolean okShown = false;
    boolean cancelShown = false;

    public UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout, and must come before setupViews, which dereferences them.
        ButterKnife.bind(this);

        setupViews();
    }

    private void setupViews() {
        // setFlags replaces the paint's whole flag set, which clears anti-aliasing, so the next
        // line turns it back on.
        updateErrorView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        updateErrorView.getPaint().setAntiAlias(true);

        // Dialog keeps a single show listener, so a caller that sets its own afterwards replaces
        // this one, and the stored values stop reaching the views.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Null or empty text leaves whatever the layout or an earlier show put there.
                if (!TextUtils.isEmpty(titleText)) {
                    updateTitleView.setText(titleText);
                }
                if (!TextUtils.isEmpty(contentText)) {
                    updateContentView.setText(contentText);
                }
                if (okShown) {
                    updateOkBtn.setVisibility(View.VISIBLE);
                    updateOkBtn.setText(okText);
                    // A null listener leaves any handler from an earlier show in place; through
                    // the Builder it is never null.
                    if (okClickListener != null) {
                        updateOkBtn.setOnClickListener(okClickListener);
                    }
                } else {
                    updateOkBtn.setVisibility(View.GONE);
                }
                if (cancelShown) {
                    updateCancelBtn.setVisibility(View.VISIBLE);
                    updateCancelBtn.setText(cancelText);
                    if (cancelClickListener != null) {
                        updateCancelBtn.setOnClickListener(cancelClickListener);
                    }
                } else {
                    updateCancelBtn.setVisibility(View.GONE);
                }
                if (errorClickListener != null) {
                    updateErrorView.setOnClickListener(errorClickListener);
                }
            }
        });
    }

    /**
     * OnClickListener here is DialogInterface's, inherited through Dialog. The wrapper adapts a
     * view click to it, passing this dialog and BUTTON_POSITIVE. A null listener still shows the
     * button but keeps the previous handler.
     */
    public void setOkButton(String text, final OnClickListener listener) {
        okShown = true;
        okText = text;
        if (listener != null) {
            okClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(UpdateDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            };
        }
    }

    /**
     * Works like setOkButton, but reports BUTTON_NEGATIVE.
     */
    public void setCancelButton(String text, final OnClickListener listener) {
        cancelShown = true;
        cancelText = text;
        if (listener != null) {
            cancelClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(UpdateDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            };
        }
    }

    /**
     * Null is accepted; the next show then attaches no new error handler.
     */
    public void setErrorClickListener(View.OnClickListener listener) {
        errorClickListener = listener;
    }

    public void setTitleText(String text) {
        titleText = text;
    }

    public void setContentText(String text) {
        contentText = text;
    }

    /**
     * Collects dialog settings without touching any dialog; each create builds a fresh
     * UpdateDialog from the current values.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String content;
        private String okText;
        private String cancelText;
        private OnClickListener okListener;
        private OnClickListener cancelListener;
        private View.OnClickListener errorListener;
        /**
         * Defaults to cancelable with the back key, while outside touches never cancel because
         * create always disables them.
         */
        private boolean cancelable = true;
        int theme;

        public Builder(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        public Builder setTitle(int titleId) {
            return setTitle(context.getString(titleId));

        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(int contentId) {
            return setContent(context.getString(contentId));
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setOkButton(int okTextId, OnClickListener listener) {
            return setOkButton(context.getString(okTextId), listener);
        }

        public Builder setOkButton(String okText, OnClickListener listener) {
            this.okText = okText;
            okListener = listener;
            return this;
        }

        public Builder setCancelButton(int cancelTextId, OnClickListener listener) {
            return setCancelButton(context.getString(cancelTextId), listener);
        }

        public Builder setCancelButton(String cancelText, OnClickListener listener) {
            this.cancelText = cancelText;
            cancelListener = listener;
            return this;
        }

        public Builder setErrorListener(View.OnClickListener listener) {
            errorListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public UpdateDialog create() {
            UpdateDialog updateDialog = new UpdateDialog(context, theme);
            updateDialog.setTitleText(title);
            updateDialog.setContentText(content);
            // Empty or null text leaves the button hidden. For example, setOkButton("", listener)
            // shows no OK button, while setOkButton("Update", null) shows one that only dismisses.
            if (!TextUtils.isEmpty(okText)) {
                // The default is stored back into the builder, so later create calls reuse it.
                if (okListener == null) {
                    okListener = new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                }
                updateDialog.setOkButton(okText, okListener);
            }
            if (!TextUtils.isEmpty(cancelText)) {
                if (cancelListener == null) {
                    cancelListener = new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                }
                updateDialog.setCancelButton(cancelText, cancelListener);
            }
            updateDialog.setErrorClickListener(errorListener);
            updateDialog.setCancelable(cancelable);
            updateDialog.setCanceledOnTouchOutside(false);
            return updateDialog;
        }
    }
}
