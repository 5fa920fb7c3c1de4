package com.opera.max.core.web;

import com.opera.max.core.traffic_package.TrafficPackage;

/**
 * Event about the connection the traffic goes over: whether it is the saving (turbo) connection,
 * and the traffic package it is charged to.
 */
public final class ConnectionInfo {
    public final TrafficPackage info;
    private final boolean turbo;

    public ConnectionInfo(boolean turbo, TrafficPackage info) {
        this.turbo = turbo;
        this.info = info;
    }

    public boolean isTurbo() {
        return turbo;
    }
}
