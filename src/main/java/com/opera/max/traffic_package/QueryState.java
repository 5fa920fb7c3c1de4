package com.opera.max.traffic_package;

/**
 * A step of a package query; its id and name are what get reported.
 */
public interface QueryState {
    int getId();

    String getName();
}
