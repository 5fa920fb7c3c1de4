package com.opera.max.ui.drarino;

/**
 * Marker for objects that follow a package query view; it declares no callbacks.
 */
public interface QueryListener {
}
