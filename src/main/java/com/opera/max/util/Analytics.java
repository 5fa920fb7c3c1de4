package com.opera.max.util;

import android.content.Context;

import com.opera.max.core.util.UsageTracker;

import java.util.Map;

/**
 * The screens' analytics events: what was shown or chosen, with optional key/value details.
 * Each event is recorded by UsageTracker under its source name, with its details (if any) as the
 * record's detail.
 */
public final class Analytics {
    /** The tracker events go to when the caller names none. */
    public static final int DEFAULT_TRACKER = 0;

    private static Analytics instance;

    /** What happened. */
    public enum AnalyticsSource {
        HAMBURGER_MENU_OPENED,
        HAMBURGER_MENU_OPTION_SELECTED,
        MASTER_NOTIFICATION_CLICKED,
        MOBILE_MENU_DISPLAYED,
        BOOST_MOBILE,
        BOOST_WIFI,
        CARD_ADBLOCK_UPGRADE,
        CARD_BOOST_ADBLOCK_APPS_DISPLAYED,
        CARD_BOOST_SAVING_APPS_DISPLAYED,
        CARD_BLOCK_STEALTHY_APPS_CLICKED,
        CARD_BLOCK_STEALTHY_APPS_DISPLAYED,
        APP_MANAGEMENT_DATA_ALERT_CARD_SHOWN,
        APP_MANAGEMENT_DATA_ALERT_CARD_IGNORED,
        APP_MANAGEMENT_DATA_ALERT_CARD_CLICKED,
        APPLICATION_BLOCKED_MOBILE_VIA_BLOCKED_PAGE,
        APPLICATION_BLOCKED_WIFI_VIA_BLOCKED_PAGE,
        APPLICATION_BLOCKED_SAVINGS_VIA_BLOCKED_PAGE,
        APPLICATION_BLOCKED_BACKGROUND_VIA_BLOCKED_PAGE,
        APPLICATION_UNBLOCKED_MOBILE,
        APPLICATION_UNBLOCKED_WIFI,
        APPLICATION_UNBLOCKED_SAVINGS,
        APPLICATION_UNBLOCKED_BACKGROUND,
        APPLICATION_BLOCKING_MOBILE_HEADER_FAQ_CLICKED,
        APPLICATION_BLOCKING_MOBILE_HEADER_CLOSED,
        APPLICATION_BLOCKING_WIFI_HEADER_FAQ_CLICKED,
        APPLICATION_BLOCKING_WIFI_HEADER_CLOSED,
        APPLICATION_BLOCKING_SAVINGS_HEADER_FAQ_CLICKED,
        APPLICATION_BLOCKING_SAVINGS_HEADER_CLOSED,
        APPLICATION_BLOCKING_BACKGROUND_FAQ_CLICKED,
        APPLICATION_BLOCKING_BACKGROUND_HEADER_CLOSED
    }

    /** The keys of an event's details. */
    public enum AnalyticsKey {
        USER_ACTION,
        BOOST_STATUS,
        LAUNCH_CONTEXT,
        APP_NAME,
        APP_PACKAGE_NAME
    }

    /** Screens whose showing is counted. */
    public enum ScreenType {
        SETTINGS_SCREEN
    }

    /** Values of the details. */
    public static final class Values {
        private Values() {
        }

        /** The drawer entry chosen, as the USER_ACTION value. */
        public enum MenuOption {
            CONNECT,
            DISCONNECT,
            SHARE,
            PROTECT_WIFI,
            BLOCKED_APPS,
            REPORT_A_PROBLEM,
            BG_PROTECTION,
            SETTINGS,
            HELP
        }
    }

    private Analytics() {
    }

    public static synchronized Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    /** Counts a showing of the screen. */
    public void trackScreen(ScreenType screen) {
        UsageTracker.record("SCREEN", screen.name());
    }

    public static void track(Context context, AnalyticsSource source) {
        UsageTracker.record(source.name(), null);
    }

    public static void report(Context context, AnalyticsSource source) {
        track(context, source);
    }

    /** Counts the event with one detail, recorded as "KEY=value". */
    public static void report(Context context, AnalyticsSource source, AnalyticsKey key, String value) {
        UsageTracker.record(source.name(), key.name() + "=" + value);
    }

    /**
     * Counts the event with its details (may be null or empty), recorded as "KEY=value" pairs
     * joined by "&".
     */
    public static void track(Context context, AnalyticsSource source, Map<AnalyticsKey, String> params, int tracker) {
        StringBuilder detail = new StringBuilder();
        if (params != null) {
            for (Map.Entry<AnalyticsKey, String> entry : params.entrySet()) {
                if (detail.length() > 0) {
                    detail.append('&');
                }
                detail.append(entry.getKey().name()).append('=').append(entry.getValue());
            }
        }
        UsageTracker.record(source.name(), detail.length() > 0 ? detail.toString() : null);
    }

    public static void logEvent(Context context, AnalyticsSource source, Map<AnalyticsKey, String> params, int tracker) {
        track(context, source, params, tracker);
    }
}
