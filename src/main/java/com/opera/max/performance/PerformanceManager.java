/*
 * Holds one process-wide performance mode, which starts as SlowPerformance, and combines it with
 * current battery and memory readings into a PerformanceStatus. Calling setMode changes what later
 * getStatus calls report. The status also carries a format string resource that is chosen by the
 * mode.
 */
package com.opera.max.performance;

import android.content.Context;

import com.opera.max.R;
import com.opera.max.BoostApplication;
import com.opera.max.core.stats.DeviceStats;

public final class PerformanceManager {

    private static final PerformanceManager instance = new PerformanceManager();
    private PerformanceMode mode;

    private PerformanceManager() {
        mode = PerformanceMode.SlowPerformance;
    }

    public final PerformanceStatus getStatus() {
        int battery = DeviceStats.getInstance().getBatteryLevel();
        // Integer division turns kilobytes into whole megabytes, so 61439 KB gives 59 and counts
        // as low memory below 60.
        int memory = DeviceStats.getInstance().getMemoryKb() / 1024;
        PerformanceMode currentMode = mode;
        Context appContext = BoostApplication.getAppContext();
        boolean lowBattery = battery < 30;
        boolean lowMemory = memory < 60;
        boolean memoryMode = currentMode == PerformanceMode.LargeMemory;
        return new PerformanceStatus(currentMode, lowBattery, lowMemory,
                appContext.getResources().getString(memoryMode ? R.string.SS_LARGE_MEMORY_MODE_FMT
                        : R.string.SS_SLOW_MODE_FMT));
    }

    public static PerformanceManager getInstance() {
        return instance;
    }

    public final void setMode(PerformanceMode newMode) {
        mode = newMode;
    }
}
