/*
 * Presenter contract for the station page; its only action, loadData, starts the page's data load.
 */
package cn.lanveza.bus.ui.presenter;

import cn.lanveza.bus.ui.base.IPresenter;
import cn.lanveza.bus.ui.base.IView;

/**
 * 站点页Presenter接口
 */
public interface IStationPresenter<T extends IView> extends IPresenter<T> {
    void loadData();
}
