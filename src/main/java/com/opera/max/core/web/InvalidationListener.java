package com.opera.max.core.web;

/**
 * Told when the data behind a request or query is no longer valid, so the owner should build a
 * new request instead of reading the old one.
 */
public interface InvalidationListener {
    void onInvalidated();
}
