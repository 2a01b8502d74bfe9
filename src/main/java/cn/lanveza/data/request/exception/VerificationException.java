/*
 * Checked exception that can carry an integer code beside its message; the code stays 0 unless the
 * two-argument constructor sets it.
 */
package cn.lanveza.data.request.exception;

public class VerificationException extends Exception {

    private int code;

    public VerificationException(int code, String message) {
        super(message);
        this.code = code;
    }

    public VerificationException(String detailMessage) {
        super(detailMessage);
    }

    public VerificationException() {
    }

    public int getCode() {
        return code;
    }
}
