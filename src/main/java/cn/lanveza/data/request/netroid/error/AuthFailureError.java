/*
 * A NetroidError subtype with only a no-argument constructor, so it carries neither message nor
 * cause.
 */
package cn.lanveza.data.request.netroid.error;

/**
 * The request could not supply what it needs to authenticate, e.g. from Request.getParams().
 */
public class AuthFailureError extends NetroidError {

    public AuthFailureError() {
    }
}
