package com.opera.max.util;

/**
 * Hears how a request ended: whether it succeeded, and the answer's text (null when there is
 * none). Called on the main thread.
 */
public interface ResultCallback {
    void onResult(boolean success, String body);
}
