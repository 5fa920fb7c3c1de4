package com.opera.max.util;

import android.content.Intent;
import android.net.Uri;

import com.opera.max.ui.v2.timeline.ConnectDataMode;
import com.opera.max.ui.v2.timeline.Timeline.TimelinePeriod;

import java.util.Locale;

/**
 * Reads the app's deep links (e.g. "opera-max://usage?network=wifi&period=monthly&connect=auto"):
 * the network, the period and the source they name, and their other query parameters.
 */
public final class UriParser {
    private UriParser() {
    }

    /** The query parameter, or null when the link is opaque or lacks it. */
    public static String getQueryParameter(Uri uri, String name) {
        return uri != null && uri.isHierarchical() ? uri.getQueryParameter(name) : null;
    }

    /** "network": mobile, wifi or both; anything else gives fallback. */
    public static ConnectDataMode getNetwork(Uri uri, ConnectDataMode fallback) {
        String network = getQueryParameter(uri, "network");
        for (ConnectDataMode mode : ConnectDataMode.values()) {
            if (mode.name().equalsIgnoreCase(network)) {
                return mode;
            }
        }
        return fallback;
    }

    /** "period": daily or monthly; anything else gives fallback. */
    public static TimelinePeriod getPeriod(Uri uri, TimelinePeriod fallback) {
        String period = getQueryParameter(uri, "period");
        if (period != null) {
            try {
                return TimelinePeriod.valueOf(period.toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
                // not a period
            }
        }
        return fallback;
    }

    /** Who sent the link: its "source" parameter, else the referrer the intent names, else null. */
    public static String getSource(Intent intent) {
        String source = getQueryParameter(intent.getData(), "source");
        if (source == null && intent.hasExtra(Intent.EXTRA_REFERRER_NAME)) {
            source = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
        }
        return source;
    }
}
