package com.opera.max.core.web;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.os.Looper;

import com.opera.max.BoostApplication;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.TimeSpan;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The traffic statistics store that the usage screens read. Traffic is kept in an SQLite database
 * per app id, network type and 15-minute interval, as used bytes (sent over the network) and
 * saved bytes (spared by the saving service). Queries sum it per app, per day or in total over a
 * period, narrowed by an {@link AppStatsFilter}.
 *
 * Every write invalidates what readers loaded before: registered InvalidationListeners hear of it
 * once on the main thread, however many writes came in between, and an AppStatsEvent is posted.
 */
public final class DataUsageTimelines {
    /** Length of one store interval. Time zone offsets are whole multiples of it. */
    private static final long INTERVAL_MS = 15 * 60 * 1000L;

    private static final String DB_NAME = "traffic_stats.db";
    private static final int DB_VERSION = 1;

    private static final String TABLE_USAGE = "usage";
    private static final String TABLE_APPS = "apps";

    private static DataUsageTimelines instance;

    private final DbHelper dbHelper;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<InvalidationListener> invalidationListeners =
            new CopyOnWriteArrayList<InvalidationListener>();
    private boolean invalidationPending;

    private final Runnable notifyInvalidated = new Runnable() {
        @Override
        public void run() {
            synchronized (DataUsageTimelines.this) {
                invalidationPending = false;
            }
            for (InvalidationListener listener : invalidationListeners) {
                listener.onInvalidated();
            }
        }
    };

    private DataUsageTimelines(Context context) {
        dbHelper = new DbHelper(context);
    }

    public static synchronized DataUsageTimelines getInstance(Context context) {
        if (instance == null) {
            instance = new DataUsageTimelines(context.getApplicationContext());
        }
        return instance;
    }

    public static DataUsageTimelines getInstance() {
        return getInstance(BoostApplication.getAppContext());
    }

    /**
     * A live request for the used and saved totals of the filter's traffic over the span. The
     * listener hears of each new result.
     */
    public TrafficRequest queryUsage(TimeSpan span, AppStatsFilter filter, UsageListener listener) {
        return new TrafficRequest(this, span, filter, listener);
    }

    /**
     * A request for the saved data of each of the filter's apps over the span and over all time;
     * it loads once enabled, and the listener hears of each new result.
     */
    public StatsRequest requestStats(TimeSpan span, AppStatsFilter filter, StatsListener listener) {
        return new StatsRequest(this, span, filter, listener);
    }

    /**
     * A live request for the filter's traffic over the span as the timeline shows it. It starts
     * loading at once; the listener hears of each new result.
     */
    public TimelineData requestTimeline(TimeSpan span, AppStatsFilter filter, UsageListener listener) {
        return new TimelineData(this, span, filter, listener, true);
    }

    /**
     * A request for the filter's traffic over the span that loads nothing until it is made active
     * or filled.
     */
    public TimelineData createTimeline(TimeSpan span, AppStatsFilter filter, UsageListener listener) {
        return new TimelineData(this, span, filter, listener, false);
    }

