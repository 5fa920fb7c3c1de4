/*
 * Runs AppMemoryMonitor against three fake cached processes whose memory comes from a shadow
 * ActivityManager, then cleans two of them. MemoryActivityManager answers getProcessMemoryInfo
 * from the PSS_KB map and records each package passed to killBackgroundProcesses. Recorder keeps
 * what the monitor's listener callbacks deliver. The test starts the monitor, polls until the app
 * list arrives, deselects one app, cleans the rest and polls until the clean finishes. It then
 * checks which packages were killed and the count and memory reported.
 */
package com.opera.max.web;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Memory clean: the running apps are scanned with their memory and the selected ones are stopped. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppMemoryMonitorTest.MemoryActivityManager.class)
public class AppMemoryMonitorTest {
    /** The device side: each process's memory by pid, and the packages the app asked to stop. */
    @Implements(ActivityManager.class)
    public static class MemoryActivityManager extends ShadowActivityManager {
        /**
         * Pss in kilobytes, keyed by pid; a pid with no entry reports 0.
         */
        static final Map<Integer, Integer> PSS_KB = new HashMap<Integer, Integer>();
        /**
         * Packages passed to killBackgroundProcesses, in call order, which the test compares as a
         * list.
         */
        static final List<String> KILLED = new ArrayList<String>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // One MemoryInfo per requested pid, in the same order; only dalvikPss is filled in and
            // the other fields stay zero.
            Debug.MemoryInfo[] result = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                result[i] = new Debug.MemoryInfo();
                Integer kb = PSS_KB.get(pids[i]);
                result[i].dalvikPss = kb == null ? 0 : kb;
            }
            return result;
        }

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            KILLED.add(packageName);
            // Hands the call on to Robolectric's own handling after recording the package.
            super.killBackgroundProcesses(packageName);
        }
    }

    /**
     * Keeps the last app list and the clean result; -1 in cleaned means the clean has not
     * finished, which is the condition the poll loop checks.
     */
    private static class Recorder implements AppMemoryMonitor.MonitorListener {
        /**
         * A raw list, as onAppsLoaded delivers it; its items are cast to RunningAppInfo where they
         * are read.
         */
        List apps;
        int cleaned = -1;
        int freedKb = -1;

        @Override
        public void onAppsLoaded(int memoryUsage, List list) {
            apps = list;
        }

        @Override
        public void onMemoryProgress(int progress, int max) {
        }

        @Override
        public void onCleanFinished(int cleanedCount, int freedKb) {
            cleaned = cleanedCount;
            this.freedKb = freedKb;
        }
    }

    @Test
    public void cleanStopsTheSelectedAppsAndReportsTheMemoryFreed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        // Memory of 30000, 20000 and 10000 KB, in descending order, so maps is the largest.
        String[] packages = { "com.example.maps", "com.example.music", "com.example.news" };
        int[] kb = { 30000, 20000, 10000 };
        for (int i = 0; i < packages.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = packages[i];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packages[i];
            shadowOf(context.getPackageManager()).installPackage(info);
            ActivityManager.RunningAppProcessInfo process =
                    new ActivityManager.RunningAppProcessInfo(packages[i], 100 + i, new String[] { packages[i] });
            process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
            processes.add(process);
            MemoryActivityManager.PSS_KB.put(100 + i, kb[i]);
        }
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);

        AppMemoryMonitor monitor = AppMemoryMonitor.getInstance();
        Recorder recorder = new Recorder();
        monitor.setListener(recorder);
        monitor.start();
        // Polls up to 100 times, 20 ms apart, running the main looper so the monitor's callbacks
        // can reach the recorder.
        for (int i = 0; i < 100 && recorder.apps == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, recorder.apps.size());
        // The test expects the list ordered largest first, so maps at 30000 KB is at index 0.
        AppMemoryMonitor.RunningAppInfo largest = (AppMemoryMonitor.RunningAppInfo) recorder.apps.get(0);
        assertEquals("com.example.maps", largest.getId());

        // The user keeps the music app and cleans the other two.
        monitor.setSelected("com.example.music", false);
        // The items are read back after setSelected, so music's flag is already cleared and only
        // maps and news are gathered.
        List<AppMemoryMonitor.RunningAppInfo> selected = new ArrayList<AppMemoryMonitor.RunningAppInfo>();
        for (Object item : recorder.apps) {
            AppMemoryMonitor.RunningAppInfo info = (AppMemoryMonitor.RunningAppInfo) item;
            if (info.selected) {
                selected.add(info);
            }
        }
        monitor.clean(selected, true);
        // Waits for onCleanFinished, which changes cleaned from -1 to the count.
        for (int i = 0; i < 100 && recorder.cleaned < 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Detaching the listener keeps the singleton monitor from calling this recorder later.
        monitor.setListener(null);

        // Kills happen in list order, maps then news; music is not killed.
        assertEquals(Arrays.asList("com.example.maps", "com.example.news"), MemoryActivityManager.KILLED);
        assertEquals(2, recorder.cleaned);
        // The freed memory is the sum for the killed apps: 30000 + 10000 = 40000 KB.
        assertEquals(40000, recorder.freedKb);
    }
}
