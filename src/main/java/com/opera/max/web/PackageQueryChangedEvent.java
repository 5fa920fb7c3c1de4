package com.opera.max.web;

import com.opera.max.traffic_package.query.PackageQuery;

/**
 * Posted on the EventBus when another data-package query takes over, e.g. after the SIM's
 * operator changed.
 */
public final class PackageQueryChangedEvent {
    /** The query now in use; null when the operator has none. */
    public final PackageQuery query;

    public PackageQueryChangedEvent(PackageQuery query) {
        this.query = query;
    }
}
