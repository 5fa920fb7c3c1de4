package com.opera.max.flowin;

import com.opera.max.custom_views.FlowLayoutCalculator;
import com.opera.max.ui.v5.timeline.AppUsageItem;

import java.util.List;

/**
 * Sizes the floating window's top apps by their traffic: the app with the most traffic takes the
 * largest share of a row, the others less in proportion, down to a smallest share.
 */
final class UsageSizeCalculator implements FlowLayoutCalculator {
    private static final float MIN_SIZE = 0.3f;
    private static final float MAX_SIZE = 0.6f;

    private long maxBytes;

    UsageSizeCalculator(List<AppUsageItem> items) {
        for (AppUsageItem item : items) {
            maxBytes = Math.max(maxBytes, item.getTrafficStats().getTotalBytes());
        }
    }

    @Override
    public float computeSize(long value) {
        if (maxBytes <= 0) {
            return MIN_SIZE;
        }
        return MIN_SIZE + (MAX_SIZE - MIN_SIZE) * Math.min(Math.max(value, 0), maxBytes) / maxBytes;
    }
}
