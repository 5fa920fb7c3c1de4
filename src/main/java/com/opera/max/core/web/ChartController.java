package com.opera.max.core.web;

import android.content.Context;

import com.opera.max.core.AppManager;
import com.opera.max.core.util.ChartSettings;
import com.opera.max.core.util.QueryOptions;
import com.opera.max.core.util.TimeSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Loads per-app traffic for a chart from the statistics store: all apps over the span the
 * ChartSettings give, on the networks the user chose to count. The listener hears of each result
 * on the main thread. While active the controller reloads whenever the store changes; while
 * inactive it only remembers that it is out of date.
 */
public class ChartController extends StoreFollower<List<AppUsage>> {
    private final ChartSettings settings;
    private final ChartListener listener;

    private List<AppUsage> appUsages = Collections.emptyList();

    public ChartController(Context context, ChartSettings settings, ChartListener listener) {
        super(context, false);
        this.settings = settings;
        this.listener = listener;
    }

    /** Same as {@link #onEvent}. */
    public void handleEvent(AppEventType event) {
        onEvent(event);
    }

    /** The last loaded traffic per app, largest total first; empty before the first load. */
    public List<AppUsage> getAppUsages() {
        return appUsages;
    }

    /**
     * Up to count apps of the last load with traffic of the kind the options rank by, ordered as
     * they say.
     */
    public List<AppTraffic> getTopApps(int count, final QueryOptions options) {
        List<AppTraffic> apps = new ArrayList<AppTraffic>();
        for (AppUsage usage : appUsages) {
            if (usage.getUsed() > 0) {
                apps.add(new AppTraffic(usage.getUid(), usage.getUsed()));
            }
        }
        Collections.sort(apps, new Comparator<AppTraffic>() {
            @Override
            public int compare(AppTraffic lhs, AppTraffic rhs) {
                int order = Long.compare(lhs.getBytes(), rhs.getBytes());
                return options.ascending ? order : -order;
            }
        });
        return apps.size() > count ? apps.subList(0, count) : apps;
    }

    @Override
    protected Callable<List<AppUsage>> query() {
        final TimeSpan span = settings.getTimeSpan();
        final AppStatsFilter filter =
                AppStatsFilter.forAllApps(AppManager.getInstance(context).getTrafficFilter());
        return new Callable<List<AppUsage>>() {
            @Override
            public List<AppUsage> call() {
                return timelines.queryApps(span.getStart(), span.getEnd(), filter);
            }
        };
    }

    @Override
    protected void apply(List<AppUsage> result) {
        appUsages = Collections.unmodifiableList(result);
        listener.onDataChanged();
        listener.onChartDataLoaded();
    }
}
