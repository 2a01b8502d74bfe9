/*
 * Stores the attached view in a public field that subclasses call back into.
 */
package cn.lanveza.bus.ui.base;

/**
 * Presenter基类
 */
public class Presenter<T extends IView> implements IPresenter<T> {

    public T view;

    @Override
    public void attachView(T view) {
        this.view = view;
    }
}
