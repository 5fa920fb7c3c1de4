package com.opera.max.core.web;

/**
 * Handed to a StatsListener when its StatsRequest has loaded new per-app statistics.
 */
public final class StatsUpdate {
}
