/*
 * A NetroidError subtype built with no message or cause.
 */
package cn.lanveza.data.request.netroid.error;

/**
 * The response could not be turned into the expected result.
 */
public class ParseError extends NetroidError {

    public ParseError() {
    }
}
