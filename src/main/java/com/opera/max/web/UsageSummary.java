package com.opera.max.web;

import com.opera.max.core.web.WebStatsResult;

/**
 * The traffic a UsageQuery counted over its span: what went over the network plus what the
 * saving service spared.
 */
public final class UsageSummary {
    private final WebStatsResult result;

    UsageSummary(WebStatsResult result) {
        this.result = new WebStatsResult(result);
    }

    /**
     * All bytes of the span, used and saved; 0 when nothing was recorded.
     */
    public long getBytes() {
        return result.getTotalBytes();
    }
}
