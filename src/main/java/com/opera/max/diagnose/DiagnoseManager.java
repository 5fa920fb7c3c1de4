package com.opera.max.diagnose;

import android.app.ActivityManager;
import android.content.Context;

import com.opera.max.BoostApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * Runs the exception diagnosis: a memory check, and for slow performance also a CPU load check.
 * start() launches the checks on a background thread; getResult() returns what is known so far,
 * which is the finished result once the thread is done; its suggestion starts with the measured
 * figures. A check that cannot read the system counts as normal.
 */
public final class DiagnoseManager {
    /** Free memory below this share of the total counts as a memory problem. */
    private static final float MIN_FREE_MEMORY_RATIO = 0.15f;
    /** CPU busy share above this, over the sample interval, counts as a CPU problem. */
    private static final float MAX_CPU_LOAD = 0.8f;
    private static final long CPU_SAMPLE_MILLIS = 300;

    private static final DiagnoseManager instance = new DiagnoseManager();

    private volatile DiagnoseResult result = new DiagnoseResult(DiagnoseType.None, true, true, "");

    private DiagnoseManager() {
    }

    public static DiagnoseManager getInstance() {
        return instance;
    }

    /**
     * Starts a new run. Until it finishes, getResult() reports the type with both checks normal.
     */
    public void start(final DiagnoseType type) {
        final DiagnoseResult pending = new DiagnoseResult(type, true, true, buildSuggestion(type, true, true));
        synchronized (this) {
            result = pending;
        }
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                ActivityManager.MemoryInfo memory = readMemory();
                boolean memoryNormal = isMemoryNormal(memory);
                float cpuLoad = type == DiagnoseType.SlowPerformance ? readCpuLoad() : -1f;
                boolean cpuNormal = cpuLoad <= MAX_CPU_LOAD;
                DiagnoseResult finished = new DiagnoseResult(type, cpuNormal, memoryNormal,
                        describe(memory, cpuLoad) + buildSuggestion(type, cpuNormal, memoryNormal));
                // A newer start() wins over an older run that finishes late.
                synchronized (DiagnoseManager.this) {
                    if (result == pending) {
                        result = finished;
                    }
                }
            }
        }, "Diagnose");
        worker.start();
    }

    public DiagnoseResult getResult() {
        return result;
    }

    /** The system's memory figures, or null when they can't be had. */
    private static ActivityManager.MemoryInfo readMemory() {
        Context context = BoostApplication.getAppContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    private static boolean isMemoryNormal(ActivityManager.MemoryInfo info) {
        if (info == null) {
            return true;
        }
        if (info.lowMemory) {
            return false;
        }
        return info.totalMem <= 0 || (float) info.availMem / info.totalMem >= MIN_FREE_MEMORY_RATIO;
    }

    /** The CPU's busy share over the sample interval, or -1 when it can't be read. */
    private static float readCpuLoad() {
        long[] first = readCpuTimes();
        if (first == null) {
            return -1f;
        }
        try {
            Thread.sleep(CPU_SAMPLE_MILLIS);
        } catch (InterruptedException e) {
            return -1f;
        }
        long[] second = readCpuTimes();
        if (second == null) {
            return -1f;
        }
        long total = second[0] - first[0];
        long idle = second[1] - first[1];
        return total <= 0 ? -1f : (float) (total - idle) / total;
    }

    /**
     * The measured figures, one line each: for example "CPU load: 12%" and "Free memory: 900 MB
     * of 3800 MB". Figures that could not be read are left out.
     */
    private static String describe(ActivityManager.MemoryInfo memory, float cpuLoad) {
        StringBuilder text = new StringBuilder();
        if (cpuLoad >= 0) {
            text.append(String.format(Locale.US, "CPU load: %d%%\n", Math.round(cpuLoad * 100)));
        }
        if (memory != null && memory.totalMem > 0) {
            text.append(String.format(Locale.US, "Free memory: %d MB of %d MB\n",
                    memory.availMem / (1024 * 1024), memory.totalMem / (1024 * 1024)));
        }
        return text.toString();
    }

    /**
     * Returns {total, idle} jiffies from the first line of /proc/stat, or null if it can't be read
     * (newer platforms deny apps access to it).
     */
    private static long[] readCpuTimes() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/stat"));
            String line = reader.readLine();
            if (line == null || !line.startsWith("cpu")) {
                return null;
            }
            String[] fields = line.trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < fields.length; i++) {
                total += Long.parseLong(fields[i]);
            }
            // Fields after "cpu": user nice system idle iowait ...; idle and iowait are idle time.
            long idle = Long.parseLong(fields[4]) + (fields.length > 5 ? Long.parseLong(fields[5]) : 0);
            return new long[] {total, idle};
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static String buildSuggestion(DiagnoseType type, boolean cpuNormal, boolean memoryNormal) {
        if (type == DiagnoseType.SlowPerformance && !cpuNormal) {
            return "The CPU is busy. Close apps running in the background to speed up the phone.";
        }
        if (!memoryNormal) {
            return "Memory is running low. Clean up memory and close apps you are not using.";
        }
        return "No problem was found.";
    }
}
