/*
 * Receives request results; onStart does nothing unless overridden, while onSuccess and onError
 * must be implemented.
 */
package cn.lanveza.data.request;

public abstract class RequestCallback<T> {
    public void onStart() {

    }

    public abstract void onSuccess(T model, String jsonData, String errorMessage, boolean
            fromCache);

    public abstract void onError(Exception e, String jsonData, boolean fromCache);
}
