/*
 * Checks the lock-screen prompts that LockScreenManager's periodic ticks raise. Every test starts
 * locked, with a 500 MB package that has 400 MB left. The setting is toggled off and on to restart
 * the checks, and tickCount is reset, so the checks run in their order from the first tick. Rules
 * come as JSON in shared preferences, and each tick advances the main looper by one service
 * interval. Each test then reads the next started activity to see whether a prompt was shown. One
 * further test drives connectivity broadcasts to check how SavingOptimizeManager counts time on
 * mobile data.
 */
package com.opera.max.ui.lockscreen;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.core.AppSettings;
import com.opera.max.core.sim.SimManager;
import com.opera.max.core.traffic_package.PackageUsageType;
import com.opera.max.core.traffic_package.TrafficPackageManager;
import com.opera.max.core.web.DataUsageTimelines;
import com.opera.max.core.web.NetworkType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lock-screen checks run by LockScreenManager's ticks, started by the application while
 * "show_lockscreen_notification" is on, with the screen locked.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenManagerTest {
    /**
     * The application setting whose on state starts the lock-screen checks.
     */
    private static final String KEY = "show_lockscreen_notification";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The checks in these tests run with the keyguard locked, so it is locked first.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE))
                .setKeyguardLocked(true);
        // A package of 500 MB with 400 MB left, set just now.
        TrafficPackageManager.getInstance().forSlot(SimManager.getInstance().getActiveSim())
                .updateUsage(PackageUsageType.SUM, 512000, 102400, 409600);
        // Restarts the checks from the first one.
        AppSettings.getInstance().setBoolean(KEY, false);
        // Turning the setting off and back on restarts the checks, per the comment above; both
        // writes are needed because setting true when already true may not restart anything.
        AppSettings.getInstance().setBoolean(KEY, true);
        // Together with the restart, this makes the first tick run the first check in the
        // sequence.
        LockScreenManager.getInstance().tickCount = 0;
    }

    /**
     * Rules are read from the config preference; commit writes synchronously, so the next tick
     * sees them.
     */
    private static void setRules(String json) {
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(LockScreenConfig.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(LockScreenConfig.KEY_CONFIG, json).commit();
    }

    /**
     * Advances main-looper time by one service interval, so callbacks posted for the next tick run
     * once.
     */
    private static void tick() {
        ShadowLooper.idleMainLooper(LockScreenIntervalService.INTERVAL_MILLIS,
                java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void adjustRuleDueShowsThePromptOnceADay() {
        setRules("{\"traffic_adjust\":{\"on\":true,\"time_begin\":0,\"time_end\":23,"
                + "\"oneday_max_times\":1,\"days\":0}}");
        // With days 0 and hours 0 to 23, the adjust rule is due at once, so the first tick shows
        // the prompt.
        tick();

        Intent shown = shadowOf(app).getNextStartedActivity();
        assertNotNull(shown);
        LockScreenActivity prompt = Robolectric.buildActivity(LockScreenActivity.class, shown)
                .setup().get();
        assertEquals(app.getString(R.string.v2_lockscreen_trafficadjust_title),
                ((TextView) prompt.findViewById(R.id.lockscreen_title)).getText().toString());
        assertEquals(app.getString(R.string.v2_lockscreen_trafficadjust_message),
                ((TextView) prompt.findViewById(R.id.lockscreen_message)).getText().toString());
        // The prompt reports its type as well as showing the adjust title and message.
        assertEquals(LockScreenType.TrafficAdjust, prompt.getType());

        // The adjust check comes round again four ticks later; today's one show is used up.
        for (int i = 0; i < 4; i++) {
            tick();
        }
        // oneday_max_times 1 caps the adjust prompt at one show per day, so the check's next turn
        // starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void limitRuleShowsThePromptOnceTheMonthsUsageReachesItsShareOfThePackage() {
        setRules("{\"traffic_limit\":{\"on\":true,\"time_begin\":0,\"time_end\":23,"
                + "\"oneday_max_times\":1,\"rate\":0.1}}");
        // 60 MB of the 500 MB package: 12 percent.
        DataUsageTimelines.getInstance(app).record(10123, "org.example.maps", NetworkType.MOBILE,
                System.currentTimeMillis() - 60000L, 40L << 20, 20L << 20);
        // Usage is loaded asynchronously; this loop idles the main looper until the stats show
        // nonzero bytes, failing after about 5 seconds.
        long end = System.currentTimeMillis() + 5000L;
        while (LockScreenManager.getInstance().getTrafficStats() == null
                || LockScreenManager.getInstance().getTrafficStats().getTotalBytes() == 0) {
            ShadowLooper.idleMainLooper();
            assertTrue("usage loaded", System.currentTimeMillis() < end);
        }
        // The limit check is the fourth.
        for (int i = 0; i < 4; i++) {
            // Four ticks reach the limit check. The 40 + 20 MB recorded is 60 of 500 MB, 12
            // percent, which is at or above the 0.1 rate.
            tick();
        }

        Intent shown = shadowOf(app).getNextStartedActivity();
        assertNotNull(shown);
        LockScreenActivity prompt = Robolectric.buildActivity(LockScreenActivity.class, shown)
                .setup().get();
        // The title string comes from the other resource package, so its R is named in full.
        assertEquals(app.getString(com.drarino.max.R.string.SS_TRAFFIC_LIMIT_REACHED_TOAST_TITLE),
                ((TextView) prompt.findViewById(R.id.lockscreen_title)).getText().toString());
        assertEquals(LockScreenType.TrafficLimit, prompt.getType());
    }

    @Test
    public void adjustRuleNotYetDueShowsNothing() {
        // Two days after the package was set, which was just now, and it is still valid.
        setRules("{\"traffic_adjust\":{\"on\":true,\"time_begin\":0,\"time_end\":23,"
                + "\"oneday_max_times\":1,\"days\":2}}");
        // days 2 counts from when the package was set, just now in setUp, so the adjust rule is
        // not due on this tick.
        tick();

        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void timeWithNoNetworkIsNotCountedAsTimeOnMobileData() {
        ShadowConnectivityManager connectivity = shadowOf(
                (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // Starts on mobile data and broadcasts the change so the manager records the mobile
        // period's start.
        connectivity.setActiveNetworkInfo(mobile);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // Clears the usage counted so far, so only the gap below affects time_length.
        SavingOptimizeManager.resetUsage();

        // Mobile data drops with no other network for three hours, then comes back.
        connectivity.setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // Backdates the last recorded time by three hours, so counting the no-network period as
        // mobile time would add about three hours.
        SavingOptimizeManager.logger.putLong("last_time",
                System.currentTimeMillis() - Duration.ofHours(3).toMillis(), true);
        connectivity.setActiveNetworkInfo(mobile);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();

        long counted = SavingOptimizeManager.logger.getLong("time_length");
        // Under a minute counted shows the three offline hours were left out; the count itself is
        // the failure message.
        assertTrue(String.valueOf(counted), counted < Duration.ofMinutes(1).toMillis());
    }
}
