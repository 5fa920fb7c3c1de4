package com.opera.max.core.util;

/**
 * Image compression levels as reported to analytics by their constant names. NOT_SAVING means
 * the app's traffic is not compressed.
 */
public enum CompressLevel {
    LOW,
    MID,
    HIGH,
    NOT_SAVING
}
