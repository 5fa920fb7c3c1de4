package com.opera.max.web;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.opera.max.core.util.FormatUtils;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.InvalidationListener;
import com.opera.max.ui.v2.timeline.ConnectDataMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches how much data apps use in the background over the last 24 hours, so that the worst can
 * be offered for blocking. Figures come from TrafficRecorder, which also starts the
 * BackgroundTracker that tells foreground from background. Listeners hear of every change once
 * started.
 */
public final class BackgroundUsageMonitor {
    private static final long WINDOW_MS = 24 * 60 * 60 * 1000L;

    /**
     * Told when the background usage may have changed.
     */
    public interface UsageListener {
        void onUsageChanged();
    }

    private static BackgroundUsageMonitor instance;

    private final Context context;
    private final CopyOnWriteArrayList<UsageListener> listeners = new CopyOnWriteArrayList<UsageListener>();
    private boolean started;

    private final InvalidationListener storeListener = new InvalidationListener() {
        @Override
        public void onInvalidated() {
            for (UsageListener listener : listeners) {
                listener.onUsageChanged();
            }
        }
    };

    public static synchronized BackgroundUsageMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new BackgroundUsageMonitor(context.getApplicationContext());
        }
        return instance;
    }

    /** Same as getInstance. */
    public static BackgroundUsageMonitor get(Context context) {
        return getInstance(context);
    }

    private BackgroundUsageMonitor(Context context) {
        this.context = context;
    }

    /**
     * Starts telling foreground from background traffic and following the store.
     */
    public synchronized void start() {
        if (!started) {
            started = true;
            BackgroundTracker.getInstance(context).start();
            TrafficRecorder.getInstance(context).addInvalidationListener(storeListener);
        }
    }

    public void addListener(UsageListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(UsageListener listener) {
        listeners.remove(listener);
    }

    /**
     * The apps with background traffic in the last 24 hours on the mode's networks, most first.
     */
    public List<WebStats.AppRecord> getUsage(ConnectDataMode mode) {
        long now = System.currentTimeMillis();
        TimeSpan window = new TimeSpan(now - WINDOW_MS, WINDOW_MS);
        List<WebStats.AppRecord> result = new ArrayList<WebStats.AppRecord>();
        for (WebStats.AppRecord record : TrafficRecorder.getInstance(context).loadRecords(window,
                mode != null ? mode.getNetworkType() : null)) {
            if (record.getBackgroundUsage() > 0) {
                result.add(record);
            }
        }
        Collections.sort(result, Ranking.BY_BACKGROUND);
        return result;
    }

    /**
     * Orders usage records by background traffic.
     */
    public static final class Ranking {
        static final Comparator<WebStats.AppRecord> BY_BACKGROUND = new Comparator<WebStats.AppRecord>() {
            @Override
            public int compare(WebStats.AppRecord a, WebStats.AppRecord b) {
                return Long.compare(b.getBackgroundUsage(), a.getBackgroundUsage());
            }
        };

        private Ranking() {
        }

        /**
         * The first max records by background traffic, most first.
         */
        public static List<WebStats.AppRecord> topApps(List<WebStats.AppRecord> usage, int max) {
            List<WebStats.AppRecord> sorted = new ArrayList<WebStats.AppRecord>(usage);
            Collections.sort(sorted, BY_BACKGROUND);
            return sorted.subList(0, Math.max(0, Math.min(max, sorted.size())));
        }
    }

    /**
     * Text telling the user which apps use data in the background.
     */
    public static final class UsageMessages {
        private UsageMessages() {
        }

        /**
         * The first max records by background traffic, left out the apps that cannot be blocked.
         */
        public static List<WebStats.AppRecord> pickTop(List<WebStats.AppRecord> usage, int max) {
            List<WebStats.AppRecord> candidates = new ArrayList<WebStats.AppRecord>();
            ApplicationManager manager = ApplicationManager.getInstance();
            for (WebStats.AppRecord record : usage) {
                AppInfo app = manager.getApp(record.getId());
                if (app != null && app.isCandidate()) {
                    candidates.add(record);
                }
            }
            return Ranking.topApps(candidates, max);
        }

        /**
         * The apps and their background bytes, e.g. "Maps 12.0MB, Mail 3.1MB"; null for an empty
         * list.
         *
         * @param highlight whether the app names are set in bold
         */
        public static CharSequence format(Context context, List<WebStats.AppRecord> apps, ConnectDataMode mode,
                boolean highlight) {
            if (apps == null || apps.isEmpty()) {
                return null;
            }
            ApplicationManager manager = ApplicationManager.getInstance();
            SpannableStringBuilder text = new SpannableStringBuilder();
            for (WebStats.AppRecord record : apps) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                int start = text.length();
                text.append(manager.getAppName(record.getId()));
                if (highlight) {
                    text.setSpan(new StyleSpan(Typeface.BOLD), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                text.append(' ').append(FormatUtils.formatBytes(record.getBackgroundUsage()));
            }
            return text;
        }
    }
}
