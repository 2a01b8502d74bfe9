/*
 * Base callback class for NetworkManager requests and downloads; only onSuccess must be
 * implemented and every other hook defaults to doing nothing.
 */
package cn.lanveza.data.request.netroid;

import cn.lanveza.data.request.netroid.error.NetroidError;

/**
 * Callbacks of a request or download, all delivered on the main thread in this order: onStart,
 * then onProgressChange (downloads only), then onSuccess or onError, and finally onFinish.
 */
public abstract class Listener<T> {

    /**
     * NetworkManager posts this before the work starts and without checking cancel, so it runs
     * even for a request canceled later.
     */
    public void onStart() {
    }

    /**
     * @param response    the parsed result (null for a download)
     * @param contentType the response's Content-Type header, or null
     */
    public abstract void onSuccess(T response, String contentType);

    public void onError(NetroidError error) {
    }

    public void onFinish() {
    }

    /**
     * @param totalSize      the Content-Length, or -1 when the server gave none
     * @param downloadedSize bytes written so far
     */
    public void onProgressChange(long totalSize, long downloadedSize) {
    }
}
