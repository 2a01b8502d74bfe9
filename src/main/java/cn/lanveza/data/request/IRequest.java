/*
 * Declares five integer cache and network policy constants alongside one request method that
 * reports through a RequestCallback.
 */
package cn.lanveza.data.request;

public interface IRequest<T> {
    static final int CACHE_THEN_NETWORK = 1;
    static final int NETWORK_ONLY = 2;
    static final int CACHE_ONLY = 3;
    static final int CACHE_ELSE_NETWORK = 4;
    static final int NETWORK_ELSE_CACHE = 5;

    void request(Class<T> tClass, RequestCallback<T> requestCallback);
}
