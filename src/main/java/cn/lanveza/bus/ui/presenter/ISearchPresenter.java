/*
 * Presenter contract for the search page, which searches for one keyword string.
 */
package cn.lanveza.bus.ui.presenter;

import cn.lanveza.bus.ui.base.IPresenter;
import cn.lanveza.bus.ui.base.IView;

/**
 * 搜索页Presenter接口
 */
public interface ISearchPresenter<T extends IView> extends IPresenter<T> {
    void search(String keyword);
}
