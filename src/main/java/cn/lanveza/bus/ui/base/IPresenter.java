/*
 * Contract for presenters that are given the view they drive through attachView.
 */
package cn.lanveza.bus.ui.base;

/**
 * Presenter接口
 */
public interface IPresenter<T extends IView> {

    void attachView(T view);
}
