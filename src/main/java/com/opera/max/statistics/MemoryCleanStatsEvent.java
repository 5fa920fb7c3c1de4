package com.opera.max.statistics;

/**
 * A statistics event of the memory clean screen: which feature was opened and from where.
 */
public class MemoryCleanStatsEvent {
    public enum MemoryCleanFeature {
        memory_clean
    }

    public enum StatsSource {
        notif_bar
    }

    private final MemoryCleanFeature feature;
    private final StatsSource source;

    public MemoryCleanStatsEvent(MemoryCleanFeature feature, StatsSource source) {
        this.feature = feature;
        this.source = source;
    }

    @Override
    public String toString() {
        return feature.name() + " " + source.name();
    }
}
