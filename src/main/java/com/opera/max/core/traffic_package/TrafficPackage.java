package com.opera.max.core.traffic_package;

import android.util.SparseArray;

import java.util.Calendar;

/**
 * Snapshot of one SIM slot's traffic package: its quotas keyed by PackageUsageType ordinal and the
 * time the figures were last updated. Amounts are in KB. The whole-package (SUM) quota is always
 * present; the idle quota only when something is known about it.
 */
public final class TrafficPackage {
    /**
     * An amount that is not known.
     */
    public static final int UNKNOWN = Integer.MIN_VALUE;
    /**
     * A total without limit.
     */
    public static final int UNLIMITED = Integer.MAX_VALUE;

    private final SparseArray<TrafficQuota> quotas = new SparseArray<TrafficQuota>();
    private final long updateTime;

    /**
     * @param updateTime when the figures were set, or -1 if never
     */
    TrafficPackage(TrafficQuota sum, TrafficQuota idle, long updateTime) {
        quotas.put(PackageUsageType.SUM.ordinal(), sum);
        if (idle != null && !idle.isEmpty()) {
            quotas.put(PackageUsageType.IDLE.ordinal(), idle);
        }
        this.updateTime = updateTime;
    }

    /**
     * The whole-package quota.
     */
    public TrafficQuota getQuota() {
        return getQuota(PackageUsageType.SUM);
    }

    /**
     * Never null: a type the package has no figures for gives a quota with every amount unknown.
     */
    public TrafficQuota getQuota(PackageUsageType usageType) {
        TrafficQuota quota = quotas.get(usageType.ordinal());
        return quota != null ? quota : TrafficQuota.unknown(usageType);
    }

    /**
     * A copy of the quotas, keyed by PackageUsageType ordinal.
     */
    public SparseArray<TrafficQuota> getQuotas() {
        return quotas.clone();
    }

    public int getQuotaCount() {
        return quotas.size();
    }

    /**
     * The plan for the month of the last update, or null when nothing was ever set.
     */
    public TimedTrafficPlan getPlan() {
        if (updateTime < 0) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(updateTime);
        calendar.add(Calendar.MONTH, 1);
        return new TimedTrafficPlan(getQuota(), startOfMonth(calendar));
    }

    /**
     * True when the figures were set in an earlier billing month than the current one, so the
     * package they describe is over.
     */
    public boolean isOverPackage() {
        TimedTrafficPlan plan = getPlan();
        return plan != null && plan.isOverAt(System.currentTimeMillis());
    }

    private static long startOfMonth(Calendar calendar) {
        Calendar start = (Calendar) calendar.clone();
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start.getTimeInMillis();
    }

    /**
     * True for an amount that is known.
     */
    public static boolean isDefined(int amount) {
        return amount != UNKNOWN;
    }

    /**
     * True for a known remaining amount; negative values (over the total) count as valid.
     */
    public static boolean isValid(int remaining) {
        return remaining != UNKNOWN;
    }

    /**
     * True for a total that is known, above zero and not unlimited.
     */
    public static boolean isFinite(int total) {
        return total != UNKNOWN && total != UNLIMITED && total > 0;
    }

    /**
     * True for TrafficQuota.TYPE_LIMITED.
     */
    public static boolean isLimitedType(int type) {
        return type == TrafficQuota.TYPE_LIMITED;
    }
}
