package com.opera.max.traffic_package;

/**
 * What a package query is made for: the SIM slot whose package it queries.
 */
public final class PackageQueryConfig {
    public final int slotId;

    public PackageQueryConfig(int slotId) {
        this.slotId = slotId;
    }
}
