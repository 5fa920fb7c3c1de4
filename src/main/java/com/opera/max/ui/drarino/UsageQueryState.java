package com.opera.max.ui.drarino;

/**
 * What the China Telecom usage screen shows: the start button, a query running, an error with
 * the retry button, or the finished usage.
 */
enum UsageQueryState {
    START,
    QUERY,
    ERROR,
    FINISH
}
