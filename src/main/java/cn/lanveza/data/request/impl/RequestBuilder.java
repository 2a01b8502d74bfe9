/*
 * Collects the URL, method code, cache mode, query parameters and headers for one request; a
 * subclass adds entries through addParam and addHeader and returns an IRequest from build, and
 * SimpleRequest reads the values back through the package-private getters.
 */
package cn.lanveza.data.request.impl;

import cn.lanveza.data.request.IRequest;

import java.util.HashMap;

public abstract class RequestBuilder {
    private String url;
    private HashMap<String, String> params;
    private HashMap<String, String> headers;
    private int method;
    private int mode = IRequest.NETWORK_ONLY;

    public RequestBuilder(int method, String url, int mode) {
        this.method = method;
        this.url = url;
        this.mode = mode;
    }

    /**
     * Uses method 0, which SimpleRequest treats as GET by appending the parameters to the URL.
     */
    public RequestBuilder(String url, int mode) {
        this(0, url, mode);
    }

    String getUrl() {
        return url;
    }

    HashMap<String, String> getParams() {
        return params;
    }

    HashMap<String, String> getHeaders() {
        return headers;
    }

    protected void addParam(String key, String value) {
        // The maps are created on first use, so getParams and getHeaders return null if nothing
        // was added.
        if (null == params) {
            params = new HashMap<String, String>();
        }
        // A null value is stored as an empty string, so buildUrl writes it as key= with nothing
        // after it.
        if (value == null) {
            params.put(key, "");
        } else {
            params.put(key, value);
        }
    }

    protected void addHeader(String key, String value) {
        if (null == headers) {
            headers = new HashMap<String, String>();
        }
        headers.put(key, value);
    }

    int getMethod() {
        return method;
    }

    int getMode() {
        return mode;
    }

    public abstract IRequest build();

}
