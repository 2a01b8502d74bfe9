/*
 * Loads one object of the given class, either from the cached JSON stored under the request URL or
 * from the network, with SimpleRequest's 10-second timer running while the network call is
 * pending. A parsed response is reported with fromCache false and then cached, so a later
 * loadFromCache can return it.
 */
package cn.lanveza.data.request.impl;

import android.text.TextUtils;
import android.util.Log;

import cn.lanveza.data.request.RequestCallback;
import cn.lanveza.data.request.impl.db.JsonData;
import cn.lanveza.data.request.netroid.Listener;
import cn.lanveza.data.request.netroid.error.AuthFailureError;
import cn.lanveza.data.request.netroid.error.NetroidError;
import cn.lanveza.data.request.netroid.error.ParseError;
import cn.lanveza.data.request.netroid.request.StringRequest;

import com.google.gson.JsonSyntaxException;

import java.util.List;
import java.util.Map;

/**
 * @param <T>
 * @description 模拟对象请求的实现
 */
public class SimpleObjectRequest<T> extends SimpleRequest<T> {

    public SimpleObjectRequest(RequestBuilder requestBuilder) {
        super(requestBuilder);
    }

    @Override
    protected void loadFromCache(Class clazz, final RequestCallback<T> callback) {
        try {
            List<JsonData> dataList = databaseManager.getDao(JsonData.class).queryForEq("url", buildUrl());
            if (dataList == null || dataList.isEmpty()) throw new Exception();
            // Gson returns null for empty input or a JSON null, so those cases also end in the
            // ParseError path.
            T t = (T) gson.fromJson(dataList.get(0).getJson(), clazz);
            if (TextUtils.isEmpty(dataList.get(0).getJson()) || t == null) throw new Exception("");

            callback.onSuccess(t, dataList.get(0).getJson(), null, true);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(new ParseError(), null, true);
        }

    }

    @Override
    protected void loadFromNetwork(final Class clazz, final RequestCallback<T> callback) {
        callback.onStart();
        // The timer is started before the request exists, so its request field must be filled in
        // below before the request is queued.
        startTimeout(callback);
        StringRequest request = new StringRequest(method, url, new Listener<String>() {
            @Override
            public void onSuccess(String result, String streamErrorMessage) {
                // Stopping the timer first keeps it from also reporting a timeout for a request
                // that has already been answered.
                cancelTimeout();
                try {
                    T t = (T) gson.fromJson(result, clazz);
                    // An empty body, or one that Gson turns into null, is reported as a failure
                    // together with the raw body.
                    if (TextUtils.isEmpty(result) || t == null) throw new Exception("");

                    callback.onSuccess(t, result, streamErrorMessage, false);
                    saveCache(buildUrl(), result);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    callback.onError(e, result, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Error", result + "");
                    callback.onError(e, result, false);
                }

            }

            @Override
            public void onError(NetroidError error) {
                cancelTimeout();
                super.onError(error);
                callback.onError(error, null, false);
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        addHeaders(request);
        // This must be set before the timer fires, because run cancels this request.
        timeOutRunnable.request = request;
        request.setForceUpdate(true);
        networkManager.add(request);
    }
}
