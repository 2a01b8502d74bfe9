/*
 * Presenter contract for the home page, with a loading flag, a load and a refresh.
 */
package cn.lanveza.bus.ui.presenter;

import cn.lanveza.bus.ui.base.IPresenter;
import cn.lanveza.bus.ui.base.IView;

/**
 * 首页Presenter接口
 */
public interface IMainPresenter<T extends IView> extends IPresenter<T> {
    void setLoading(boolean loading);
    void loadData();
    void refresh();
}
