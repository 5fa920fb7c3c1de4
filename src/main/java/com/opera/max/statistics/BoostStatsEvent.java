package com.opera.max.statistics;

/**
 * A statistics event of a boost run: which boost and where it was started from.
 */
public class BoostStatsEvent {
    public enum BoostStatsCategory {
        BOOST_MEMORY_CLEAN
    }

    public enum BoostStatsSource {
        NOTIFICATION_BAR
    }

    private final BoostStatsCategory category;
    private final BoostStatsSource source;

    public BoostStatsEvent(BoostStatsCategory category, BoostStatsSource source) {
        this.category = category;
        this.source = source;
    }

    @Override
    public String toString() {
        return category.name() + " " + source.name();
    }
}
