package com.opera.max.core.util;

/**
 * Tells a chart loader which span of time to load. DEFAULT is the app's default span; BOOST_PIE,
 * for the savings pie chart, is the current calendar month. Both are worked out at each call, so
 * they follow the date.
 */
public interface ChartSettings {
    ChartSettings DEFAULT = new ChartSettings() {
        @Override
        public TimeSpan getTimeSpan() {
            return TimeSpan.getDefault();
        }
    };

    ChartSettings BOOST_PIE = new ChartSettings() {
        @Override
        public TimeSpan getTimeSpan() {
            return TimeSpan.thisMonth();
        }
    };

    TimeSpan getTimeSpan();
}
