package com.opera.max.ui.v2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.opera.max.BoostApplication;
import com.opera.max.core.web.SavingController;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Settings of the v2 screens and of how the service presents itself, kept in the
 * "notification_modes" preferences: on/off switches named by Event (listeners hear of each
 * change), what the usage cards and headers remember, the sort order of each statistics list,
 * and the extras sent in the saving server's hello.
 */
public final class NotificationModes {
    private static final String PREFS_NAME = "notification_modes";

    /** The platform can colour the status bar. */
    public static final boolean STATUS_BAR_COLOR_SUPPORTED = Build.VERSION.SDK_INT >= 21;
    /** The platform can draw a translucent status bar. */
    public static final boolean TRANSLUCENT_STATUS_SUPPORTED = Build.VERSION.SDK_INT >= 19;

    /**
     * Whether a tunnel the system hands back as null (the VPN is no longer approved) counts as a
     * failure to build it.
     */
    public static volatile boolean treatNullTunAsFailure = true;

    private static NotificationModes instance;

    /** The switches, each stored under its name. */
    public enum Event {
        FIRST_RUN_EXPERIENCE_SHOWN(false),
        VPN_DIRECT_MODE_ON_MOBILE(false),
        VPN_DIRECT_MODE_ON_WIFI(false),
        PERIODIC_GEOIP_CHECK_ENABLED(false),
        /** Background data restriction is told with a short notice instead of the dialog. */
        BG_RESTRICTION_NOTICE(false);

        final boolean defaultValue;

        Event(boolean defaultValue) {
            this.defaultValue = defaultValue;
        }
    }

    public interface Listener {
        void onSettingChanged(Event event, boolean enabled);
    }

    /** One Event switch. */
    public final class Setting {
        private final Event event;

        Setting(Event event) {
            this.event = event;
        }

        public boolean isEnabled() {
            return NotificationModes.this.isEnabled(event);
        }
    }

    /** Direct mode: the saving switch is off, so traffic goes straight to the network. */
    public static final class DirectModeSetting {
        public boolean isEnabled() {
            return !SavingController.isEnabled(BoostApplication.getAppContext());
        }
    }

    /** A stored boolean. */
    public final class BooleanValue {
        private final String key;

        BooleanValue(String key) {
            this.key = key;
        }

        public boolean get() {
            return prefs.getBoolean(key, false);
        }

        public void set(boolean value) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    /** A stored long, 0 until set. */
    public final class LongValue {
        private final String key;

        LongValue(String key) {
            this.key = key;
        }

        public long get() {
            return prefs.getLong(key, 0L);
        }

        public void set(long value) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    /** A stored string, "" until set. */
    public final class StringValue {
        private final String key;

        StringValue(String key) {
            this.key = key;
        }

        public String get() {
            return prefs.getString(key, "");
        }

        public void set(String value) {
            prefs.edit().putString(key, value != null ? value : "").apply();
        }
    }

    /** What one statistics list remembers: its sort order. */
    public final class ModeSettings {
        private final String key;

        ModeSettings(String name) {
            this.key = name + ".sort_order";
        }

        /** The sort order's ordinal, 0 until set. */
        public long getSortOrder() {
            return prefs.getLong(key, 0L);
        }

        public void setSortOrder(long order) {
            prefs.edit().putLong(key, order).apply();
        }
    }

    private final SharedPreferences prefs;
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    public final Setting restrictionNotice;
    public final DirectModeSetting directModeSetting = new DirectModeSetting();

    public final ModeSettings mobileSettings;
    public final ModeSettings wifiSettings;
    public final ModeSettings backgroundSettings;
    public final ModeSettings savingsSettings;

    public final BooleanValue mobileHeaderDismissed;
    public final BooleanValue wifiHeaderDismissed;
    public final BooleanValue savingsHeaderDismissed;
    public final BooleanValue usageCardDismissed;
    /** Snoozed usage prompts come back after minutes instead of a day (for testing). */
    public final BooleanValue shortSnooze;
    public final LongValue usageCardCount;
    public final LongValue usageCardMax;
    public final LongValue lastPromptTime;
    /**
     * Extra "key:value" pairs, separated by '|', sent in the saving server's hello.
     */
    public final StringValue helloExtras;
    /** The memory clean shortcut was put on the home screen. */
    public final BooleanValue shortcutCreated;
    /** The ad-block shortcut was put on the home screen. */
    public final BooleanValue adblockShortcutAdded;

    public static synchronized NotificationModes getInstance() {
        if (instance == null) {
            instance = new NotificationModes(BoostApplication.getAppContext());
        }
        return instance;
    }

    /** Same as getInstance(); the context is not needed. */
    public static NotificationModes getInstance(Context context) {
        return getInstance();
    }

    private NotificationModes(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        restrictionNotice = new Setting(Event.BG_RESTRICTION_NOTICE);
        mobileSettings = new ModeSettings("mobile");
        wifiSettings = new ModeSettings("wifi");
        backgroundSettings = new ModeSettings("background");
        savingsSettings = new ModeSettings("savings");
        mobileHeaderDismissed = new BooleanValue("mobile_header_dismissed");
        wifiHeaderDismissed = new BooleanValue("wifi_header_dismissed");
        savingsHeaderDismissed = new BooleanValue("savings_header_dismissed");
        usageCardDismissed = new BooleanValue("usage_card_dismissed");
        shortSnooze = new BooleanValue("short_snooze");
        usageCardCount = new LongValue("usage_card_count");
        usageCardMax = new LongValue("usage_card_max");
        lastPromptTime = new LongValue("last_prompt_time");
        helloExtras = new StringValue("hello_extras");
        shortcutCreated = new BooleanValue("shortcut_created");
        adblockShortcutAdded = new BooleanValue("adblock_shortcut_added");
    }

    public boolean isEnabled(Event event) {
        return prefs.getBoolean(event.name(), event.defaultValue);
    }

    /** Stores the switch; the listeners hear of it when it changed. */
    public void setEnabled(Event event, boolean enabled) {
        if (isEnabled(event) == enabled && prefs.contains(event.name())) {
            return;
        }
        prefs.edit().putBoolean(event.name(), enabled).apply();
        for (Listener listener : listeners) {
            listener.onSettingChanged(event, enabled);
        }
    }

    public void addListener(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }
}
