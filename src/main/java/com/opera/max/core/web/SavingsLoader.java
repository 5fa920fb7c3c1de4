package com.opera.max.core.web;

import android.content.Context;

import com.opera.max.core.AppManager;
import com.opera.max.core.util.ChartSettings;
import com.opera.max.core.util.TimeSpan;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Loads the used and saved bytes per day of one app, or of all apps, over the span the
 * ChartSettings give, on the networks the user chose to count. The listener hears of each result
 * on the main thread and reads it from results. While shown the loader reloads whenever the store
 * changes; while hidden it only remembers that it is out of date.
 */
public class SavingsLoader extends StoreFollower<List<DayStats>> {
    /**
     * The id of the app whose traffic is loaded; AppStatsFilter.ALL_APPS, the default, loads that
     * of all apps.
     */
    public int month = AppStatsFilter.ALL_APPS;

    /**
     * The last loaded days, oldest first; days without traffic are left out. Empty before the
     * first load.
     */
    public List<DayStats> results = Collections.emptyList();

    private final ChartSettings settings;
    private final LoadListener listener;

    public SavingsLoader(Context context, ChartSettings settings, LoadListener listener) {
        super(context, false);
        this.settings = settings;
        this.listener = listener;
    }

    /**
     * Sets the app whose traffic the next load reads; see {@link #month}.
     */
    public void setMonth(int appId) {
        if (month != appId) {
            month = appId;
            markOutdated();
        }
    }

    /**
     * Loads now, whether shown or not.
     */
    public void load() {
        start();
    }

    @Override
    protected Callable<List<DayStats>> query() {
        final TimeSpan span = settings.getTimeSpan();
        if (span == null) {
            return null;
        }
        NetworkType network = AppManager.getInstance(context).getTrafficFilter();
        final AppStatsFilter filter = month == AppStatsFilter.ALL_APPS
                ? AppStatsFilter.forAllApps(network) : AppStatsFilter.forApp(month, network);
        return new Callable<List<DayStats>>() {
            @Override
            public List<DayStats> call() {
                return timelines.queryDays(span.getStart(), span.getEnd(), filter);
            }
        };
    }

    @Override
    protected void apply(List<DayStats> days) {
        results = Collections.unmodifiableList(days);
        listener.onLoaded();
    }
}
