/*
 * Dialog with a title, a message and up to three buttons, each shown only if configured. The
 * setters store text, flags and wrapped listeners in fields. onCreate inflates the layout, and
 * bindViews installs an OnShowListener that copies that state onto the views each time the dialog
 * is shown. The Builder collects the same settings, drops buttons with empty text, gives each
 * remaining button a dismiss listener when none is supplied, and applies cancelability.
 */
package cn.lanveza.bus.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.lanveza.bus.R;

public class OptionalDialog extends Dialog {

    /**
     * These flags, not the text fields, decide whether each button is made visible in onShow.
     */
    boolean hasPositive = false;
    boolean hasNegative = false;
    boolean hasNeutral = false;

    String positiveText;
    String negativeText;
    String neutralText;

    String title;
    String message;

    View.OnClickListener positiveListener;
    View.OnClickListener negativeListener;
    View.OnClickListener neutralListener;

    Button positiveButton;
    Button negativeButton;
    Button neutralButton;

    TextView titleView;
    TextView messageView;

    public OptionalDialog(Context context, int theme) {
        super(context, theme);
        // A transparent window background leaves the dialog's look to the inflated layout.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public OptionalDialog(Context context, boolean cancelable,
            OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_optional);
        bindViews();
    }

    /**
     * Marks the positive button as present and wraps the listener so that a view click is reported
     * as a DialogInterface click on this dialog with BUTTON_POSITIVE. A null listener still shows
     * the button, but with no click handler. Calls made after the dialog is shown take effect at
     * the next show.
     */
    public void setPositiveButton(String text, final DialogInterface.OnClickListener listener) {
        hasPositive = true;
        this.positiveText = text;
        if (listener != null) {
            positiveListener = new View.OnClickListener() {
                @Override public void onClick(View view) {
                    listener.onClick(OptionalDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            };
        }
    }

    /**
     * Same as setPositiveButton, reporting BUTTON_NEGATIVE.
     */
    public void setNegativeButton(String text, final DialogInterface.OnClickListener listener) {
        hasNegative = true;
        this.negativeText = text;
        if (listener != null) {
            negativeListener = new View.OnClickListener() {
                @Override public void onClick(View view) {
                    listener.onClick(OptionalDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            };
        }
    }

    /**
     * Same as setPositiveButton, reporting BUTTON_NEUTRAL.
     */
    public void setNeutralButton(String text, final DialogInterface.OnClickListener listener) {
        hasNeutral = true;
        this.neutralText = text;

        if (listener != null) {
            neutralListener = new View.OnClickListener() {
                @Override public void onClick(View view) {
                    listener.onClick(OptionalDialog.this, DialogInterface.BUTTON_NEUTRAL);
                }
            };
        }
    }

    /**
     * The value is only stored; the title view is updated when the dialog is next shown, and an
     * empty or null title leaves the layout's text unchanged.
     */
    public void setTitleText(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Runs from onCreate, so these views exist only after the dialog is first created. Any later
     * setOnShowListener call on this dialog replaces the listener installed here, and the stored
     * texts and buttons are then no longer applied.
     */
    private void bindViews() {
        positiveButton = (Button) findViewById(R.id.positive_btn);
        negativeButton = (Button) findViewById(R.id.negative_btn);
        neutralButton = (Button) findViewById(R.id.neutral_btn);
        titleView = (TextView) findViewById(R.id.confirm_dialog_title);
        messageView = (TextView) findViewById(R.id.confirm_dialog_msg);

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override public void onShow(DialogInterface dialogInterface) {
                // TextUtils.isEmpty treats null and "" alike, so neither one overwrites the
                // layout's default text.
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
                if (!TextUtils.isEmpty(message)) {
                    messageView.setText(message);
                }

                // Buttons that were never configured are set to GONE, so the layout holds only the
                // configured ones.
                if (hasPositive) {
                    positiveButton.setVisibility(View.VISIBLE);
                    positiveButton.setText(positiveText);
                    if (positiveListener != null) {
                        positiveButton.setOnClickListener(positiveListener);
                    }
                } else {
                    positiveButton.setVisibility(View.GONE);
                }

                if (hasNegative) {
                    negativeButton.setVisibility(View.VISIBLE);
                    negativeButton.setText(negativeText);
                    if (negativeListener != null) {
                        negativeButton.setOnClickListener(negativeListener);
                    }
                } else {
                    negativeButton.setVisibility(View.GONE);
                }

                if (hasNeutral) {
                    neutralButton.setVisibility(View.VISIBLE);
                    neutralButton.setText(neutralText);
                    if (neutralListener != null) {
                        neutralButton.setOnClickListener(neutralListener);
                    }
                } else {
                    neutralButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Collects settings before the dialog exists; the string-resource overloads resolve text
     * through context.getString and hand it to the String versions.
     */
    public static class Builder {
        private Context context;
        int themeResId;

        private String title;
        private String message;

        private String positiveText;
        private String negativeText;
        private String neutralText;

        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener neutralListener;

        /**
         * Defaults to true, so the dialog can be cancelled with back or an outside touch unless
         * setCancelable(false) is called.
         */
        private boolean cancelable = true;

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public Builder setTitle(int titleId) {
            return setTitle(context.getString(titleId));
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(context.getString(messageId));
        }

        public Builder setMessage(String msg) {
            this.message = msg;
            return this;
        }

        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(resId), listener);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(resId), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(int resId, DialogInterface.OnClickListener listener) {
            return setNeutralButton(context.getString(resId), listener);
        }

        public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
            this.neutralText = text;
            this.neutralListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Builds a new dialog on each call; title and message are passed on even when null, and
         * onShow then skips them.
         */
        public OptionalDialog create() {
            OptionalDialog dialog = new OptionalDialog(context, themeResId);
            dialog.setTitleText(title);
            dialog.setMessage(message);

            // A button is added only when its text is non-empty; for example,
            // setPositiveButton("", l) leaves that button hidden and l unused.
            if (!TextUtils.isEmpty(positiveText)) {
                // Without a listener the button only dismisses the dialog; this default is stored
                // back in the Builder field, so later create calls reuse it.
                if (positiveListener == null) {
                    positiveListener = new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    };
                }
                dialog.setPositiveButton(positiveText, positiveListener);
            }

            if (!TextUtils.isEmpty(negativeText)) {
                if (negativeListener == null) {
                    negativeListener = new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    };
                }
                dialog.setNegativeButton(negativeText, negativeListener);
            }

            if (!TextUtils.isEmpty(neutralText)) {
                if (neutralListener == null) {
                    neutralListener = new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    };
                }
                dialog.setNeutralButton(neutralText, neutralListener);
            }

            // One flag drives both back-key cancelling and cancelling on an outside touch.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
        }
    }
}
