/*
 * Base for requests that fetch over the network, cache the raw response text in a local table
 * keyed by URL, and choose between the two sources by mode. The constructor copies the builder's
 * values and takes the shared network and database instances. request then calls the subclass's
 * loadFromCache and loadFromNetwork in the order the mode calls for, sometimes wrapping the
 * callback so one source can fall back to the other. Subclasses use buildUrl for cache keys,
 * saveCache to store successes, and startTimeout and cancelTimeout around a network call.
 */
package cn.lanveza.data.request.impl;

import android.net.Uri;
import android.os.Handler;

import cn.lanveza.data.request.IRequest;
import cn.lanveza.data.request.RequestCallback;
import cn.lanveza.data.request.impl.db.DatabaseManager;
import cn.lanveza.data.request.impl.db.JsonData;
import cn.lanveza.data.request.netroid.NetworkManager;
import cn.lanveza.data.request.netroid.Request;

import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

/**
 * @param <T>
 * @description 模拟请求的实现
 */
public abstract class SimpleRequest<T> implements IRequest<T> {
    protected NetworkManager networkManager;
    protected DatabaseManager databaseManager;
    protected String url;
    protected HashMap<String, String> params;
    protected HashMap<String, String> headers;
    protected int method;
    protected int mode;
    protected Gson gson = new Gson();
    /**
     * The Handler is created on the constructing thread, so that thread needs a Looper, and
     * timeouts run on it.
     */
    private Handler handler = new Handler();
    /**
     * Holds the timer for the latest network call; each new startTimeout replaces it.
     */
    protected TimeOutRunnable timeOutRunnable;

    public SimpleRequest(RequestBuilder requestBuilder) {
        // The builder's maps are kept as they are and stay null when nothing was added.
        params = requestBuilder.getParams();
        headers = requestBuilder.getHeaders();
        url = requestBuilder.getUrl();
        method = requestBuilder.getMethod();
        mode = requestBuilder.getMode();
        networkManager = NetworkManager.getInstance();
        databaseManager = DatabaseManager.getInstance();

        // GET 请求把参数拼接到地址上
        if (method == 0) {
            url = buildUrl();
        }
    }


    @Override
    public void request(final Class<T> clazz, final RequestCallback<T> callback) {
        // Any value other than IRequest's five modes returns without calling the callback.
        // CACHE_THEN_NETWORK can report twice: cache first with fromCache true, then network.
        switch (mode) {
            case CACHE_THEN_NETWORK:
                // 先读缓存，再请求网络
                loadFromCache(clazz, callback);
                loadFromNetwork(clazz, callback);
                break;
            case NETWORK_ONLY:
                // 只请求网络
                loadFromNetwork(clazz, callback);
                break;
            case CACHE_ONLY:
                // 只读缓存
                loadFromCache(clazz, callback);
                break;
            case CACHE_ELSE_NETWORK:
                // 缓存没有结果时再请求网络
                loadFromCache(clazz, new RequestCallback() {
                    @Override
                    public void onSuccess(Object result, String jsonData, String errorMessage, boolean fromCache) {
                        if (result != null)
                            callback.onSuccess((T) result, jsonData, errorMessage, fromCache);
                        else
                            loadFromNetwork(clazz, callback);
                    }

                    @Override
                    public void onError(Exception exception, String jsonData, boolean fromCache) {
                        loadFromNetwork(clazz, callback);
                    }
                });
                break;
            case NETWORK_ELSE_CACHE:
                // 网络没有结果时再读缓存
                loadFromNetwork(clazz, new RequestCallback() {
                    @Override
                    public void onSuccess(Object result, String jsonData, String errorMessage, boolean fromCache) {
                        if (result != null)
                            callback.onSuccess((T) result, jsonData, errorMessage, fromCache);
                        else
                            loadFromCache(clazz, callback);
                    }

                    @Override
                    public void onError(Exception exception, String jsonData, boolean fromCache) {
                        loadFromCache(clazz, callback);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Appends the parameters as a query string, encoding the values with Uri.encode but not the
     * keys, in HashMap iteration order. For example, /list with {page=2, q=a b} gives
     * /list?page=2&q=a%20b, or the two pairs in the other order.
     */
    protected String buildUrl() {
        String requestUrl;
        if (params == null) {
            requestUrl = url;
        } else {
            StringBuffer buffer = new StringBuffer(url);
            boolean first = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (first) {
                    buffer.append("?");
                    first = false;
                } else {
                    buffer.append("&");
                }
                buffer.append(entry.getKey() + "=" + Uri.encode(entry.getValue()));
            }
            requestUrl = buffer.toString();
        }

        return requestUrl;
    }

    protected abstract void loadFromCache(Class clazz, final RequestCallback<T> callback);

    protected abstract void loadFromNetwork(final Class clazz, final RequestCallback<T> callback);


    protected void addHeaders(Request request) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Database errors are only printed, so a failed save never reaches the callback.
     */
    protected void saveCache(String url, String json) {
        JsonData data = new JsonData();
        data.setJson(json);
        data.setUrl(url);

        try {
            databaseManager.getDao(JsonData.class).createOrUpdate(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules the timeout 10 seconds (1000 * 10 ms) later on handler; the caller must set
     * timeOutRunnable.request before it fires, because run cancels that request.
     */
    protected void startTimeout(RequestCallback<T> callback) {
        timeOutRunnable = new TimeOutRunnable(callback);
        handler.postDelayed(timeOutRunnable, 1000 * 10);
    }

    /**
     * Removes only the most recent timer, because each startTimeout overwrites timeOutRunnable.
     */
    protected void cancelTimeout() {
        if (timeOutRunnable != null) {
            handler.removeCallbacks(timeOutRunnable);
        }
    }

    /**
     * Timer task that links a pending network request to the callback that should fail when time
     * runs out.
     */
    class TimeOutRunnable implements Runnable {

        RequestCallback<T> callback;
        Request request;

        TimeOutRunnable(RequestCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // Reports through the callback given to startTimeout, which may be a NETWORK_ELSE_CACHE
            // wrapper rather than the caller's callback. The request is canceled, so a late answer
            // is dropped.
            request.cancel();
            callback.onError(new TimeoutException("Request Time Out!"), null, false);
            handler.removeCallbacks(this);
        }
    }
}
