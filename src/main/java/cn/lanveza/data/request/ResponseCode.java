/*
 * Holds three named integer response codes: success, failed and expired.
 */
package cn.lanveza.data.request;

/**
 * 请求返回码
 */
public class ResponseCode {
    public static final int SUCCESS = 0;
    public static final int FAILED  = 2;
    public static final int EXPIRED = 3;
}
