package com.opera.max.traffic_package;

/**
 * Follows a package query's steps for its owner, and answers the query's request to go on with a
 * step that needs consent (sending an SMS) through PackageQueryBase.confirm.
 */
public interface PackageQueryCallback {
    void onStateChanged(PackageQueryBase query, QueryState state);

    void onConfirmRequested(PackageQueryBase query, QueryState state);
}
