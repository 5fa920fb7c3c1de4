package com.opera.max.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.opera.max.BoostApplication;

/**
 * Records what the user does in the UI, for the app's own usage statistics. Nothing is sent
 * anywhere: each record is logged and counted on the device, in the "usage_tracker" preferences,
 * under "EVENT" and, when the event has a detail, also under "EVENT/detail" (for example
 * "SAVING_TOGGLE/ON/ON_HOME_CENTER").
 */
public final class UsageTracker {
    private static final String TAG = "UsageTracker";
    private static final String PREFS_NAME = "usage_tracker";

    private UsageTracker() {
    }

    /**
     * Logs and counts one occurrence of the event. The detail may be null. Safe to call from any
     * thread; before the application exists the record is only logged.
     */
    public static void record(String event, String detail) {
        Log.d(TAG, detail == null ? event : event + " " + detail);
        BoostApplication application = BoostApplication.getInstance();
        if (application == null) {
            return;
        }
        SharedPreferences prefs = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        synchronized (UsageTracker.class) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(event, prefs.getInt(event, 0) + 1);
            if (detail != null) {
                String key = event + "/" + detail;
                editor.putInt(key, prefs.getInt(key, 0) + 1);
            }
            editor.apply();
        }
    }

    private static String onOff(boolean on) {
        return on ? "ON" : "OFF";
    }

    public static void track(TrackingEvent event) {
        record(event.name(), null);
    }

    /** The saving switch was turned on or off from the given place. */
    public static void trackSavingToggle(boolean on, TrackingSource source) {
        record("SAVING_TOGGLE", onOff(on) + "/" + source.name());
    }

    /** Savings were switched on or off without the saving switch, e.g. from a notification. */
    public static void trackSavingsState(boolean on, TrackingSource source) {
        record("SAVINGS_STATE", onOff(on) + "/" + source.name());
    }

    public static void trackSavingStats() {
        record("SAVING_STATS", null);
    }

    public static void trackDayRank() {
        record("DAY_RANK", null);
    }

    public static void trackSaveRate() {
        record("SAVE_RATE", null);
    }

    public static void trackNetworkApp() {
        record("NETWORK_APP", null);
    }

    public static void trackUserCenter() {
        record("USER_CENTER", null);
    }

    public static void trackCheckUpdate() {
        record("CHECK_UPDATE", null);
    }

    public static void trackDrawerOpened() {
        record("DRAWER_OPENED", null);
    }

    /** The free Wi-Fi screen was opened from the menu. */
    public static void trackFreeWifi() {
        record("FREE_WIFI", null);
    }

    /** Free Wi-Fi was turned on from its start screen. */
    public static void trackFreeWifiEnabled(boolean enabled) {
        record("FREE_WIFI_ENABLED", onOff(enabled));
    }

    /** The free Wi-Fi switch changed state. */
    public static void trackFreeWifiSwitch(boolean on) {
        record("FREE_WIFI_SWITCH", onOff(on));
    }

    /** A free Wi-Fi connection run was started. */
    public static void recordFreeWifiUse() {
        record("FREE_WIFI_USE", null);
    }

    public static void trackNightModeSwitch(boolean on) {
        record("NIGHT_MODE_SWITCH", onOff(on));
    }

    /** An app's details screen was opened; entrance is the enum naming where it was opened from. */
    public static void trackAppDetailsOpened(String appName, Enum<?> entrance) {
        record("APP_DETAILS_OPENED", (entrance == null ? "UNKNOWN" : entrance.name()) + "/" + appName);
    }

    /** An app's network access was allowed (on) or blocked from the given place. */
    public static void trackFirewallToggle(boolean on, String source) {
        record("FIREWALL_TOGGLE", onOff(on) + "/" + source);
    }

    /** An app's compression level was changed; level is the zero-based level index. */
    public static void trackCompressLevel(int level, String packageName) {
        record("COMPRESS_LEVEL", level + "/" + packageName);
    }

    /** All apps were blocked or allowed at once, on the mobile or the Wi-Fi list. */
    public static void reportBulkSwitch(boolean onMobile, boolean allClosed) {
        record("BULK_SWITCH", (onMobile ? "MOBILE" : "WIFI") + "/" + (allClosed ? "ALL_CLOSED" : "ALL_OPEN"));
    }

    /** A lock-screen landing page was entered from the named place; null records UNKNOWN. */
    public static void trackEntry(String entry) {
        record("ENTRY", entry == null ? "UNKNOWN" : entry);
    }

    public static void recordClick(String what) {
        record("CLICK", what);
    }

    public static void recordDisplay(String what) {
        record("DISPLAY", what);
    }

    public static void recordPackageUsageClick() {
        record("PACKAGE_USAGE_CLICK", null);
    }

    public static void onFloWinFreeWifiClicked() {
        record("FLO_WIN_FREE_WIFI_CLICK", null);
    }

    public static void onFloWinTimelineClicked() {
        record("FLO_WIN_TIMELINE_CLICK", null);
    }
}
