package cn.lanveza.bus.ui.base;

/**
 * 列表页Presenter接口
 */
public interface IListPresenter<T extends IListView> extends IPresenter<T> {

    /**
     * 获取列表数据
     */
    void loadData();

    /**
     * 加载下一页
     */
    void loadMore();
}
