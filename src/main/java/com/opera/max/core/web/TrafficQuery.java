package com.opera.max.core.web;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.opera.max.core.util.AppTraffic;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A query, made by TrafficQueryFactory, for the traffic of a DataRange over a span, read from
 * DataUsageTimelines. It loads on a background thread as soon as it is made and tells its
 * QueryCallback of each result on the main thread; a synchronous query loads on the thread that
 * asks for the result instead. After a change of the store, a query with auto refresh loads
 * again; one without it is no longer valid until it loads again.
 */
public class TrafficQuery implements QueryResult, InvalidationListener {
    private static final String TAG = "TrafficQuery";

    private static final ExecutorService loader = Executors.newSingleThreadExecutor();

    public final AppTraffic appTraffic;

    private final DataUsageTimelines timelines;
    private final DataRange range;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private QueryCallback callback;
    private InvalidationListener dataChangeListener;
    private WebStatsResult result = new WebStatsResult(0, 0, 0, false);
    /** What getData(true) handed out so far. */
    private WebStatsResult taken = new WebStatsResult(0, 0, 0);
    private boolean loaded;
    private boolean outdated;
    private boolean closed;
    private boolean synchronous;
    private boolean autoRefresh;
    /** Incremented by each load, so only the newest result is applied. */
    private int generation;

    TrafficQuery(DataUsageTimelines timelines, AppTraffic appTraffic, DataRange range,
            QueryCallback callback, boolean synchronous) {
        this.timelines = timelines;
        this.appTraffic = appTraffic;
        this.range = range;
        this.callback = callback;
        this.synchronous = synchronous;
        timelines.addInvalidationListener(this);
        if (!synchronous) {
            loadInBackground();
        }
    }

    /**
     * A synchronous query loads on the calling thread when its result is asked for and it has
     * none, or an outdated one.
     */
    public synchronized void setSynchronous(boolean synchronous) {
        this.synchronous = synchronous;
    }

    public synchronized void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    /**
     * The listener hears of each change of the store while the query is open, before any reload.
     */
    public synchronized void setDataChangeListener(InvalidationListener listener) {
        this.dataChangeListener = listener;
    }

    /**
     * With force set, the query drops its result and loads again now.
     */
    public void setForceRefresh(boolean force) {
        if (force) {
            reload();
        }
    }

    /**
     * The loaded traffic, as a copy; empty and not online before the first load.
     */
    public WebStatsResult getResult() {
        boolean loadNow;
        synchronized (this) {
            loadNow = synchronous && !closed && (!loaded || outdated);
        }
        if (loadNow) {
            loadHere();
        }
        synchronized (this) {
            return new WebStatsResult(result);
        }
    }

    /**
     * With take set, only the traffic added since the last such call; otherwise the same as
     * getResult.
     */
    public WebStatsResult getData(boolean take) {
        WebStatsResult current = getResult();
        if (!take) {
            return current;
        }
        synchronized (this) {
            WebStatsResult change = new WebStatsResult(
                    current.getReceived() - taken.getReceived(),
                    current.getOriginal() - taken.getOriginal(),
                    current.getSent() - taken.getSent());
            taken = current;
            return change;
        }
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    public boolean isReady() {
        return isLoaded();
    }

    public synchronized boolean hasResult() {
        return loaded && !closed;
    }

    /** Whether the loaded result holds any traffic. */
    public synchronized boolean hasData() {
        return hasResult() && !result.isEmpty();
    }

    /**
     * The span's traffic per app of the query's range, largest total first, read from the store
     * on the calling thread.
     */
    public List<AppUsage> getRecords() {
        return timelines.queryApps(appTraffic.getStart(), appTraffic.getEnd(), range);
    }

    /**
     * Whether the query is open and its result reflects the store as it is now.
     */
    public synchronized boolean isValid() {
        return !closed && loaded && !outdated;
    }

    /**
     * Stops the query for good; its callback hears nothing more.
     */
    public void close() {
        synchronized (this) {
            closed = true;
            callback = null;
        }
        timelines.removeInvalidationListener(this);
    }

    public void cancel() {
        close();
    }

    @Override
    public void onInvalidated() {
        boolean reload;
        InvalidationListener toTell;
        synchronized (this) {
            if (closed) {
                return;
            }
            outdated = true;
            reload = autoRefresh;
            toTell = dataChangeListener;
        }
        if (toTell != null) {
            toTell.onInvalidated();
        }
        if (reload) {
            reload();
        }
    }

    private void reload() {
        boolean here;
        synchronized (this) {
            if (closed) {
                return;
            }
            here = synchronous;
        }
        if (here) {
            loadHere();
        } else {
            loadInBackground();
        }
    }

    private void loadHere() {
        int loadGeneration;
        synchronized (this) {
            loadGeneration = ++generation;
        }
        WebStatsResult loadedResult = query();
        if (loadedResult != null) {
            apply(loadedResult, loadGeneration);
        }
    }

    private void loadInBackground() {
        final int loadGeneration;
        synchronized (this) {
            loadGeneration = ++generation;
        }
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final WebStatsResult loadedResult = query();
                if (loadedResult == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        apply(loadedResult, loadGeneration);
                    }
                });
            }
        });
    }

    /**
     * The store keeps used and saved bytes, so the used bytes count as received and the original
     * size is what was received plus what was saved.
     */
    private WebStatsResult query() {
        try {
            AppUsage total = timelines.queryTotal(appTraffic.getStart(), appTraffic.getEnd(), range);
            return new WebStatsResult(total.getUsed(), total.getUsed() + total.getSaved(), 0);
        } catch (RuntimeException e) {
            Log.w(TAG, "traffic not loaded", e);
            return null;
        }
    }

    private void apply(WebStatsResult loadedResult, int loadGeneration) {
        QueryCallback toTell;
        synchronized (this) {
            if (closed || loadGeneration != generation) {
                return;
            }
            result = loadedResult;
            loaded = true;
            outdated = false;
            toTell = callback;
        }
        if (toTell != null) {
            toTell.onQueryResult(this);
        }
    }
}
