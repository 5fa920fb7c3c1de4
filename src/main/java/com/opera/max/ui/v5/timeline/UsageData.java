package com.opera.max.ui.v5.timeline;

/**
 * An amount of data used over a period, in bytes.
 */
public final class UsageData {
    private final long amount;

    public UsageData(long amount) {
        this.amount = amount;
    }

    public long getAmount() {
        return amount;
    }
}
