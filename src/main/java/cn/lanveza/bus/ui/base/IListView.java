package cn.lanveza.bus.ui.base;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;

/**
 * 列表页View接口
 */
public interface IListView extends IView {

    /** 显示加载动画 */
    void showLoading();
    /** 关闭加载动画 */
    void hideLoading();
    /** 显示错误信息 */
    void showErrorMessage(@StringRes int resId);
    /** 显示空列表提示信息 */
    void showEmptyMessage(@StringRes int resId);
    /** 设置空列表图标 */
    void setEmptyIcon(@DrawableRes int resId);
    /** 设置列表适配器 */
    void setAdapter(RecyclerView.Adapter adapter);
    /** 添加列表分割线 */
    void addItemDecoration(RecyclerView.ItemDecoration decoration);
    /** 列表布局器 */
    void setLayoutManager(RecyclerView.LayoutManager layoutManager);
    /** 显示主标题 */
    void showTitle(String title);
    /** 显示副标题 */
    void showSubtitle(String subtitle);
}
