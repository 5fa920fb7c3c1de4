package com.opera.max.core.web;

/**
 * Told by an enabled StatsRequest that the traffic store changed, so that its owner makes a new
 * request over an up-to-date span.
 */
public interface StatsRefreshListener {
    void onRefresh();
}
