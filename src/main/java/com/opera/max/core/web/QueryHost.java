package com.opera.max.core.web;

import android.content.Context;

import com.opera.max.core.AppManager;
import com.opera.max.core.util.ChartSettings;
import com.opera.max.core.util.TimeSpan;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Loads the traffic of all apps per day, over the span the ChartSettings give and on the networks
 * the user chose to count, from the statistics store. The listener hears of each result on the
 * main thread and reads it from results. While shown the host reloads whenever the store changes;
 * changes while hidden are not followed, so the next SHOW loads again.
 */
public class QueryHost extends StoreFollower<List<DayStats>> {
    /**
     * The last loaded days, oldest first; days without traffic are left out. Empty before the
     * first load.
     */
    public List<DayStats> results = Collections.emptyList();

    private final ChartSettings settings;
    private final QueryListener listener;

    public QueryHost(Context context, ChartSettings settings, QueryListener listener) {
        super(context, true);
        this.settings = settings;
        this.listener = listener;
    }

    @Override
    protected Callable<List<DayStats>> query() {
        final TimeSpan span = settings.getTimeSpan();
        final AppStatsFilter filter =
                AppStatsFilter.forAllApps(AppManager.getInstance(context).getTrafficFilter());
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
        listener.onDataChanged();
    }
}
