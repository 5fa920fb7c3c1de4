package com.opera.max.web;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.opera.max.BoostApplication;
import com.opera.max.core.util.FormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Finds the apps running in the background and the memory they hold, and stops the ones the user
 * picks. start scans on a worker thread; listeners hear of the result, of each app stopped and of
 * the end of a clean, on the main thread. Memory figures are in KiB. Only the processes the system
 * lets this app see are found, and stopping goes through ActivityManager.killBackgroundProcesses,
 * so apps in the foreground or running services may restart.
 */
public final class AppMemoryMonitor {
    /**
     * Told, on the main thread, of the scan and clean results.
     */
    public interface MonitorListener {
        /**
         * @param memoryUsage the share of the device's memory in use, in percent
         * @param apps the RunningAppInfo entries found, largest first
         */
        void onAppsLoaded(int memoryUsage, List apps);

        void onMemoryProgress(int progress, int max);

        /**
         * @param cleanedCount the apps stopped
         * @param freedKb the memory they held
         */
        void onCleanFinished(int cleanedCount, int freedKb);
    }

    /**
     * One running app: its package, label and memory. selected marks it for cleaning; new
     * entries start selected unless the app is a system app.
     */
    public static final class RunningAppInfo {
        private final String packageName;
        private final String label;
        public final long memory;
        public boolean selected;

        RunningAppInfo(String packageName, String label, long memory, boolean selected) {
            this.packageName = packageName;
            this.label = label;
            this.memory = memory;
            this.selected = selected;
        }

        /** The package name, which identifies the entry. */
        public String getId() {
            return packageName;
        }

        /** The key under which IconCache finds the app's icon: its package name. */
        public String getIconKey() {
            return packageName;
        }

        public String getLabel() {
            return label;
        }

        /** The memory held, formatted, e.g. "12.5MB". */
        public String getMemoryText() {
            return FormatUtils.formatBytes(memory * 1024);
        }
    }

    private static AppMemoryMonitor instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private volatile MonitorListener listener;
    private final Map<String, RunningAppInfo> apps = new HashMap<String, RunningAppInfo>();
    private boolean running;

    public static synchronized AppMemoryMonitor getInstance() {
        if (instance == null) {
            instance = new AppMemoryMonitor(BoostApplication.getAppContext());
        }
        return instance;
    }

    private AppMemoryMonitor(Context context) {
        this.context = context;
    }

    /**
     * The one listener that start and clean report to; null removes it.
     */
    public void setListener(MonitorListener listener) {
        this.listener = listener;
    }

    /**
     * Same as setListener: the listener given last replaces the one before, so a screen that
     * is gone is not told of a later scan.
     */
    public void addListener(MonitorListener listener) {
        setListener(listener);
    }

