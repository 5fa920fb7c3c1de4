package com.opera.max.core.traffic_package.usage;

/**
 * Why a traffic package's figures are being shown: the stored figures on first display, a
 * finished update of the whole package, or a partial update of some figures.
 */
public enum PackageUsageStats {
    /**
     * The stored figures, shown when a view first appears.
     */
    INITIALIZE(false, false),
    /**
     * All figures were just set, by a query reply or by hand.
     */
    UPDATED(false, true),
    /**
     * Only part of the figures changed; more may follow.
     */
    PARTIAL(true, true);

    private final boolean partial;
    private final boolean changed;

    PackageUsageStats(boolean partial, boolean changed) {
        this.partial = partial;
        this.changed = changed;
    }

    public boolean isPartial() {
        return partial;
    }

    /**
     * True when the figures just changed rather than being the stored ones.
     */
    public boolean shouldAnimate() {
        return changed;
    }
}
