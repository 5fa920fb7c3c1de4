package com.opera.max.core.traffic_package;

/**
 * Total and remaining amount (KB) of the whole package, summed over its allowances.
 * TrafficPackage.UNKNOWN marks an amount that is not known; left is negative when the total has
 * been exceeded.
 */
public final class SummedItem {
    public final int total;
    public final int left;

    public SummedItem(int total, int left) {
        this.total = total;
        this.left = left;
    }

    /**
     * True for a known, finite total above zero.
     */
    public boolean isTotalValid() {
        return TrafficPackage.isFinite(total);
    }

    public boolean isLeftValid() {
        return TrafficPackage.isValid(left);
    }
}
