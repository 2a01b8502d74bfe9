/*
 * Presenter contract for a line page whose data is reloaded through loadData.
 */
package cn.lanveza.bus.ui.presenter;

import cn.lanveza.bus.ui.base.IPresenter;
import cn.lanveza.bus.ui.base.IView;

/**
 * 线路详情页Presenter接口
 */
public interface ILinePresenter<T extends IView> extends IPresenter<T> {
    void loadData();
}
