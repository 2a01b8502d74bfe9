/*
 * Gives Request<String> a parseResponse override that turns the raw body bytes into text, decoding
 * them with the charset name it is handed.
 */
package cn.lanveza.data.request.netroid.request;

import cn.lanveza.data.request.netroid.Listener;
import cn.lanveza.data.request.netroid.Request;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * A request whose result is the response body as text.
 */
public class StringRequest extends Request<String> {

    public StringRequest(int method, String url, Listener<String> listener) {
        super(method, url, listener);
    }

    /**
     * Decodes the body with the given charset, or with UTF-8 if that charset is unknown.
     */
    @Override
    protected String parseResponse(byte[] body, String charset) {
        try {
            // The String constructor throws UnsupportedEncodingException when the charset name is
            // not recognised, for example "utf-9".
            return new String(body, charset);
        } catch (UnsupportedEncodingException e) {
            // This keeps an unknown name from failing the request, but a body in some other
            // encoding may then decode into wrong characters.
            return new String(body, StandardCharsets.UTF_8);
        }
    }
}
