package com.opera.max.ui.v5.timeline;

import com.opera.max.core.web.AppStatsFilter;
import com.opera.max.web.ApplicationManager;

/**
 * Tells the ids of timeline app rows apart: the summary id of a row that sums several apps, and
 * the ids of apps the app manager knows.
 */
public final class AppKinds {
    /** The id of a row summing the traffic of several apps. */
    public static final int SUMMARY_ID = AppStatsFilter.ALL_APPS;

    private AppKinds() {
    }

    public static boolean isSummary(int uid) {
        return uid == SUMMARY_ID;
    }

    /** True when the app manager has an app under the id. */
    public static boolean isKnown(int appId) {
        return !ApplicationManager.isSpecialUid(appId)
                && ApplicationManager.getInstance().getAppInfo(appId) != null;
    }
}
