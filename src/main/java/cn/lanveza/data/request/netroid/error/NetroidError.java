/*
 * Checked root of the network errors, whose constructors hand a message or a cause straight to
 * Exception.
 */
package cn.lanveza.data.request.netroid.error;

/**
 * Base of all errors the network layer reports through Listener.onError.
 */
public class NetroidError extends Exception {

    public NetroidError() {
    }

    public NetroidError(String message) {
        super(message);
    }

    public NetroidError(Throwable cause) {
        super(cause);
    }
}
