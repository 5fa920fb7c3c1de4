package com.opera.max.core.traffic_package;

/**
 * Summary of one slot's traffic package for views that only need the overall figures.
 */
public final class PackageSummary {
    private final SummedItem summedItem;

    public PackageSummary(TrafficPackage trafficPackage) {
        TrafficQuota quota = trafficPackage.getQuota();
        summedItem = new SummedItem(quota.total, quota.remaining);
    }

    /**
     * Never null; its amounts are unknown when the package has no figures.
     */
    public SummedItem getSummedItem() {
        return summedItem;
    }
}
