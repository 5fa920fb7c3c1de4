package com.opera.max.ui.drarino;

/**
 * State of a traffic package query as shown by the query views.
 */
public enum PackageQueryState {
    IDLE,
    IN_PROGRESS,
    SUCCEEDED,
    FAILED;

    /**
     * True while the query runs and its figures may still change.
     */
    public boolean isBusy() {
        return this == IN_PROGRESS;
    }

    public boolean isInProgress() {
        return this == IN_PROGRESS;
    }

    /**
     * True once the query has succeeded or failed.
     */
    public boolean isFinished() {
        return this == SUCCEEDED || this == FAILED;
    }
}
