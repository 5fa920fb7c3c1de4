package com.opera.max.core.web;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.opera.max.core.util.TimeSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The traffic of a span as the timeline shows it, read from DataUsageTimelines: the store rows of
 * each interval and the periods of uninterrupted traffic they make up.
 *
 * An active request loads on a background thread and tells its listener of each result on the
 * main thread; it loads again whenever the store changes. An inactive one does not follow the
 * store and loads again when made active after a change. fill hands out the last result, reading
 * the store at once when nothing was loaded yet. The methods are meant for the main thread.
 */
public class TimelineData implements InvalidationListener {
    private static final String TAG = "TimelineData";

    private static final ExecutorService loader = Executors.newSingleThreadExecutor();

    private final DataUsageTimelines timelines;
    private final TimeSpan span;
    private final AppStatsFilter filter;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UsageListener listener;
    private FetchOptions fetchOptions;
    private Result result;
    private boolean active;
    private boolean released;
    private boolean outdated = true;
    /** Incremented by each load, so only the newest result is applied. */
    private int generation;

    /**
     * @param active whether the request starts loading and following the store at once.
     */
    TimelineData(DataUsageTimelines timelines, TimeSpan span, AppStatsFilter filter,
            UsageListener listener, boolean active) {
        this.timelines = timelines;
        this.span = span;
        this.filter = filter;
        this.listener = listener;
        if (active) {
            setActive(true);
        }
    }

    public TimeSpan getTimeSpan() {
        return span;
    }

    /**
     * Narrows what is loaded; null loads what the filter selects. A change loads again.
     */
    public void setFetchOptions(FetchOptions fetchOptions) {
        if (this.fetchOptions == fetchOptions) {
            return;
        }
        this.fetchOptions = fetchOptions;
        outdated = true;
        if (active) {
            load();
        }
    }

    public void setActive(boolean active) {
        if (released || this.active == active) {
            return;
        }
        this.active = active;
        if (active) {
            timelines.addInvalidationListener(this);
            if (outdated) {
                load();
            }
        } else {
            timelines.removeInvalidationListener(this);
        }
    }

    public boolean isActive() {
        return active && !released;
    }

    /** True once a result was loaded. */
    public boolean isReady() {
        return result != null;
    }

    /** True when the last result had no traffic, or nothing was loaded yet. */
    public boolean isEmpty() {
        return result == null || result.entries.isEmpty();
    }

    /**
     * Adds the last result to the given containers: each interval's store rows under the
     * interval's start, largest total first, and the periods of traffic, newest first. When
     * nothing was loaded yet the store is read at once.
     */
    public void fill(Map<Long, List<TimelineEntry>> entries, List<TrafficRecord> periods) {
        Result data = result;
        if (data == null) {
            data = query();
            if (!released) {
                result = data;
                outdated = false;
            }
        }
        for (TimelineEntry entry : data.entries) {
            List<TimelineEntry> interval = entries.get(entry.getStart());
            if (interval == null) {
                interval = new ArrayList<TimelineEntry>();
                entries.put(entry.getStart(), interval);
            }
            interval.add(entry);
        }
        periods.addAll(data.periods);
    }

    /**
     * Stops the request for good; its listener hears nothing more.
     */
    public void close() {
        released = true;
        active = false;
        timelines.removeInvalidationListener(this);
        listener = null;
    }

    @Override
    public void onInvalidated() {
        outdated = true;
        if (isActive()) {
            load();
        }
    }

    private void load() {
        outdated = false;
        final int loadGeneration = ++generation;
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final Result loaded;
                try {
                    loaded = query();
                } catch (RuntimeException e) {
                    Log.w(TAG, "timeline not loaded", e);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released || loadGeneration != generation) {
                            return;
                        }
                        result = loaded;
                        if (listener != null) {
                            listener.onUsageChanged(new UsageChange());
                        }
                    }
                });
            }
        });
    }

    private Result query() {
        AppStatsFilter effective = fetchOptions != null ? fetchOptions.apply(filter) : filter;
        List<TimelineEntry> entries = timelines.queryEntries(span.getStart(), span.getEnd(), effective);
        return new Result(entries, buildPeriods(entries));
    }

    /**
     * Joins the intervals that follow one another without a gap into periods. The entries come
     * newest interval first.
     */
    private static List<TrafficRecord> buildPeriods(List<TimelineEntry> entries) {
        List<TrafficRecord> periods = new ArrayList<TrafficRecord>();
        int first = 0;
        while (first < entries.size()) {
            long end = entries.get(first).getEnd();
            long start = entries.get(first).getStart();
            int last = first + 1;
            while (last < entries.size()) {
                TimelineEntry entry = entries.get(last);
                if (entry.getStart() == start) {
                    last++;
                } else if (entry.getEnd() >= start) {
                    start = entry.getStart();
                    last++;
                } else {
                    break;
                }
            }
            TrafficRecord period = new TrafficRecord(start, end);
            for (int i = first; i < last; i++) {
                period.add(entries.get(i));
            }
            periods.add(period);
            first = last;
        }
        return periods;
    }

    private static final class Result {
        final List<TimelineEntry> entries;
        final List<TrafficRecord> periods;

        Result(List<TimelineEntry> entries, List<TrafficRecord> periods) {
            this.entries = Collections.unmodifiableList(entries);
            this.periods = Collections.unmodifiableList(periods);
        }
    }
}
