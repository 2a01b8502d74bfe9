/*
 * Holds what NetworkManager needs to send one call: method, url, headers, optional form params and
 * the cache flag, plus the listener and a cancel flag. Subclasses choose the result type by
 * implementing parseResponse and may override getParams for a POST body.
 */
package cn.lanveza.data.request.netroid;

import cn.lanveza.data.request.netroid.error.AuthFailureError;
import cn.lanveza.data.request.netroid.error.ParseError;

import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP exchange, run by NetworkManager.add. Method 0 is GET, 1 is POST.
 */
public abstract class Request<T> {
    private final int method;
    private final String url;
    private final Listener<T> listener;
    /**
     * Header names are keys, so adding the same name twice keeps only the last value.
     */
    private final Map<String, String> headers = new HashMap<String, String>();
    private boolean forceUpdate;
    /**
     * volatile so a cancel from any thread is seen by the main-thread check before delivery.
     */
    private volatile boolean canceled;

    public Request(int method, String url, Listener<T> listener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * When true the request bypasses any HTTP cache.
     */
    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /**
     * After this the listener hears nothing more of the request.
     */
    public void cancel() {
        // Does not stop a request already running; the network work finishes and only its
        // callbacks are dropped.
        canceled = true;
    }

    boolean isCanceled() {
        return canceled;
    }

    /**
     * The form params sent as the body of a POST. None by default.
     */
    public Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    /**
     * Turns the response body into the result.
     *
     * @param charset the charset named by the response's Content-Type, or UTF-8
     */
    protected abstract T parseResponse(byte[] body, String charset) throws ParseError;

    int getMethod() {
        return method;
    }

    String getUrl() {
        return url;
    }

    Listener<T> getListener() {
        return listener;
    }

    Map<String, String> getHeaders() {
        return headers;
    }

    boolean isForceUpdate() {
        return forceUpdate;
    }
}
