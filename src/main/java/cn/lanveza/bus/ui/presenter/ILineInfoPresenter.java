/*
 * Presenter contract for the line detail screen: share to a chosen platform, and pass activity
 * results on so the share flow can finish.
 */
package cn.lanveza.bus.ui.presenter;

import android.content.Intent;

import cn.lanveza.bus.support.share.IShare;
import cn.lanveza.bus.ui.base.IPresenter;
import cn.lanveza.bus.ui.base.IView;

/**
 * 线路详情页presenter接口
 */
public interface ILineInfoPresenter<T extends IView> extends IPresenter<T> {
    void share(IShare.Platform platform);
    void handleActivityResult(int requestCode, int resultCode, Intent data);
}
