package com.opera.max.traffic_package;

/**
 * Told once a package query has finished, with what it found and the error it ended with.
 */
public interface PackageQueryListener {
    /**
     * The result is cleared after this returns: copy what must be kept.
     */
    void onQueryCompleted(QueryResult result, QueryError error);
}
