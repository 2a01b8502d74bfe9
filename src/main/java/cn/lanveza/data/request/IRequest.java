package cn.lanveza.data.request;

public interface IRequest<T> {
    /**
     * Interface fields are public, static and final by default.
     */
    static final int TYPE_ONE = 1;
    static final int TYPE_TWO = 2;
    static final int TYPE_THREE = 3;
    static final int TYPE_FOUR = 4;
    static final int TYPE_FIVE = 5;

    /**
     * tClass carries the runtime type, since T itself is erased.
     */
    void request(Class<T> tClass, RequestCallback<T> requestCallback);
}
