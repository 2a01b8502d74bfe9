package cn.lanveza.bus.ui.base;

import android.app.Activity;
import android.support.annotation.StringRes;

/**
 * Activity和Fragment接口
 */
public interface IView {

    /**
     * 显示提示
     */
    void showToast(String message);

    /**
     * 显示进度条
     *
     * @param message 提示信息，如果为空，使用默认文案
     */
    void showProgress(String message);

    /** 获取String */
    String getString(@StringRes int resId);
    /** 获取Activity */
    Activity getHostActivity();
    /** 关闭进度条 */
    void dismissProgress();
    /** 显示提示是否可以取消 */
    boolean isProgressCancelable();
}
