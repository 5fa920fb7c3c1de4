package com.opera.max.web;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.SparseArray;

import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.AppStatsFilter;
import com.opera.max.core.web.AppUsage;
import com.opera.max.core.web.DataUsageTimelines;
import com.opera.max.core.web.InvalidationListener;
import com.opera.max.core.web.NetworkType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Traffic split into foreground and background: each amount recorded is put down for the app,
 * the network in use and whether the app was in the foreground (BackgroundTracker), in hourly
 * rows of the "web_traffic.db" SQLite database. Together with the totals of DataUsageTimelines
 * this feeds the WebStats loaders and queries. Listeners hear of every change, and of every change
 * of DataUsageTimelines.
 */
public final class TrafficRecorder {
    private static final String DB_NAME = "web_traffic.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "traffic";
    private static final long INTERVAL_MS = 60 * 60 * 1000;

    private static TrafficRecorder instance;

    private final Context context;
    private final DbHelper dbHelper;
    private final CopyOnWriteArrayList<InvalidationListener> listeners = new CopyOnWriteArrayList<InvalidationListener>();

    public static synchronized TrafficRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new TrafficRecorder(context.getApplicationContext());
        }
        return instance;
    }

    private TrafficRecorder(Context context) {
        this.context = context;
        this.dbHelper = new DbHelper(context);
        DataUsageTimelines.getInstance(context).addInvalidationListener(new InvalidationListener() {
            @Override
            public void onInvalidated() {
                notifyListeners();
            }
        });
    }

    /**
     * Puts down traffic of the package, now, on the current network. A package ApplicationManager
     * does not know is not recorded.
     */
    public void record(String packageName, long received, long sent) {
        long bytes = received + sent;
        if (bytes <= 0 || packageName == null) {
            return;
        }
        AppInfo app = ApplicationManager.getInstance().findAppByPackage(packageName, 3);
        if (app == null) {
            return;
        }
        AppInfo owner = app.getParent() != null ? app.getParent() : app;
        boolean foreground = BackgroundTracker.getInstance(context).isForeground(app.getUid());
        NetworkType network = NetworkStateManager.getCurrentType();
        long now = System.currentTimeMillis();
        long interval = now - Math.floorMod(now, INTERVAL_MS);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            SQLiteStatement update = db.compileStatement("UPDATE " + TABLE + " SET bytes = bytes + ?"
                    + " WHERE app_id = ? AND network = ? AND interval_start = ? AND foreground = ?");
            try {
                update.bindLong(1, bytes);
                update.bindLong(2, owner.getId());
                update.bindString(3, network.name());
                update.bindLong(4, interval);
                update.bindLong(5, foreground ? 1 : 0);
                if (update.executeUpdateDelete() == 0) {
                    ContentValues values = new ContentValues();
                    values.put("app_id", owner.getId());
                    values.put("network", network.name());
                    values.put("interval_start", interval);
                    values.put("foreground", foreground ? 1 : 0);
                    values.put("bytes", bytes);
                    db.insertOrThrow(TABLE, null, values);
                }
            } finally {
                update.close();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyListeners();
    }

    /**
     * Loads the per-app figures of the span, on the calling thread.
     *
     * @param network the network counted; ANY counts all
     */
    List<WebStats.AppRecord> loadRecords(TimeSpan span, NetworkType network) {
        SparseArray<long[]> split = querySplit(span, network);
        List<AppUsage> totals = DataUsageTimelines.getInstance(context).queryApps(
                span.getStart(), span.getEnd(), AppStatsFilter.forAllApps(network));
        SparseArray<WebStats.AppRecord> records = new SparseArray<WebStats.AppRecord>();
        for (AppUsage usage : totals) {
            long[] parts = split.get(usage.getUid());
            long background = parts != null ? parts[0] : 0;
            long recorded = parts != null ? parts[0] + parts[1] : 0;
            records.put(usage.getUid(), new WebStats.AppRecord(usage.getUid(), uidOf(usage.getUid()),
                    Math.max(usage.getUsed(), recorded), background, usage.getSaved()));
        }
        for (int i = 0; i < split.size(); i++) {
            int appId = split.keyAt(i);
            if (records.get(appId) == null) {
                long[] parts = split.valueAt(i);
                records.put(appId, new WebStats.AppRecord(appId, uidOf(appId), parts[0] + parts[1], parts[0], 0));
            }
        }
        List<WebStats.AppRecord> result = new ArrayList<WebStats.AppRecord>(records.size());
        for (int i = 0; i < records.size(); i++) {
            result.add(records.valueAt(i));
        }
        return result;
    }

    /**
     * The bytes of the span that went in the foreground or the background.
     */
    long queryTraffic(TimeSpan span, NetworkType network, boolean foreground) {
        SparseArray<long[]> split = querySplit(span, network);
        long sum = 0;
        for (int i = 0; i < split.size(); i++) {
            sum += foreground ? split.valueAt(i)[1] : split.valueAt(i)[0];
        }
        return sum;
    }

    /**
     * The bytes spared by the saving service over the span.
     */
    long querySavings(TimeSpan span, NetworkType network) {
        return DataUsageTimelines.getInstance(context).queryTotal(span.getStart(), span.getEnd(),
                AppStatsFilter.forAllApps(network)).getSaved();
    }

    /** App id to {background bytes, foreground bytes}. */
    private SparseArray<long[]> querySplit(TimeSpan span, NetworkType network) {
        List<String> args = new ArrayList<String>();
        StringBuilder where = new StringBuilder("interval_start >= ? AND interval_start < ?");
        long start = span.getStart();
        args.add(Long.toString(start - Math.floorMod(start, INTERVAL_MS)));
        args.add(Long.toString(span.getEnd()));
        if (network != null && network != NetworkType.ANY) {
            where.append(" AND network = ?");
            args.add(network.name());
        }
        SparseArray<long[]> result = new SparseArray<long[]>();
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT app_id, foreground, SUM(bytes) FROM "
                + TABLE + " WHERE " + where + " GROUP BY app_id, foreground",
                args.toArray(new String[args.size()]));
        try {
            while (cursor.moveToNext()) {
                long[] parts = result.get(cursor.getInt(0));
                if (parts == null) {
                    parts = new long[2];
                    result.put(cursor.getInt(0), parts);
                }
                parts[cursor.getInt(1) != 0 ? 1 : 0] += cursor.getLong(2);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private static int uidOf(int appId) {
        AppInfo app = ApplicationManager.getInstance().getApp(appId);
        return app != null ? app.getUid() : appId;
    }

    /**
     * A loader of per-app records for the span; it follows the stores while visible.
     */
    public WebStats.StatsLoader createLoader(TimeSpan span, WebStats.StatsFilter filter, WebStats.StatsListener listener) {
        return new WebStats.StatsLoader(this, span, filter, listener);
    }

    /**
     * A query of the foreground or background bytes the filter selects, over the span.
     */
    public WebStats.UsageQuery createUsageQuery(TimeSpan span, WebStats.Filter filter, WebStats.UsageListener listener) {
        return new WebStats.UsageQuery(this, span, filter, listener);
    }

    /**
     * A query of the bytes the saving service spared over the span on the filter's network.
     */
    public WebStats.CobrandingQuery createCobrandingQuery(TimeSpan span, WebStats.Filter filter, WebStats.UsageListener listener) {
        return new WebStats.CobrandingQuery(this, span, filter, listener);
    }

    void addInvalidationListener(InvalidationListener listener) {
        listeners.addIfAbsent(listener);
    }

    void removeInvalidationListener(InvalidationListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        for (InvalidationListener listener : listeners) {
            listener.onInvalidated();
        }
    }

    private static final class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (app_id INTEGER NOT NULL, network TEXT NOT NULL,"
                    + " interval_start INTEGER NOT NULL, foreground INTEGER NOT NULL,"
                    + " bytes INTEGER NOT NULL DEFAULT 0,"
                    + " PRIMARY KEY (app_id, network, interval_start, foreground))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
