package com.opera.max.web;

import android.os.Handler;
import android.os.Looper;

import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.InvalidationListener;
import com.opera.max.core.web.NetworkType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Per-app traffic with its foreground and background shares, as TrafficRecorder and
 * DataUsageTimelines hold it: the filters, the records, and the loaders and queries that keep
 * them up to date. Loaders and queries are used from the main thread; they load on a worker
 * thread and tell their listeners on the main thread.
 */
public final class WebStats {
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private WebStats() {
    }

    /** Which share of the traffic a list is sorted by. */
    public enum UsageFilter {
        ANY,
        FOREGROUND,
        BACKGROUND
    }

    /** Which share of the traffic a usage query counts. */
    public enum TrafficType {
        FOREGROUND,
        BACKGROUND
    }

    /**
     * The traffic of one app over a span. The id is the app's number in ApplicationManager, the
     * uid its Linux uid.
     */
    public static final class AppRecord {
        private final int id;
        private final int uid;
        private final long totalBytes;
        private final long backgroundBytes;
        private final long savedBytes;

        AppRecord(int id, int uid, long totalBytes, long backgroundBytes, long savedBytes) {
            this.id = id;
            this.uid = uid;
            this.totalBytes = totalBytes;
            this.backgroundBytes = Math.min(backgroundBytes, totalBytes);
            this.savedBytes = savedBytes;
        }

        public int getId() {
            return id;
        }

        public int getUid() {
            return uid;
        }

        /** All bytes the app used. */
        public long getTotalUsage() {
            return totalBytes;
        }

        /** Same as getTotalUsage. */
        public long getUsage() {
            return totalBytes;
        }

        /** The bytes used while the app was not in the foreground. */
        public long getBackgroundUsage() {
            return backgroundBytes;
        }

        long getForegroundUsage() {
            return totalBytes - backgroundBytes;
        }

        /** The bytes the saving service spared the app. */
        public long getSavedBytes() {
            return savedBytes;
        }

        /** Same as getSavedBytes. */
        public long getSavings() {
            return savedBytes;
        }
    }

    /**
     * The bytes used by all the records.
     */
    public static long sumBytes(List<AppRecord> records) {
        long sum = 0;
        if (records != null) {
            for (AppRecord record : records) {
                sum += record.getTotalUsage();
            }
        }
        return sum;
    }

    private static NetworkType networkOf(String key) {
        if (key != null) {
            for (NetworkType type : NetworkType.values()) {
                if (type.name().equalsIgnoreCase(key)) {
                    return type;
                }
            }
        }
        return NetworkType.ANY;
    }

    /**
     * What a StatsLoader lists: the network counted and the order of the records.
     */
    public static final class StatsFilter {
        final NetworkType network;
        final UsageFilter sortFilter;

        private StatsFilter(NetworkType network, UsageFilter sortFilter) {
            this.network = network;
            this.sortFilter = sortFilter != null ? sortFilter : UsageFilter.ANY;
        }

        /**
         * @param networkKey the name of the NetworkType counted, e.g. "MOBILE"; null counts all
         * @param sortFilter the share the records are sorted by, largest first
         */
        public static StatsFilter create(String networkKey, UsageFilter sortFilter) {
            return new StatsFilter(networkOf(networkKey), sortFilter);
        }
    }

    /**
     * What a usage query counts: the network, the share of the traffic (null for all) and the
     * period it stands for, which only tells queries apart.
     */
    public static final class Filter {
        final NetworkType network;
        final TrafficType traffic;
        final int period;

        Filter(NetworkType network, TrafficType traffic, int period) {
            this.network = network != null ? network : NetworkType.ANY;
            this.traffic = traffic;
            this.period = period;
        }

        public static Filter create(int period, NetworkType network) {
            return new Filter(network, null, period);
        }

        public static final class Builder {
            private final NetworkType network;
            private TrafficType traffic;
            private int period;

            public Builder(NetworkType network) {
                this.network = network;
            }

