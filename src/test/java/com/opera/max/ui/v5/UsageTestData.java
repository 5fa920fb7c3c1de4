package com.opera.max.ui.v5;

import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.DataUsageTimelines;
import com.opera.max.core.web.NetworkType;
import com.opera.max.web.InstalledApps;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * Usage of the usage-screen tests: two installed apps with mobile traffic today and a larger
 * amount for the first app on the first day of this month (the month's top day, unless today is
 * that day). The store loads on background threads, so {@link #await} runs the main looper until
 * a condition holds.
 */
final class UsageTestData {
    /** The apps' ids in the app catalogue, which the store records traffic under. */
    static int MAPS;
    static int NEWS;
    static final long MB = 1024L * 1024L;

    /** The traffic recorded today. */
    static final long TODAY_MAPS_USED = 3 * MB;
    static final long TODAY_MAPS_SAVED = 1 * MB;
    static final long TODAY_NEWS_USED = 1 * MB;
    static final long TODAY_NEWS_SAVED = 2 * MB;
    /** The traffic recorded on the first of the month, at noon. */
    static final long FIRST_MAPS_USED = 8 * MB;
    static final long FIRST_MAPS_SAVED = 4 * MB;

    private UsageTestData() {
    }

    static long today() {
        return TimeSpan.startOfDay(System.currentTimeMillis());
    }

    static long firstOfMonth() {
        return TimeSpan.monthStart(System.currentTimeMillis());
    }

    static boolean todayIsFirst() {
        return today() == firstOfMonth();
    }

    /** Installs the two apps and records their traffic. */
    static void record() {
        MAPS = InstalledApps.install("org.example.maps", 10201, "Maps").getId();
        NEWS = InstalledApps.install("org.example.news", 10202, "News").getId();
        DataUsageTimelines store = DataUsageTimelines.getInstance(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        store.record(MAPS, "org.example.maps", NetworkType.MOBILE, now - 60000L,
                TODAY_MAPS_USED, TODAY_MAPS_SAVED);
        store.record(NEWS, "org.example.news", NetworkType.MOBILE, now - 60000L,
                TODAY_NEWS_USED, TODAY_NEWS_SAVED);
        store.record(MAPS, "org.example.maps", NetworkType.MOBILE, firstOfMonth() + 12 * 3600000L,
                FIRST_MAPS_USED, FIRST_MAPS_SAVED);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    static void await(Callable<Boolean> condition) {
        long end = System.nanoTime() + 10000000000L;
        try {
            while (true) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) {
                    return;
                }
                if (System.nanoTime() > end) {
                    throw new AssertionError("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
