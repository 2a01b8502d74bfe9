/*
 * Fragment counterpart of BaseActivity. It binds ButterKnife fields to the fragment's root view
 * once that view exists, and routes toasts and a single tracked progress dialog through the host
 * activity. Each UI call first checks that the fragment is attached and that its host is not
 * finishing. The dialog is closed in onDestroy. Unlike the activity, it makes no analytics calls
 * and reports progress as not cancelable.
 */
package cn.lanveza.bus.ui.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import cn.lanveza.bus.R;
import cn.lanveza.bus.support.utils.DialogUtils;
import cn.lanveza.bus.ui.widget.ProgressDialog;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment implements IView {

    ProgressDialog progressDialog;

    @Override
    public Activity getHostActivity() {
        // Null while the fragment is not attached to an activity, so callers must check it.
        return super.getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only runs when a subclass's onCreateView returned a view; the default here returns the
        // super result, and without a view this callback is not made.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void showToast(String message) {
        // getActivity is checked for null before isFinishing because a detached fragment has no
        // host.
        if (getActivity() != null && !getActivity().isFinishing() && !TextUtils.isEmpty(message)) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showProgress(String message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dismissProgress();
        if (TextUtils.isEmpty(message)) {
            // Fragment.getString throws when the fragment is detached; here it is reached only
            // after the attachment check above.
            message = getString(R.string.default_progress_dialog_tips);
        }
        // The dialog is built on the host activity's context, since a fragment is not a Context.
        progressDialog = DialogUtils.showProgressDialog(getActivity(), message, false);
        // Clears the field however this dialog is closed, but not once a newer one has replaced it.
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
            progressDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing in onDestroy, not onDestroyView, keeps the dialog open while only the view is
        // torn down, until the fragment itself goes.
        dismissProgress();
    }

    @Override
    public boolean isProgressCancelable() {
        return false;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(@IdRes int id) {
        // Returns null before the view is created or after it is destroyed, instead of throwing.
        return getView() == null ? null : (T) getView().findViewById(id);
    }
}