            public Builder setPeriod(int period) {
                this.period = period;
                return this;
            }

            public Builder setTraffic(TrafficType traffic) {
                this.traffic = traffic;
                return this;
            }

            public Filter build() {
                return new Filter(network, traffic, period);
            }
        }
    }

    /** The records a StatsLoader loaded. */
    public static final class StatsSnapshot {
        private final List<AppRecord> records;

        StatsSnapshot(List<AppRecord> records) {
            this.records = Collections.unmodifiableList(records);
        }

        public List<AppRecord> getRecords() {
            return records;
        }
    }

    /** Told on the main thread of each load of a StatsLoader. */
    public interface StatsListener {
        void onStatsChanged(StatsSnapshot snapshot);
    }

    /** The figure a usage or cobranding query loaded. */
    public static final class Snapshot {
        private final long bytes;

        Snapshot(long bytes) {
            this.bytes = bytes;
        }

        public long getBytes() {
            return bytes;
        }
    }

    /** Told on the main thread of each load of a usage or cobranding query. */
    public interface UsageListener {
        void onUsageChanged(Snapshot snapshot);
    }

    /**
     * The common part of the loaders and queries: loading on the worker thread while active,
     * again after each change of the stores.
     */
    private abstract static class LiveQuery<T> implements InvalidationListener {
        final TrafficRecorder recorder;
        final TimeSpan span;
        private boolean active;
        private boolean closed;
        private boolean loaded;
        private T result;
        private int generation;
        private long lastLoad;
        UpdateScheduler.Mode updateMode = UpdateScheduler.Mode.REALTIME;

        LiveQuery(TrafficRecorder recorder, TimeSpan span) {
            this.recorder = recorder;
            this.span = span;
        }

        public final void setActive(boolean active) {
            if (closed || this.active == active) {
                return;
            }
            this.active = active;
            if (active) {
                recorder.addInvalidationListener(this);
                load();
            } else {
                recorder.removeInvalidationListener(this);
            }
        }

        /** Stops the query; it loads and tells no more. */
        public final void close() {
            if (!closed) {
                setActive(false);
                closed = true;
                onClosed();
            }
        }

        final boolean isClosed() {
            return closed;
        }

        void onClosed() {
        }

        final synchronized boolean isLoadedInternal() {
            return loaded;
        }

        final synchronized T getResult() {
            return result;
        }

