package com.opera.max.statistics;

/**
 * A statistics event: the savings summary was opened, by what and on which page.
 */
public class SavingStatsEvent {
    public enum StatsSource {
        BOOST_SAVING
    }

    public enum StatsPage {
        HOME_PAGE, NOTIFICATION_BAR
    }

    private final StatsSource source;
    private final StatsPage page;

    public SavingStatsEvent(StatsSource source, StatsPage page) {
        this.source = source;
        this.page = page;
    }

    @Override
    public String toString() {
        return "saving/" + source + "/" + page;
    }
}
