package com.opera.max.core.traffic_package;

/**
 * One allowance of a traffic package: total, used and remaining amounts in KB.
 * TrafficPackage.UNKNOWN marks a figure that is not known and TrafficPackage.UNLIMITED a total
 * without limit. A missing used or remaining amount is worked out from the other two when the
 * total is finite.
 */
public final class TrafficQuota {
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_LIMITED = 1;
    public static final int TYPE_UNLIMITED = 2;

    public final PackageUsageType usageType;
    public final int total;
    public final int used;
    /**
     * Negative when more than the total has been used.
     */
    public final int remaining;
    /**
     * One of the TYPE_ constants, derived from the total.
     */
    public final int type;

    public TrafficQuota(PackageUsageType usageType, int total, int used, int remaining) {
        this.usageType = usageType;
        if (TrafficPackage.isFinite(total)) {
            if (!TrafficPackage.isDefined(remaining) && TrafficPackage.isDefined(used)) {
                remaining = total - used;
            } else if (!TrafficPackage.isDefined(used) && TrafficPackage.isDefined(remaining)) {
                used = total - remaining;
            }
        }
        this.total = total;
        this.used = used;
        this.remaining = remaining;
        if (total == TrafficPackage.UNLIMITED) {
            type = TYPE_UNLIMITED;
        } else if (TrafficPackage.isFinite(total)) {
            type = TYPE_LIMITED;
        } else {
            type = TYPE_UNKNOWN;
        }
    }

    /**
     * A quota of the given type with nothing known.
     */
    static TrafficQuota unknown(PackageUsageType usageType) {
        return new TrafficQuota(usageType, TrafficPackage.UNKNOWN, TrafficPackage.UNKNOWN,
                TrafficPackage.UNKNOWN);
    }

    /**
     * True when the remaining amount is known.
     */
    public boolean isValid() {
        return TrafficPackage.isValid(remaining);
    }

    /**
     * True when there is a finite total to measure usage against.
     */
    public boolean isActive() {
        return TrafficPackage.isFinite(total);
    }

    /**
     * True when no figure at all is known.
     */
    boolean isEmpty() {
        return !TrafficPackage.isDefined(total) && !TrafficPackage.isDefined(used)
                && !TrafficPackage.isDefined(remaining);
    }
}
