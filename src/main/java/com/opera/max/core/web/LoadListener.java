package com.opera.max.core.web;

/**
 * Told on the main thread each time a SavingsLoader has loaded new results.
 */
public interface LoadListener {
    void onLoaded();
}
