/*
 * Base for activity screens that implement IView. It binds ButterKnife fields after each
 * setContentView overload, shows toasts, and keeps at most one progress dialog, skipping both
 * toasts and dialogs once the activity is finishing. It also reports resume and pause to
 * MobclickAgent analytics. The progressDialog field is its only state: showProgress replaces any
 * current dialog, the dismiss listener and dismissProgress clear the field, and onDestroy closes
 * whatever is left.
 */
package cn.lanveza.bus.ui.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import cn.lanveza.bus.R;
import cn.lanveza.bus.support.utils.DialogUtils;
import cn.lanveza.bus.ui.widget.ProgressDialog;

import com.umeng.analytics.MobclickAgent;

/**
 * activity基类
 */
public class BaseActivity extends AppCompatActivity implements IView {

    /**
     * The dialog last opened by showProgress and not yet dismissed, or null; only one is tracked
     * at a time.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding has to follow super.setContentView, because the views ButterKnife looks up exist
        // only once the layout is in the window.
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        ButterKnife.bind(this);
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void showToast(String message) {
        // TextUtils.isEmpty treats null as empty, so null and "" messages both show nothing.
        if (!isFinishing() && !TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showProgress(String message) {
        if (isFinishing()) {
            return;
        }
        // Closing the previous dialog first keeps it from staying on screen after the field is
        // overwritten and its reference is lost.
        dismissProgress();
        if (TextUtils.isEmpty(message)) {
            message = getString(R.string.default_progress_dialog_tips);
        }
        progressDialog = DialogUtils.showProgressDialog(this, message, false);
        // Clears the field when this dialog goes away by any route, so a later dismissProgress does
        // nothing; the late callback of a replaced dialog leaves the new one in place.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (progressDialog == dialog) {
                    progressDialog = null;
                }
            }
        });
    }

    @Override
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // The field is cleared at once rather than left to the listener, so a second call does
            // nothing.
            progressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog still open when the activity is destroyed.
        dismissProgress();
    }

    @Override
    public boolean isProgressCancelable() {
        // Activity screens report progress as cancelable, while BaseFragment reports false.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below, so the analytics library sees each period the screen
        // is in front.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(@IdRes int id) {
        // The cast is unchecked: a wrong T fails at the caller's assignment, and an unknown id
        // yields null.
        return (T) findViewById(id);
    }
}
