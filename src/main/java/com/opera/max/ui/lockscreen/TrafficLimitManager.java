package com.opera.max.ui.lockscreen;

import android.content.Context;

import com.opera.max.BoostApplication;
import com.opera.max.core.NetworkProfile;
import com.opera.max.core.traffic_package.TrafficPackage;
import com.opera.max.core.util.AppUtils;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.PrefsProvider;
import com.opera.max.core.util.TaskRunner;
import com.opera.max.core.util.TimeRange;
import com.opera.max.core.web.AppStats;
import com.opera.max.core.web.ConnectionInfo;
import com.opera.max.core.web.QueryChangeListener;
import com.opera.max.core.web.TrafficFilter;
import com.opera.max.core.web.TrafficQuery;
import com.opera.max.core.web.TrafficQueryCallback;
import com.opera.max.core.web.TrafficQueryService;
import com.opera.max.core.web.TrafficResult;
import com.drarino.max.R;

/**
 * Keeps the latest stats for the current period and the turbo traffic package. It posts
 * RefreshEvent whenever stats load.
 */
final class TrafficLimitManager {

    AppStats limitInfo;
    TrafficPackage trafficPackage;
    TrafficQuery request;

    private TrafficLimitManager() {
        super();
    }

    /**
     * Only turbo connection events replace trafficPackage; other events keep the previous one.
     */
    public void onEventMainThread(ConnectionInfo event) {
        if (event.isTurbo()) {
            trafficPackage = event.info;
        }
    }

    /**
     * The lock screen is shown only when the app is available and PrefsProvider allows it for
     * showInterval.
     */
    static void notifyTrafficLimit() {
        TrafficLimitConfig config = LockScreenConfig.getInstance().getDefinition().trafficLimit;
        final Context context = BoostApplication.getAppContext();
        if (AppUtils.isAvailable(context) && PrefsProvider.getInstance().isAllowed("TrafficLimit", config.showInterval)) {
            String toastTxt = context.getResources().getString(R.string.SS_TRAFFIC_LIMIT_REACHED_TOAST_TITLE);
            String message = context.getResources().getString(R.string.SS_TRAFFIC_LIMIT_REACHED_TOAST_TEXT);
            LockScreenActivity.show(BoostApplication.getAppContext(), toastTxt, message, LockScreenType.TrafficLimit);
        }
    }

    final void startMonitoring() {
        TrafficQueryService db = TrafficQueryService.getInstance(BoostApplication.getAppContext());
        TrafficFilter filter = TrafficFilter.create(-3,
                NetworkProfile.getInstance(BoostApplication.getAppContext()).getCurrentId());
        TrafficQueryCallback callBack = new TrafficQueryCallback() {
            @Override
            public final void onResult(final TrafficResult result) {
                if (result != null) {
                    // Before any stats are stored, a result is handled at once. After that, each
                    // result waits 20 seconds.
                    final long delay = limitInfo == null ? 0 : 20000L;
                    TaskRunner.schedule("TrafficLimit", new Runnable() {
                        @Override
                        public void run() {
                            handleResult((TrafficQuery) result);
                        }
                    }, delay);
                }
            }
        };
        request = db.createQuery(TimeRange.currentPeriod(), filter, callBack);
        // On change the query is built again from scratch, recomputing the period and the profile
        // filter.
        request.setChangeListener(new QueryChangeListener() {
            @Override
            public void onChanged() {
                startMonitoring();
            }
        });
        request.setEnabled(true);
        // Handles the query right away in case it already holds loaded data. Otherwise
        // handleResult ignores it.
        handleResult(request);
    }

    final void handleResult(TrafficQuery result) {
        // An invalid or unloaded query leaves limitInfo unchanged and posts no event.
        if (result != null && result.isValid() && result.isLoaded()) {
            limitInfo = result.getStats();
            EventBus.post(new RefreshEvent());
        }
    }

}
