package com.opera.max.core.traffic_package.usage;

/**
 * A package with a finite limit (KB), used to show usage beyond the limit on a bounded scale.
 */
public final class LimitedPackage {
    public final int limit;

    public LimitedPackage(int limit) {
        this.limit = limit;
    }

    /**
     * Maps an amount over the limit to a share below 1: over / (limit + over). For example, with a
     * limit of 1000, 1000 over gives 0.5 and 3000 over gives 0.75. The inverse is
     * limit * ratio / (1 - ratio).
     */
    public float getRatio(int overused) {
        return (float) overused / ((float) limit + (float) overused);
    }
}
