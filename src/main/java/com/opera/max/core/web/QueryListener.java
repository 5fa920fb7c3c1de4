package com.opera.max.core.web;

/**
 * Told when a query's data has been loaded. Both methods have defaults, so a listener overrides
 * the form it needs: onResult passes on to onDataChanged.
 */
public interface QueryListener {
    default void onResult(QueryResult result) {
        onDataChanged();
    }

    default void onDataChanged() {
    }
}
