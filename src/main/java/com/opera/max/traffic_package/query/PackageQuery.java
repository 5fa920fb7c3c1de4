package com.opera.max.traffic_package.query;

/**
 * The data-package query of one carrier kind (SMS or China Telecom) as PackageQueryHelper
 * switches between them: set up once when it becomes the current one, then refreshed.
 */
public interface PackageQuery {
    /**
     * Readies the query when it becomes the current one.
     */
    void init();

    /**
     * Brings the plan's figures up to date.
     */
    void refresh();
}
