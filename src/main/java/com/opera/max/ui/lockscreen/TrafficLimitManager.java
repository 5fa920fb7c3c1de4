/*
 * Keeps the latest this-month traffic result for the lock screen and shows a traffic limit hint.
 * startMonitoring() replaces any earlier query with an auto-refreshing one and rebuilds it on
 * invalidation. Each loaded result goes to limitInfo and is announced with a RefreshEvent. Turbo
 * connection events store the traffic package, and notifyTrafficLimit() shows the hint under a
 * daily cap.
 */
package com.opera.max.ui.lockscreen;

import android.content.Context;

import com.opera.max.BoostApplication;
import com.opera.max.core.AppManager;
import com.opera.max.core.traffic_package.TrafficPackage;
import com.opera.max.core.util.AppUtils;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.AppTraffic;
import com.opera.max.core.util.DelayedTasks;
import com.opera.max.core.util.RequestLimiter;
import com.opera.max.core.web.ConnectionInfo;
import com.opera.max.core.web.DataRange;
import com.opera.max.core.web.InvalidationListener;
import com.opera.max.core.web.QueryCallback;
import com.opera.max.core.web.QueryResult;
import com.opera.max.core.web.TrafficQuery;
import com.opera.max.core.web.TrafficQueryFactory;
import com.opera.max.core.web.WebStatsResult;
import com.drarino.max.R;

final class TrafficLimitManager {

    /**
     * Null until a query first loads; it also picks the callback delay.
     */
    WebStatsResult limitInfo;
    TrafficPackage trafficPackage;
    TrafficQuery request;

    private TrafficLimitManager() {
        super();
    }

    TrafficLimitManager(byte marker) {
        this();
    }

    public void onEventMainThread(ConnectionInfo event) {
        if (event.isTurbo()) {
            trafficPackage = event.info;
        }
    }

    static void notifyTrafficLimit() {
        TrafficLimitConfig config = LockScreenConfig.getInstance().getSettings().trafficLimit;
        final Context context = BoostApplication.getAppContext();
        // Needs the app context to be available and tryShow to succeed under the TrafficLimit key
        // with its daily limit.
        if (AppUtils.isAvailable(context) && RequestLimiter.getInstance().tryShow("TrafficLimit", config.oneDayMaxTimes)) {
            String toastTxt = context.getResources().getString(R.string.SS_TRAFFIC_LIMIT_REACHED_TOAST_TITLE);
            String message = context.getResources().getString(R.string.SS_TRAFFIC_LIMIT_REACHED_TOAST_TEXT);
            LockScreenActivity.show(BoostApplication.getAppContext(), toastTxt, message, LockScreenType.TrafficLimit);
        }
    }

    final void startMonitoring() {
        TrafficQueryFactory db = TrafficQueryFactory.getInstance(BoostApplication.getAppContext());
        DataRange filter = DataRange.create(-3,
                AppManager.getInstance(BoostApplication.getAppContext()).getTrafficFilter());
        QueryCallback callBack = new QueryCallback() {
            @Override
            public final void onQueryResult(final QueryResult result) {
                if (result != null) {
                    // The first result is handled at once; after limitInfo is set, results are
                    // handled 20,000 ms after they arrive.
                    final long delay = limitInfo == null ? 0 : 20000L;
                    DelayedTasks.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The cast needs the result to be a TrafficQuery; another type throws
                            // ClassCastException.
                            handleResult((TrafficQuery) result);
                        }
                    }, delay);
                }
            }
        };
        // Invalidation re-enters this method, so the old query is cancelled before it is replaced.
        if (request != null) {
            request.cancel();
        }
        request = db.createQuery(AppTraffic.thisMonth(), filter, callBack);
        request.setDataChangeListener(new InvalidationListener() {
            @Override
            public void onInvalidated() {
                startMonitoring();
            }
        });
        request.setAutoRefresh(true);
        // Reads the new query at once; an unloaded one is ignored here.
        handleResult(request);
    }

    /**
     * Null, invalid or unloaded queries leave limitInfo at its last value and post nothing.
     */
    final void handleResult(TrafficQuery result) {
        if (result != null && result.isValid() && result.isLoaded()) {
            limitInfo = result.getResult();
            EventBus.post(new RefreshEvent());
        }
    }

}
