package com.opera.max.core.util;

/**
 * How a daily traffic limit is given: as a ratio of the plan or as a fixed value. The constant
 * name is the reported value.
 */
enum TrafficLimitType {
    RATIO,
    VALUE
}
