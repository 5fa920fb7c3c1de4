/*
 * Traffic statistic kinds: totals use TrafficQuery and per-app kinds use AppTrafficQuery, held in
 * statsClass. getRange maps each kind to today, this week or this month through AppTraffic.
 */
package com.opera.max.notification;

import com.opera.max.core.util.AppTraffic;
import com.opera.max.core.web.AppTrafficQuery;
import com.opera.max.core.web.TrafficQuery;

enum StatsType {
        ThisMonthStats(TrafficQuery.class),
        ThisWeekStats(TrafficQuery.class),
        ToDayStats(TrafficQuery.class),
        AppsTodayStats(AppTrafficQuery.class),
        AppsThisWeekStats(AppTrafficQuery.class);

        Class statsClass;

        private StatsType(Class clasz) {
            statsClass = clasz;
        }
        
    final AppTraffic getRange() {
        switch (this) {
            case ToDayStats:
            case AppsTodayStats:
                return AppTraffic.today();
            case ThisWeekStats:
            case AppsThisWeekStats:
                return AppTraffic.thisWeek();
            case ThisMonthStats:
                return AppTraffic.thisMonth();
            // Every current constant has its own case, so this default runs only for a constant
            // added later, which then gets the month range.
            default:
                return AppTraffic.thisMonth();
        }
    }
}
