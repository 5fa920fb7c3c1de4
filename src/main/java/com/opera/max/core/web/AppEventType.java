package com.opera.max.core.web;

/**
 * Visibility changes that views pass on to the loaders behind them: SHOW and HIDE turn live
 * updates on and off, REMOVE releases the loader for good.
 */
public enum AppEventType {
    SHOW, HIDE, REMOVE
}
