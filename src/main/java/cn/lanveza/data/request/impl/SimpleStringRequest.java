/*
 * Returns the response text itself as the result, with no parsing. The network path reports any
 * non-empty body and caches it under buildUrl(), and the cache path returns the stored text for
 * that URL. Network calls run under SimpleRequest's 10-second timer, which is cancelled as soon as
 * either listener method runs.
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
 * @param <T> String
 * @description 普通的字符串请求的实现
 */
public class SimpleStringRequest<T extends String> extends SimpleRequest<T> {

    public SimpleStringRequest(RequestBuilder requestBuilder) {
        super(requestBuilder);
    }

    @Override
    protected void loadFromCache(Class clazz, final RequestCallback<T> callback) {
        try {
            List<JsonData> dataList = databaseManager.getDao(JsonData.class).queryForEq("url", buildUrl());
            if (dataList == null || dataList.isEmpty()) throw new Exception();
            // The stored text is the result as it is; an empty text is treated like a miss and
            // reported as ParseError.
            T t = (T) dataList.get(0).getJson();
            if (TextUtils.isEmpty(dataList.get(0).getJson())) throw new Exception("");

            callback.onSuccess(t, dataList.get(0).getJson(), null, true);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(new ParseError(), null, true);
        }

    }

    @Override
    protected void loadFromNetwork(final Class clazz, final RequestCallback<T> callback) {
        callback.onStart();
        startTimeout(callback);
        StringRequest request = new StringRequest(method, url, new Listener<String>() {
            @Override
            public void onSuccess(String result, String streamErrorMessage) {
                cancelTimeout();
                try {
                    // An empty or null body is reported as an error together with the body instead
                    // of as a success.
                    if (TextUtils.isEmpty(result)) throw new Exception("");

                    // The cache is written only after the caller's onSuccess returns without
                    // throwing.
                    callback.onSuccess((T) result, result, streamErrorMessage, false);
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
        // This is set before queuing so that a timeout can cancel this request.
        timeOutRunnable.request = request;
        request.setForceUpdate(true);
        networkManager.add(request);
    }
}
