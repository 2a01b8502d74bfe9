/*
 * Loads a JSON array and turns each element into an object of the given class with Gson, taking
 * the array text either from the cached row for the request URL or from the network response. A
 * network success is reported with fromCache false and then stored under buildUrl() as raw array
 * text, which loadFromCache later parses the same way. Cache misses and parse failures are
 * reported as ParseError, except that a Gson syntax error from the network path is passed on as it
 * is.
 */
package cn.lanveza.data.request.impl;

import android.text.TextUtils;
import android.util.Log;

import cn.lanveza.data.request.RequestCallback;
import cn.lanveza.data.request.impl.db.JsonData;
import cn.lanveza.data.request.netroid.Listener;
import cn.lanveza.data.request.netroid.error.NetroidError;
import cn.lanveza.data.request.netroid.error.ParseError;
import cn.lanveza.data.request.netroid.request.StringRequest;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import cn.lanveza.data.request.netroid.error.AuthFailureError;

/**
 * @param <T> List
 * @param <E> Class
 * @description 模拟列表请求的实现
 */
public class SimpleListRequest<T extends List<E>, E> extends SimpleRequest<List<E>> {

    public SimpleListRequest(RequestBuilder requestBuilder) {
        super(requestBuilder);
    }

    @Override
    protected void loadFromCache(Class clazz, final RequestCallback<List<E>> callback) {
        try {
            // The cache key is the URL rebuilt with the parameters, and only the first matching
            // row is used.
            List<JsonData> dataList = databaseManager.getDao(JsonData.class).queryForEq("url", buildUrl());
            // A missing row is turned into an exception so that the catch reports it as ParseError
            // with fromCache true.
            if (dataList == null || dataList.isEmpty()) throw new Exception();
            JsonData data = dataList.get(0);
            JSONArray jsonArray = new JSONArray(data.getJson());
            List<E> entityList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is read as text and parsed on its own, so a two-object array yields
                // a list of two E.
                entityList.add((E) gson.fromJson(jsonArray.getString(i), clazz));
            }
            if (TextUtils.isEmpty(data.getJson())) throw new Exception("");

            callback.onSuccess(entityList, data.getJson(), null, true);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(new ParseError(), null, true);
        }

    }

    @Override
    protected void loadFromNetwork(final Class clazz, final RequestCallback<List<E>> callback) {
        callback.onStart();
        StringRequest request = new StringRequest(method, url, new Listener<String>() {
            @Override
            public void onSuccess(String result, String streamErrorMessage) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    List<E> entityList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        entityList.add((E) gson.fromJson(jsonArray.getString(i), clazz));
                    }
                    if (TextUtils.isEmpty(result)) throw new Exception("");
                    callback.onSuccess(entityList, result, streamErrorMessage, false);
                    // The cache is written only after the callback returns; if the callback
                    // throws, the write is skipped and the exception is reported through onError.
                    saveCache(buildUrl(), result);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    callback.onError(e, result, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Error", result + "");
                    callback.onError(new ParseError(), result, false);
                }
            }

            @Override
            public void onError(NetroidError error) {
                // Network failures reach the callback unchanged and with no body.
                super.onError(error);
                callback.onError(error, null, false);
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        networkManager.add(request);
    }
}
