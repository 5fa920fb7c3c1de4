package com.opera.max.core.sdk;

import com.opera.max.core.web.AppStatsFilter;
import com.opera.max.core.web.AppUsage;
import com.opera.max.core.web.DataUsageTimelines;
import com.opera.max.core.web.NetworkType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The traffic module behind the traffic service ("traffic" in {@link ModuleRegistry}): answers
 * per-app usage and timelines from the traffic store. The flag of a query limits it to mobile
 * traffic; the client id names the calling client.
 */
public final class QueryHost {
    QueryHost() {
    }

    /**
     * Queries read the store when they are made, so there is nothing cached to reload.
     */
    public void refresh(String id) {
    }

    /** The service is gone; the module keeps nothing per service. */
    public void release() {
    }

    /** Each app's traffic over [start, end), keyed by uid; apps without traffic are left out. */
    public Map<Integer, PackageQueryState> queryAll(String id, long start, long end, boolean mobile) {
        List<AppUsage> apps = DataUsageTimelines.getInstance().queryApps(start, end,
                AppStatsFilter.forAllApps(network(mobile)));
        Map<Integer, PackageQueryState> result = new HashMap<Integer, PackageQueryState>();
        for (AppUsage usage : apps) {
            result.put(usage.getUid(), toState(usage.getUid(), usage));
        }
        return result;
    }

    /** The app's traffic over [start, end). */
    public PackageQueryState query(String id, int uid, long start, long end, boolean mobile) {
        return toState(uid, DataUsageTimelines.getInstance().queryTotal(start, end,
                AppStatsFilter.forApp(uid, network(mobile))));
    }

    /**
     * The app's traffic over [start, end) in steps of interval, oldest first; null for an
     * interval that is not positive.
     */
    public PackageQueryState[] queryTimeline(String id, int uid, long start, long end,
            long interval, boolean mobile) {
        if (interval <= 0 || end <= start) {
            return null;
        }
        int count = (int) ((end - start + interval - 1) / interval);
        PackageQueryState[] states = new PackageQueryState[count];
        AppStatsFilter filter = AppStatsFilter.forApp(uid, network(mobile));
        for (int i = 0; i < count; i++) {
            long from = start + i * interval;
            states[i] = toState(uid, DataUsageTimelines.getInstance().queryTotal(from,
                    Math.min(from + interval, end), filter));
        }
        return states;
    }

    private static NetworkType network(boolean mobile) {
        return mobile ? NetworkType.MOBILE : NetworkType.ANY;
    }

    private static PackageQueryState toState(int uid, AppUsage usage) {
        PackageQueryState state = new PackageQueryState();
        state.uid = uid;
        state.received = usage.getUsed();
        state.saved = usage.getSaved();
        return state;
    }
}
