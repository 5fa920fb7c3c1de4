package com.opera.max.traffic_package;

/**
 * An error a package query ends with; its id is what gets reported.
 */
public interface QueryError {
    int getId();

    boolean isOK();

    String getErrorMessage();
}
