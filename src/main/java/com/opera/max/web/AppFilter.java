package com.opera.max.web;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the app in the foreground, so that background rules can leave it alone, and tells
 * listeners when it changes. From Android 5.0 on the foreground app is read from the usage
 * events, which needs the user's usage access; before, from the running tasks. While listeners are
 * registered the foreground app is checked once a second. Uids are Linux uids; -3 stands for "not
 * known".
 */
public final class AppFilter {
    /** Uid reported when the foreground app is not known. */
    static final int UNKNOWN_UID = -3;

    private static final long POLL_INTERVAL_MS = 1000;

    /**
     * Told, on the looper it was added on, when another app comes to the foreground.
     */
    public interface Listener {
        void onForegroundChanged(int previousUid, int uid);
    }

    /**
     * Decides whether the user is told about an app being blocked.
     */
    public interface FilterPolicy {
        boolean shouldNotify(int appId);
    }

    private static final class Registration {
        final Listener listener;
        final Handler handler;
        final boolean includeSystem;

        Registration(Listener listener, Handler handler, boolean includeSystem) {
            this.listener = listener;
            this.handler = handler;
            this.includeSystem = includeSystem;
        }
    }

    private static AppFilter instance;

    private final Context context;
    private final Handler pollHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<Registration>();
    private int foregroundUid = UNKNOWN_UID;
    private boolean polling;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            update(queryForegroundUid(5));
            synchronized (AppFilter.this) {
                if (polling) {
                    pollHandler.postDelayed(this, POLL_INTERVAL_MS);
                }
            }
        }
    };

    public static synchronized AppFilter getInstance(Context context) {
        if (instance == null) {
            instance = new AppFilter(context.getApplicationContext());
        }
        return instance;
    }

    private AppFilter(Context context) {
        this.context = context;
    }

    /**
     * Whether the foreground app can be found: always before Android 5.0, with usage access
     * after.
     */
    public boolean isEnabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * @param includeSystem whether changes to system apps (uids below 10000) are reported too
     */
    public void addListener(Listener listener, Looper looper, boolean includeSystem) {
        synchronized (this) {
            for (Registration registration : registrations) {
                if (registration.listener == listener) {
                    return;
                }
            }
            Looper target = looper != null ? looper : Looper.getMainLooper();
            registrations.add(new Registration(listener, new Handler(target), includeSystem));
            if (!polling) {
                polling = true;
                pollHandler.post(poll);
            }
        }
    }

    public void removeListener(Listener listener) {
        synchronized (this) {
            for (int i = 0; i < registrations.size(); i++) {
                if (registrations.get(i).listener == listener) {
                    registrations.remove(i);
                    break;
                }
            }
            if (registrations.isEmpty() && polling) {
                polling = false;
                pollHandler.removeCallbacks(poll);
            }
        }
    }

    /**
     * The uid of the app in the foreground, or -3 when it is not known.
     *
     * @param lookBackSeconds how far back the usage events are read for the last app brought to
     *            the foreground
     * @param query false returns the last uid found without asking the system again
     */
    public int getStatus(int lookBackSeconds, boolean query) {
        if (!query) {
            synchronized (this) {
                return foregroundUid;
            }
        }
        int uid = queryForegroundUid(lookBackSeconds);
        if (uid == UNKNOWN_UID) {
            synchronized (this) {
                return foregroundUid;
            }
        }
        return uid;
    }

    private void update(int uid) {
        if (uid == UNKNOWN_UID) {
            return;
        }
        final int previous;
        final List<Registration> targets;
        synchronized (this) {
            if (uid == foregroundUid) {
                return;
            }
            previous = foregroundUid;
            foregroundUid = uid;
            targets = new ArrayList<Registration>(registrations);
        }
        final boolean system = ApplicationManager.isSystemUid(uid);
        for (final Registration registration : targets) {
            if (system && !registration.includeSystem) {
                continue;
            }
            registration.handler.post(new Runnable() {
                @Override
                public void run() {
                    registration.listener.onForegroundChanged(previous, uid);
                }
            });
        }
    }

    private int queryForegroundUid(int lookBackSeconds) {
        String packageName = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                packageName = queryUsageEvents(Math.max(lookBackSeconds, 1) * 1000L);
            } else {
                packageName = queryRunningTasks();
            }
        } catch (RuntimeException e) {
            // Denied or not available on this device.
            packageName = null;
        }
        if (packageName == null) {
            return UNKNOWN_UID;
        }
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).uid;
        } catch (PackageManager.NameNotFoundException e) {
            return UNKNOWN_UID;
        }
    }

    private String queryUsageEvents(long lookBackMs) {
        UsageStatsManager usage = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usage == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        UsageEvents events = usage.queryEvents(now - lookBackMs, now);
        if (events == null) {
            return null;
        }
        String last = null;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                last = event.getPackageName();
            }
        }
        return last;
    }

    @SuppressWarnings("deprecation")
    private String queryRunningTasks() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return null;
        }
        return tasks.get(0).topActivity.getPackageName();
    }
}
