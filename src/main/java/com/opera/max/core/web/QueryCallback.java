package com.opera.max.core.web;

/**
 * Told by a TrafficQuery each time it has loaded a result.
 */
public interface QueryCallback {
    void onQueryResult(QueryResult result);
}
