package com.opera.max.core.util;

import com.opera.max.core.analytics.AnalyticsTracker;

import java.util.HashMap;

/**
 * Records what the user does in the UI, for the app's usage statistics: each record is an event
 * of the AnalyticsTracker, with its detail, when it has one, as the "DETAIL" parameter (for
 * example "SAVINGS_STATE" with "ON/ON_NOTIFICATON").
 */
public final class UsageTracker {
    private UsageTracker() {
    }

    /**
     * Logs one occurrence of the event through the AnalyticsTracker. The detail may be null.
     */
    public static void record(String event, String detail) {
        HashMap<String, String> params = null;
        if (detail != null) {
            params = new HashMap<String, String>();
            params.put("DETAIL", detail);
        }
        AnalyticsTracker.getInstance().logEvent(event, params);
    }

    private static String onOff(boolean on) {
        return on ? "ON" : "OFF";
    }

    public static void track(TrackingEvent event) {
        record(event.name(), null);
    }

    /** The saving switch was turned on or off from the given place. */
    public static void trackSavingToggle(boolean on, TrackingSource source) {
        UiEventReporter.reportSavingButtonToggle(on, SavingButtonEntry.valueOf(source.name()));
    }

    /** Savings were switched on or off without the saving switch, e.g. from a notification. */
    public static void trackSavingsState(boolean on, TrackingSource source) {
        record("SAVINGS_STATE", onOff(on) + "/" + source.name());
    }

    public static void trackSavingStats() {
        record("SAVING_STATS", null);
    }

    public static void trackDayRank() {
        record("DAILY_TAB_DISPLAYED", null);
    }

    public static void trackSaveRate() {
        record("SAVEING_RATE_CLICK", null);
    }

    public static void trackNetworkApp() {
        record("NETWORK_APP_CLICK", null);
    }

    public static void trackUserCenter() {
        record("USERCENTER_CLICKED", null);
    }

    public static void trackCheckUpdate() {
        record("MANUALLY_UPGRADE_CLICKED", null);
    }

    public static void trackDrawerOpened() {
        record("DRAWER_OPENED", null);
    }

    /** The free Wi-Fi screen was opened from the menu. */
    public static void trackFreeWifi() {
        record("FREE_WIFI_MENU_CLICKED", null);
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