    /** True when any traffic was ever recorded for the app. */
    public boolean hasTraffic(int appId) {
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "SELECT 1 FROM " + TABLE_USAGE + " WHERE app_id = ? LIMIT 1",
                new String[] { Integer.toString(appId) });
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Adds traffic to the store.
     *
     * @param appId the app the traffic belongs to.
     * @param packageName the app's package, remembered for the app id; null keeps the known one.
     * @param network the network the traffic went over; ANY is stored as it is.
     * @param time when the traffic happened, in milliseconds.
     * @param used bytes sent over the network.
     * @param saved bytes spared by the saving service.
     */
    public void record(int appId, String packageName, NetworkType network, long time, long used,
            long saved) {
        if (used == 0 && saved == 0) {
            return;
        }
        String networkName = network != null ? network.name() : NetworkType.ANY.name();
        long interval = intervalStart(time);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            SQLiteStatement update = db.compileStatement("UPDATE " + TABLE_USAGE
                    + " SET used = used + ?, saved = saved + ?,"
                    + " first_time = MIN(first_time, ?), last_time = MAX(last_time, ?)"
                    + " WHERE app_id = ? AND network = ? AND interval_start = ?");
            try {
                update.bindLong(1, used);
                update.bindLong(2, saved);
                update.bindLong(3, time);
                update.bindLong(4, time);
                update.bindLong(5, appId);
                update.bindString(6, networkName);
                update.bindLong(7, interval);
                if (update.executeUpdateDelete() == 0) {
                    ContentValues values = new ContentValues();
                    values.put("app_id", appId);
                    values.put("network", networkName);
                    values.put("interval_start", interval);
                    values.put("used", used);
                    values.put("saved", saved);
                    values.put("first_time", time);
                    values.put("last_time", time);
                    db.insertOrThrow(TABLE_USAGE, null, values);
                }
            } finally {
                update.close();
            }
            if (packageName != null) {
                ContentValues app = new ContentValues();
                app.put("app_id", appId);
                app.put("package", packageName);
                db.insertWithOnConflict(TABLE_APPS, null, app, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        scheduleInvalidation();
        EventBus.post(new AppStatsEvent(new AppUsage(appId, packageName, used, saved, time, time, 1)));
    }

    /**
     * The filter's traffic over [start, end) summed into one AppUsage under the filter's app id.
     */
    public AppUsage queryTotal(long start, long end, AppStatsFilter filter) {
        List<String> args = new ArrayList<String>();
        String where = buildWhere(start, end, filter, args);
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "SELECT SUM(used), SUM(saved), MIN(first_time), MAX(last_time), COUNT(*) FROM "
                        + TABLE_USAGE + " u WHERE " + where, args.toArray(new String[args.size()]));
        try {
            if (cursor.moveToFirst() && cursor.getInt(4) > 0) {
                return new AppUsage(filter.getAppId(), null, cursor.getLong(0), cursor.getLong(1),
                        cursor.getLong(2), cursor.getLong(3), cursor.getInt(4));
            }
            return new AppUsage(filter.getAppId(), null, 0, 0, 0, 0, 0);
        } finally {
            cursor.close();
        }
    }

    /**
     * The filter's traffic over [start, end) per app, largest total first. Apps without traffic
     * are left out.
     */
    public List<AppUsage> queryApps(long start, long end, AppStatsFilter filter) {
        List<String> args = new ArrayList<String>();
        String where = buildWhere(start, end, filter, args);
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "SELECT u.app_id, a.package, SUM(u.used) AS u_used, SUM(u.saved) AS u_saved,"
                        + " MIN(u.first_time), MAX(u.last_time), COUNT(*) FROM " + TABLE_USAGE
                        + " u LEFT JOIN " + TABLE_APPS + " a ON a.app_id = u.app_id WHERE " + where
                        + " GROUP BY u.app_id ORDER BY u_used + u_saved DESC",
                args.toArray(new String[args.size()]));
        List<AppUsage> result = new ArrayList<AppUsage>(cursor.getCount());
        try {
            while (cursor.moveToNext()) {
                result.add(new AppUsage(cursor.getInt(0), cursor.isNull(1) ? null : cursor.getString(1),
                        cursor.getLong(2), cursor.getLong(3), cursor.getLong(4), cursor.getLong(5),
                        cursor.getInt(6)));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * The filter's store rows over [start, end): one entry per interval, app and network, newest
     * interval first and, within an interval, largest total first.
     */
    public List<TimelineEntry> queryEntries(long start, long end, AppStatsFilter filter) {
        List<String> args = new ArrayList<String>();
        String where = buildWhere(start, end, filter, args);
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "SELECT u.interval_start, u.app_id, a.package, u.network, u.used, u.saved,"
                        + " u.first_time, u.last_time FROM " + TABLE_USAGE + " u LEFT JOIN "
                        + TABLE_APPS + " a ON a.app_id = u.app_id WHERE " + where
                        + " ORDER BY u.interval_start DESC, u.used + u.saved DESC",
                args.toArray(new String[args.size()]));
        List<TimelineEntry> result = new ArrayList<TimelineEntry>(cursor.getCount());
        try {
            while (cursor.moveToNext()) {
                long interval = cursor.getLong(0);
                NetworkType network;
                try {
                    network = NetworkType.valueOf(cursor.getString(3));
                } catch (IllegalArgumentException e) {
                    network = NetworkType.ANY;
                }
                result.add(new TimelineEntry(cursor.getInt(1),
                        cursor.isNull(2) ? null : cursor.getString(2), network, interval,
                        interval + INTERVAL_MS, cursor.getLong(6), cursor.getLong(7),
                        cursor.getLong(4), cursor.getLong(5)));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * The filter's traffic over [start, end) per local calendar day, oldest first. Days without
     * traffic are left out.
     */
    public List<DayStats> queryDays(long start, long end, AppStatsFilter filter) {
        List<String> args = new ArrayList<String>();
        String where = buildWhere(start, end, filter, args);
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "SELECT interval_start, SUM(used), SUM(saved) FROM " + TABLE_USAGE + " u WHERE "
                        + where + " GROUP BY interval_start ORDER BY interval_start",
                args.toArray(new String[args.size()]));
        List<DayStats> result = new ArrayList<DayStats>();
        try {
            Calendar calendar = Calendar.getInstance();
            long dayStart = 0;
            long dayEnd = Long.MIN_VALUE;
            long used = 0;
            long saved = 0;
            while (cursor.moveToNext()) {
                long interval = cursor.getLong(0);
                if (interval >= dayEnd) {
                    if (dayEnd != Long.MIN_VALUE) {
                        result.add(new DayStats(dayStart, dayEnd, used, saved));
                    }
                    calendar.setTimeInMillis(interval);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    dayStart = calendar.getTimeInMillis();
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    dayEnd = calendar.getTimeInMillis();
                    used = 0;
                    saved = 0;
                }
                used += cursor.getLong(1);
                saved += cursor.getLong(2);
            }
            if (dayEnd != Long.MIN_VALUE) {
                result.add(new DayStats(dayStart, dayEnd, used, saved));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public void addInvalidationListener(InvalidationListener listener) {
        invalidationListeners.addIfAbsent(listener);
    }

    public void removeInvalidationListener(InvalidationListener listener) {
        invalidationListeners.remove(listener);
    }

    private synchronized void scheduleInvalidation() {
        if (!invalidationPending) {
            invalidationPending = true;
            mainHandler.post(notifyInvalidated);
        }
    }

    /**
     * Intervals that start before end and do not end before start are taken, so a partly covered
     * interval counts in full. The usage table must be aliased u.
     */
    private static String buildWhere(long start, long end, AppStatsFilter filter, List<String> args) {
        StringBuilder where = new StringBuilder("u.interval_start >= ? AND u.interval_start < ?");
        args.add(Long.toString(intervalStart(start)));
        args.add(Long.toString(end));
        if (!filter.isAllApps()) {
            where.append(" AND u.app_id = ?");
            args.add(Integer.toString(filter.getAppId()));
        }
        if (filter.getNetworkType() != NetworkType.ANY) {
            where.append(" AND u.network = ?");
            args.add(filter.getNetworkType().name());
        }
        return where.toString();
    }

    private static long intervalStart(long time) {
        return time - Math.floorMod(time, INTERVAL_MS);
    }

    private static final class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_USAGE + " ("
                    + "app_id INTEGER NOT NULL, "
                    + "network TEXT NOT NULL, "
                    + "interval_start INTEGER NOT NULL, "
                    + "used INTEGER NOT NULL DEFAULT 0, "
                    + "saved INTEGER NOT NULL DEFAULT 0, "
                    + "first_time INTEGER NOT NULL, "
                    + "last_time INTEGER NOT NULL, "
                    + "PRIMARY KEY (app_id, network, interval_start))");
            db.execSQL("CREATE INDEX usage_interval ON " + TABLE_USAGE + " (interval_start)");
            db.execSQL("CREATE TABLE " + TABLE_APPS + " ("
                    + "app_id INTEGER PRIMARY KEY, "
                    + "package TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
