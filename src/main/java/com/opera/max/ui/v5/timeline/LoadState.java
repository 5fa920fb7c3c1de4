package com.opera.max.ui.v5.timeline;

/**
 * Where the loading of one timeline group stands: still fetching, loaded with rows, or loaded
 * without any.
 */
public enum LoadState {
    FETCHING,
    HAS_DATA,
    EMPTY
}
