package com.opera.max.core;

/**
 * The global image compression level, from none to the strongest. The compression dialog picks
 * a constant by its position here.
 */
public enum CompressionLevel {
    OFF,
    LOW,
    MEDIUM,
    HIGH
}
