/*
 * onStart has an empty default, so a subclass must implement only the cancel, complete and error
 * outcomes.
 */
package cn.lanveza.bus.support.share;

/**
 * 分享结果回调
 */
public abstract class ShareListener {
    public void onStart() {
    }

    public abstract void onCancel();

    public abstract void onComplete();

    public abstract void onError(String error);
}
