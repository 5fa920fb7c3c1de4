package com.opera.max.ui;

/**
 * How the daily traffic limit is given: as a percentage of the monthly plan (RATIO) or as a fixed
 * number of MB (VALUE).
 */
public enum LimitMode {
    RATIO,
    VALUE
}
