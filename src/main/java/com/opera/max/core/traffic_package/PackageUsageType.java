package com.opera.max.core.traffic_package;

/**
 * Kind of allowance a traffic package quota counts against: the whole package (SUM) or the
 * separate night-time idle allowance (IDLE) some carriers give.
 */
public enum PackageUsageType {
    SUM,
    IDLE
}
