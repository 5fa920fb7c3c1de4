package com.opera.max.core.util;

/**
 * Which byte count a per-app query ranks apps by.
 */
public enum SortType {
    /** Bytes that went over the network. */
    BY_USED
}
