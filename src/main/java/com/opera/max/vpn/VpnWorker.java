package com.opera.max.vpn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.opera.max.core.util.EventBus;
import com.opera.max.core.web.AppBlockedEvent;
import com.opera.max.core.web.DataUsageTimelines;
import com.opera.max.core.web.NetworkType;
import com.opera.max.web.AppInfo;
import com.opera.max.web.ApplicationManager;
import com.opera.max.web.NetworkStateManager;

/**
 * Takes what the native loop reports while the VPN runs and hands it to the app on its own
 * thread, so the native loop does not wait for the database.
 *
 * Usage comes as records of five longs each: the uid, the network as a ConnectivityManager type
 * (-1 for the network in use when recorded), the time in milliseconds (0 for now), the bytes that
 * went over the network and the bytes the saving service spared. Each record is added to
 * DataUsageTimelines under the app running with the uid (its shared user when it has one); uids
 * of no known app are left out. Blocked connections come as the uids that were refused, and each
 * known app among them is posted as an AppBlockedEvent.
 */
class VpnWorker {
    private static final String TAG = "VpnWorker";
    private static final int RECORD_SIZE = 5;
    /** Packages and shared users, as ApplicationManager's lookups take them. */
    private static final int ALL_APPS = 3;

    private final Context context;
    private final HandlerThread thread;
    private final Handler handler;

    VpnWorker(Context c) {
        context = c.getApplicationContext();
        thread = new HandlerThread("VpnWorker");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /** Records what was reported before, then ends the thread. */
    void release(Context c) {
        thread.quitSafely();
    }

    void onDataUsage(long[] result) {
        if (result == null || result.length < RECORD_SIZE) {
            return;
        }
        final long[] records = result.clone();
        handler.post(new Runnable() {
            @Override
            public void run() {
                recordUsage(records);
            }
        });
    }

    void onBlocked(int[] result) {
        if (result == null || result.length == 0) {
            return;
        }
        final int[] uids = result.clone();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (int uid : uids) {
                    AppInfo app = findApp(uid);
                    if (app != null) {
                        EventBus.post(new AppBlockedEvent(app));
                    }
                }
            }
        });
    }

    private void recordUsage(long[] records) {
        DataUsageTimelines store = DataUsageTimelines.getInstance(context);
        long now = System.currentTimeMillis();
        for (int i = 0; i + RECORD_SIZE <= records.length; i += RECORD_SIZE) {
            int uid = (int) records[i];
            long used = Math.max(0L, records[i + 3]);
            long saved = Math.max(0L, records[i + 4]);
            if (used == 0 && saved == 0) {
                continue;
            }
            AppInfo app = findApp(uid);
            if (app == null) {
                Log.d(TAG, "traffic of unknown uid " + uid + " left out");
                continue;
            }
            AppInfo owner = app.getParent() != null ? app.getParent() : app;
            long time = records[i + 2] > 0 ? records[i + 2] : now;
            try {
                store.record(owner.getId(), owner.getPackageName(), toNetworkType((int) records[i + 1]),
                        time, used, saved);
            } catch (RuntimeException e) {
                Log.w(TAG, "traffic not recorded", e);
            }
        }
    }

    private static AppInfo findApp(int uid) {
        try {
            return ApplicationManager.getInstance().findApp(uid, ALL_APPS);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static NetworkType toNetworkType(int type) {
        switch (type) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                return NetworkType.MOBILE;
            case -1:
                return NetworkStateManager.getCurrentType();
            default:
                return NetworkType.ANY;
        }
    }
}
