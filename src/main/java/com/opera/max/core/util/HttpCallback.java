package com.opera.max.core.util;

/**
 * Receives the outcome of an {@link HttpRequest}. When the server answers, onErrorCode gets the
 * HTTP status (whatever it is) and then onResponse gets the body. When no answer comes (no
 * network, a time-out, a bad address) only onCancel is called.
 */
public interface HttpCallback {
    /**
     * The HTTP status of the answer, e.g. 200 or 404.
     */
    void onErrorCode(int statusCode);

    /**
     * The body of the answer is data[offset] to data[offset + length - 1]; an empty body has
     * length 0.
     */
    void onResponse(byte[] data, int offset, int length);

    /**
     * No answer came.
     */
    void onCancel();
}
