package com.opera.max.ui.v5.timeline;

/**
 * A stretch of Wi-Fi use with savings off, as TimelineBuilder grows it backward through older
 * samples: start moves back, end stays, and duration sums the Wi-Fi time inside.
 */
final class SavingsSpan {
    long start;
    final long end;
    long duration;

    SavingsSpan(long start, long end) {
        this.start = start;
        this.end = end;
        this.duration = end - start;
    }
}
