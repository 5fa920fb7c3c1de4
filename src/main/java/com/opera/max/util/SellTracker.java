package com.opera.max.util;

import com.opera.max.core.util.UsageTracker;

/**
 * Counts what the user does on the sale screen, through the app's own usage statistics.
 */
public final class SellTracker {
    private static final String EVENT = "TRAFFIC_SELL";

    private SellTracker() {
    }

    public static void trackOpen() {
        UsageTracker.record(EVENT, "OPEN");
    }

    public static void trackPhoneEntered() {
        UsageTracker.record(EVENT, "PHONE_ENTERED");
    }

    public static void trackProductClick() {
        UsageTracker.record(EVENT, "PRODUCT_CLICK");
    }

    public static void trackPurchaseStart() {
        UsageTracker.record(EVENT, "PURCHASE_START");
    }
}
