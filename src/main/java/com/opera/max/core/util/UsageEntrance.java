package com.opera.max.core.util;

/**
 * Where the app details screen was opened from, reported to usage tracking by constant name.
 */
public enum UsageEntrance {
    /** A row of the daily timeline. */
    TIMELINE,
    /** The traffic ranking list of the compression level screen. */
    TRAFFIC_RANKING,
    /** The traffic statistics chart. */
    TRAFFC_STAT
}
