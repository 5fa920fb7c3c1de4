package com.opera.max.core.traffic_package;

/**
 * The whole-package quota for the billing month its figures were last updated in. Months start on
 * the first day, so figures from an earlier month no longer describe the current plan.
 */
public final class TimedTrafficPlan {
    private final TrafficQuota quota;
    private final long periodEnd;

    /**
     * @param periodEnd start of the month after the plan's month, in milliseconds
     */
    TimedTrafficPlan(TrafficQuota quota, long periodEnd) {
        this.quota = quota;
        this.periodEnd = periodEnd;
    }

    public TrafficQuota getQuota() {
        return quota;
    }

    /**
     * True when the given time is after the end of this plan's month.
     */
    boolean isOverAt(long time) {
        return time >= periodEnd;
    }

    /**
     * A balance (remaining KB) is valid when it is known; it may be negative.
     */
    public static boolean isValidBalance(int balance) {
        return TrafficPackage.isValid(balance);
    }
}
