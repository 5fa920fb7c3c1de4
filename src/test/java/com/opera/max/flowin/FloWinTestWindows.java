package com.opera.max.flowin;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.opera.max.core.AppSettings;
import com.opera.max.core.CapsuleStyle;
import com.opera.max.core.FloWinShowMode;
import com.opera.max.core.sim.SimManager;
import com.opera.max.core.traffic_package.PackageUsageType;
import com.opera.max.core.traffic_package.TrafficPackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * What the floating-window tests share: the views shown through the window manager, the plan
 * figures and the settings the window follows.
 */
final class FloWinTestWindows {
    private FloWinTestWindows() {
    }

    /** The shown window of this type, or null. */
    static <T extends View> T shown(Class<T> type) {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    /** Stores the data slot's plan as the carrier query does (amounts in KB). */
    static void setPlan(int totalKb, int leftKb) {
        TrafficPackageManager.getInstance().forSlot(SimManager.getInstance().getDataSlotId())
                .updateUsage(PackageUsageType.SUM, totalKb, totalKb - leftKb, leftKb);
    }

    /** Saves the floating window's settings as the settings screen does. */
    static void setWindow(FloWinShowMode mode, CapsuleStyle style) {
        AppSettings.getInstance().setCapsuleStyle(style);
        AppSettings.getInstance().setFloWinShowMode(mode);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the main looper, moving the clock on by a tenth of a second each time, until the
     * condition holds; fails after five seconds.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 5000000000L;
        while (true) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }
}