        @Override
        public final void onInvalidated() {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (active && !closed) {
                        long wait = lastLoad + updateMode.minIntervalMs - System.currentTimeMillis();
                        if (wait <= 0) {
                            load();
                        } else {
                            MAIN.postDelayed(this, wait);
                        }
                    }
                }
            });
        }

        final void load() {
            final int current = ++generation;
            lastLoad = System.currentTimeMillis();
            LOADER.submit(new Runnable() {
                @Override
                public void run() {
                    final T loadedResult = compute();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (closed || current != generation) {
                                return;
                            }
                            synchronized (LiveQuery.this) {
                                result = loadedResult;
                                loaded = true;
                            }
                            deliver(loadedResult);
                        }
                    });
                }
            });
        }

        abstract T compute();

        abstract void deliver(T result);
    }

    /**
     * Loads the per-app records of a span. While visible it follows the stores; its observers
     * hear when a new day begins, so that the span can be made again.
     */
    public static final class StatsLoader extends LiveQuery<List<AppRecord>> {
        private final StatsFilter filter;
        private final StatsListener listener;
        private final StatsObservers observers = new StatsObservers();
        private final TimeListener dayListener = new TimeListener() {
            @Override
            protected void onTimeChanged(int changes) {
                observers.notifyObservers();
            }
        };

        StatsLoader(TrafficRecorder recorder, TimeSpan span, StatsFilter filter, StatsListener listener) {
            super(recorder, span);
            this.filter = filter;
            this.listener = listener;
            TimeManager.getInstance().addListener(dayListener);
        }

        public void addObserver(StatsObservers.Observer observer) {
            observers.add(observer);
        }

        public void setVisible(boolean visible) {
            setActive(visible);
        }

        /** Whether the loader is still in use, not closed. */
        public boolean isReady() {
            return !isClosed();
        }

        public boolean isLoaded() {
            return isLoadedInternal();
        }

        /** The records of the last load, sorted as the filter asks; empty before the first. */
        public List<AppRecord> getRecords() {
            List<AppRecord> records = getResult();
            return records != null ? records : Collections.<AppRecord>emptyList();
        }

        @Override
        void onClosed() {
            observers.clear();
            TimeManager.getInstance().removeListener(dayListener);
        }

        @Override
        List<AppRecord> compute() {
            List<AppRecord> records = new ArrayList<AppRecord>(recorder.loadRecords(span, filter.network));
            Comparator<AppRecord> order;
            switch (filter.sortFilter) {
                case FOREGROUND:
                    order = new Comparator<AppRecord>() {
                        @Override
                        public int compare(AppRecord a, AppRecord b) {
                            return Long.compare(b.getForegroundUsage(), a.getForegroundUsage());
                        }
                    };
                    break;
                case BACKGROUND:
                    order = new Comparator<AppRecord>() {
                        @Override
                        public int compare(AppRecord a, AppRecord b) {
                            return Long.compare(b.getBackgroundUsage(), a.getBackgroundUsage());
                        }
                    };
                    break;
                default:
                    order = new Comparator<AppRecord>() {
                        @Override
                        public int compare(AppRecord a, AppRecord b) {
                            return Long.compare(b.getTotalUsage(), a.getTotalUsage());
                        }
                    };
                    break;
            }
            Collections.sort(records, order);
            return records;
        }

        @Override
        void deliver(List<AppRecord> result) {
            if (listener != null) {
                listener.onStatsChanged(new StatsSnapshot(result));
            }
        }
    }

    /**
     * The foreground or background bytes (or all) the filter selects over a span.
     */
    public static final class UsageQuery extends LiveQuery<Long> {
        private final Filter filter;
        private final UsageListener listener;

        UsageQuery(TrafficRecorder recorder, TimeSpan span, Filter filter, UsageListener listener) {
            super(recorder, span);
            this.filter = filter;
            this.listener = listener;
        }

        public void setUpdateMode(UpdateScheduler.Mode mode) {
            updateMode = mode != null ? mode : UpdateScheduler.Mode.REALTIME;
        }

        /** The bytes of the last load; 0 before the first. */
        public long getUsage() {
            Long bytes = getResult();
            return bytes != null ? bytes : 0;
        }

        @Override
        Long compute() {
            if (filter.traffic == null) {
                return recorder.queryTraffic(span, filter.network, true)
                        + recorder.queryTraffic(span, filter.network, false);
            }
            return recorder.queryTraffic(span, filter.network, filter.traffic == TrafficType.FOREGROUND);
        }

        @Override
        void deliver(Long result) {
            if (listener != null) {
                listener.onUsageChanged(new Snapshot(result));
            }
        }
    }

    /**
     * The bytes the saving service spared over a span on the filter's network, which the
     * summary shows under the partner's brand.
     */
    public static final class CobrandingQuery extends LiveQuery<Long> {
        private final Filter filter;
        private final UsageListener listener;

        CobrandingQuery(TrafficRecorder recorder, TimeSpan span, Filter filter, UsageListener listener) {
            super(recorder, span);
            this.filter = filter;
            this.listener = listener;
        }

        /** The bytes of the last load; 0 before the first. */
        public long getCobranding() {
            Long bytes = getResult();
            return bytes != null ? bytes : 0;
        }

        @Override
        Long compute() {
            return recorder.querySavings(span, filter.network);
        }

        @Override
        void deliver(Long result) {
            if (listener != null) {
                listener.onUsageChanged(new Snapshot(result));
            }
        }
    }
}
