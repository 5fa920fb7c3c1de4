/*
 * Tests the memory clean screen and its home-screen shortcut against a faked system. A custom
 * ActivityManager shadow reports N MiB for process id N and records every package the code asks to
 * stop. Each test first calls runningApps, which installs three cached processes (one flagged as a
 * system app) and sets total and free memory. The tests then drive the screen or the shortcut,
 * check which packages were stopped and in what order, and build the result screen from the intent
 * that follows. The shared killed list is static, so it is cleared before each scenario.
 */
package com.opera.max.ui.v6.memoryclean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Rect;
import android.os.Debug;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarino.max.R;
import com.opera.max.core.util.ByteConverter;
import com.opera.max.ui.v2.boost.ResultActivity;
import com.opera.max.web.AppMemoryMonitor;
import com.opera.max.web.IntentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Memory clean: the scan lists the running apps, the clean stops the checked ones and the result
 * screen follows with the memory they held; the home-screen shortcut scans and cleans at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MemoryCleanActivityTest.ProcessMemory.class)
public class MemoryCleanActivityTest {

    /** The system's side: process N holds N MiB; the packages stopped are kept. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        /**
         * Static so the test methods can read what the shadow recorded; runningApps clears it,
         * because it would otherwise keep entries across tests.
         */
        static final List<String> killed = new ArrayList<String>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            // dalvikPss is counted in KiB, so pid × 1024 gives pid MiB. For example, the game with
            // pid 30 reports 30 MiB. Only pids[0] is read, and one entry is always returned.
            info.dalvikPss = pids[0] * 1024;
            return new Debug.MemoryInfo[] { info };
        }

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            // Records the package instead of stopping anything, in call order, so the tests can
            // compare the exact sequence.
            killed.add(packageName);
        }
    }

    @Test
    public void cleanStopsTheCheckedAppsAndReportsTheFreedMemory() throws Exception {
        Context app = runningApps();

        // The memory clean card's intent.
        final MemoryCleanActivity activity = Robolectric.buildActivity(MemoryCleanActivity.class,
                IntentFactory.getMemoryCleanIntent(app)).setup().get();
        // The usage label must come to show 75, derived from runningApps: 4000 MiB total minus
        // 1000 MiB free is 3000 MiB, which is 75% in use.
        final TextView usage = (TextView) activity.findViewById(R.id.v6_memory_clean_usage);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return usage.getText().toString().contains("75");
            }
        });
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // the overview is shown
        activity.findViewById(R.id.v6_memory_clean_scan_button).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.v6_memory_clean_app_list);
        // All three running apps are listed, the system app included; it only starts unchecked.
        assertEquals(3, list.getAdapter().getItemCount());

        activity.findViewById(R.id.v6_memory_clean_boost_button).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // Only the two non-system apps were checked. The expected order puts the 30 MiB app before
        // the 20 MiB one, so any change in the order apps are stopped fails this assertion.
        assertEquals(Arrays.asList("com.example.game", "com.example.mail"), ProcessMemory.killed);
        assertResultShowsTheFreedMemory(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shortcutCleansWithoutAskingAndShowsTheResultCard() throws Exception {
        Context app = runningApps();
        // After creating the shortcut, the loop waits up to about 2 s of real time for the shadow
        // shortcut manager to report it pinned.
        MemoryCleanShortcutActivity.createShortcut(app, false);
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        for (int i = 0; i < 100 && shortcuts.getPinnedShortcuts().isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The launcher starts the pinned shortcut with the icon's bounds.
        Intent intent = new Intent(shortcuts.getPinnedShortcuts().get(0).getIntent());
        // A launcher passes the tapped icon's bounds, so the test sets them as a real launch
        // would.
        intent.setSourceBounds(new Rect(100, 200, 240, 340));
        ActivityController<MemoryCleanShortcutActivity> controller = Robolectric.buildActivity(
                MemoryCleanShortcutActivity.class, intent).setup();
        MemoryCleanShortcutActivity activity = controller.get();
        final ViewGroup cards = (ViewGroup) activity.findViewById(R.id.card_wrap);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cards.getChildCount() > 0;
            }
        });
        // The shortcut stops the same two apps as a manual clean without any button press; the
        // first card appearing is the signal that cleaning ran.
        assertEquals(Arrays.asList("com.example.game", "com.example.mail"), ProcessMemory.killed);
        assertEquals(app.getString(R.string.v6_memory_clean_shortcut_opt),
                ((TextView) cards.getChildAt(0).findViewById(R.id.content)).getText().toString());
        // Clicking the card starts the result screen through the application context, so the
        // intent is read from the application's shadow.
        cards.getChildAt(0).performClick();
        assertResultShowsTheFreedMemory(shadowOf(activity.getApplication()).getNextStartedActivity());

        // Once the screen has gone, a later scan stops nothing for it.
        controller.pause().stop().destroy();
        // Cleared after the screen is destroyed, so anything recorded from here on comes from a
        // scan that outlived the shortcut screen.
        ProcessMemory.killed.clear();
        // Restarts the memory monitor by hand, then advances the looper 50 × 100 ms, about 5 s of
        // simulated time, for any leftover listener to act.
        AppMemoryMonitor.getInstance().start();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Passing the list as the message shows which packages were stopped if this fails.
        assertTrue(ProcessMemory.killed.toString(), ProcessMemory.killed.isEmpty());
    }

    /** The clean stopped 30 + 20 MiB, which the result screen shows. */
    private static void assertResultShowsTheFreedMemory(Intent result) {
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        ResultActivity screen = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        // 50L << 20 is 50 MiB in bytes, the 30 MiB plus 20 MiB of the stopped apps, formatted as
        // the screen formats it.
        assertEquals(screen.getString(R.string.v6_memory_clean_result_freed, ByteConverter.format(50L << 20)),
                ((TextView) screen.findViewById(R.id.v2_boost_top_label)).getText().toString());
    }

    /** Three running apps of 20, 30 and 10 MiB, the last a system app; 75% of memory in use. */
    private static Context runningApps() {
        // Clears the stopped-package record so each test starts empty.
        ProcessMemory.killed.clear();
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        processes.add(process(app, "com.example.mail", 20, false));
        processes.add(process(app, "com.example.game", 30, false));
        processes.add(process(app, "com.example.phone", 10, true)); // a system app starts unchecked
        shadowOf(am).setProcesses(processes);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Shifting by 20 turns MiB into bytes: 4000 MiB total and 1000 MiB free.
        memory.totalMem = 4000L << 20;
        memory.availMem = 1000L << 20;
        shadowOf(am).setMemoryInfo(memory);
        return app;
    }

    /**
     * Installs the package so the code can read its flags, and uses the pid as the memory figure
     * the shadow reports.
     */
    private static ActivityManager.RunningAppProcessInfo process(Context app, String pkg, int pid, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[] { pkg });
        // Marked as a cached process, the importance the process list is given here.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        return process;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Allows up to 100 rounds of 10 ms real sleep and 100 ms of looper time, then asserts, so
        // a condition that never holds fails instead of hanging.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.call());
    }
}