    /**
     * Scans the running apps on the worker thread.
     */
    public void start() {
        synchronized (this) {
            running = true;
        }
        worker.submit(new Runnable() {
            @Override
            public void run() {
                final List<RunningAppInfo> found = scan();
                final int usage = memoryUsagePercent();
                synchronized (AppMemoryMonitor.this) {
                    if (!running) {
                        return;
                    }
                    setAppsLocked(found);
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        MonitorListener target = listener;
                        if (target != null) {
                            target.onAppsLoaded(usage, new ArrayList<RunningAppInfo>(found));
                        }
                    }
                });
            }
        });
    }

    /**
     * Stops reporting scan results; the listener stays.
     */
    public synchronized void stop() {
        running = false;
    }

    /**
     * Takes the entries as the ones known, e.g. a list handed back by onAppsLoaded, and stops
     * the selected ones as clean does, telling the listener of the progress and the end.
     *
     * @param selectAll marks every entry selected
     */
    public void setApps(List apps, boolean selectAll) {
        List<RunningAppInfo> selected = new ArrayList<RunningAppInfo>();
        synchronized (this) {
            List<RunningAppInfo> list = new ArrayList<RunningAppInfo>();
            if (apps != null) {
                for (Object item : apps) {
                    if (item instanceof RunningAppInfo) {
                        RunningAppInfo info = (RunningAppInfo) item;
                        if (selectAll) {
                            info.selected = true;
                        }
                        list.add(info);
                        if (info.selected) {
                            selected.add(info);
                        }
                    }
                }
            }
            setAppsLocked(list);
        }
        clean(selected, true);
    }

    public synchronized void setSelected(String id, boolean selected) {
        RunningAppInfo info = apps.get(id);
        if (info != null) {
            info.selected = selected;
        }
    }

    /**
     * Stops the given apps on the worker thread, reporting progress after each.
     *
     * @param notify whether the listeners hear of the progress and the end
     */
    public void clean(List<RunningAppInfo> selected, final boolean notify) {
        final List<RunningAppInfo> targets = new ArrayList<RunningAppInfo>(selected);
        worker.submit(new Runnable() {
            @Override
            public void run() {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                long freed = 0;
                int cleaned = 0;
                for (int i = 0; i < targets.size(); i++) {
                    RunningAppInfo info = targets.get(i);
                    try {
                        if (am != null) {
                            am.killBackgroundProcesses(info.getId());
                        }
                        freed += info.memory;
                        cleaned++;
                    } catch (SecurityException e) {
                        // Not allowed for this package; it keeps running.
                    }
                    synchronized (AppMemoryMonitor.this) {
                        apps.remove(info.getId());
                    }
                    if (notify) {
                        final int progress = i + 1;
                        final int max = targets.size();
                        post(new Runnable() {
                            @Override
                            public void run() {
                                MonitorListener target = listener;
                                if (target != null) {
                                    target.onMemoryProgress(progress, max);
                                }
                            }
                        });
                    }
                }
                if (notify) {
                    final int count = cleaned;
                    final int freedKb = (int) Math.min(Integer.MAX_VALUE, freed);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            MonitorListener target = listener;
                            if (target != null) {
                                target.onCleanFinished(count, freedKb);
                            }
                        }
                    });
                }
            }
        });
    }

    private void setAppsLocked(List<RunningAppInfo> list) {
        apps.clear();
        for (RunningAppInfo info : list) {
            apps.put(info.getId(), info);
        }
    }


    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private int memoryUsagePercent() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        if (info.totalMem <= 0) {
            return 0;
        }
        return (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }

    private List<RunningAppInfo> scan() {
        List<RunningAppInfo> result = new ArrayList<RunningAppInfo>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return result;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return result;
        }
        PackageManager pm = context.getPackageManager();
        String ownPackage = context.getPackageName();
        Map<String, Long> memoryByPackage = new HashMap<String, Long>();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pkgList == null
                    || process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                continue;
            }
            Debug.MemoryInfo[] memory = am.getProcessMemoryInfo(new int[] { process.pid });
            long kb = memory != null && memory.length > 0 ? memory[0].getTotalPss() : 0;
            for (String packageName : process.pkgList) {
                if (ownPackage.equals(packageName)) {
                    continue;
                }
                Long sum = memoryByPackage.get(packageName);
                memoryByPackage.put(packageName, (sum != null ? sum : 0L) + kb);
            }
        }
        for (Map.Entry<String, Long> entry : memoryByPackage.entrySet()) {
            String packageName = entry.getKey();
            String label = packageName;
            boolean system = false;
            try {
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                CharSequence text = info.loadLabel(pm);
                if (text != null) {
                    label = text.toString();
                }
                system = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            result.add(new RunningAppInfo(packageName, label, entry.getValue(), !system));
        }
        java.util.Collections.sort(result, new java.util.Comparator<RunningAppInfo>() {
            @Override
            public int compare(RunningAppInfo a, RunningAppInfo b) {
                return a.memory == b.memory ? 0 : (a.memory > b.memory ? -1 : 1);
            }
        });
        return result;
    }
}
