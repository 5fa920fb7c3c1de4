package com.opera.max.ui.v2;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.BoostApplication;
import com.opera.max.core.AppSettings;
import com.opera.max.core.web.SavingController;
import com.opera.max.core.web.VpnUtils;
import com.opera.max.notification.NotificationSettings;

/**
 * What the user has chosen or been through that decides which offers and prompts the app shows,
 * kept in the "promo_eligibility" preferences: whether the user is eligible for the promotion
 * (the VPN is approved and the user did not disconnect it), first launch, the background-data
 * alert, the show-off prompts and ad blocking; and the checksums of the saving server's data
 * channels, so that only changed channel data is sent again.
 */
public final class PromoEligibility {
    private static final String PREFS_NAME = "promo_eligibility";
    private static final String KEY_ELIGIBLE = "eligible";
    private static final String KEY_LAUNCHED = "launched";
    private static final String KEY_USER_DISCONNECTED = "user_disconnected";
    private static final String KEY_BG_ALERT = "bg_alert";
    private static final String KEY_SHOW_OFF = "show_off";
    private static final String KEY_ADBLOCK = "adblock";

    private static PromoEligibility instance;

    /** A stored checksum, 0 until set. */
    public final class Checksum {
        private final String key;

        Checksum(String key) {
            this.key = key;
        }

        public long get() {
            return prefs.getLong(key, 0L);
        }

        public void set(long value) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    private final SharedPreferences prefs;

    /** Checksum of the traffic routing rules the server sent last. */
    public final Checksum trafficRoutingChecksum;
    /** Checksum of the active passes the server sent last. */
    public final Checksum activePassesChecksum;

    public static synchronized PromoEligibility getInstance() {
        if (instance == null) {
            instance = new PromoEligibility(BoostApplication.getAppContext());
        }
        return instance;
    }

    private PromoEligibility(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        trafficRoutingChecksum = new Checksum("traffic_routing_checksum");
        activePassesChecksum = new Checksum("active_passes_checksum");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Sets a switch of NotificationModes. */
    public void setFlag(NotificationModes.Event event, boolean enabled) {
        NotificationModes.getInstance().setEnabled(event, enabled);
    }

    /** The persistent notification's switch. */
    public boolean isPersistentNotificationEnabled() {
        return AppSettings.getInstance().isNotificationEnabled();
    }

    public static boolean isEligible(Context context) {
        return prefs(context).getBoolean(KEY_ELIGIBLE, false);
    }

    public static void setEligible(Context context, boolean eligible) {
        prefs(context).edit().putBoolean(KEY_ELIGIBLE, eligible).apply();
    }

    /**
     * Works out eligibility again: eligible while the VPN is approved and the user has not
     * disconnected it. Without force, an eligibility already lost stays lost.
     */
    public static void update(Context context, boolean force) {
        SharedPreferences prefs = prefs(context);
        if (!force && prefs.contains(KEY_ELIGIBLE) && !prefs.getBoolean(KEY_ELIGIBLE, false)) {
            return;
        }
        boolean eligible = !VpnUtils.needsVpnPermission(context)
                && !prefs.getBoolean(KEY_USER_DISCONNECTED, false);
        setEligible(context, eligible);
    }

    /** Sets the persistent notification's switch: on unless the mode is Disabled. */
    public static void setNotificationMode(NotificationSettings.NotificationMode mode) {
        AppSettings.getInstance().setNotificationEnabled(mode != NotificationSettings.NotificationMode.Disabled);
    }

    public static boolean isFirstLaunch(Context context) {
        return !prefs(context).getBoolean(KEY_LAUNCHED, false);
    }

    public static void setLaunched(Context context, boolean launched) {
        prefs(context).edit().putBoolean(KEY_LAUNCHED, launched).apply();
    }

    /** Whether the user switched the VPN off from the menu, as opposed to the app stopping it. */
    public static void setUserDisconnected(Context context, boolean disconnected) {
        prefs(context).edit().putBoolean(KEY_USER_DISCONNECTED, disconnected).apply();
    }

    /** The alert about restricted background data; on until switched off. */
    public static boolean isBgAlertEnabled(Context context) {
        return prefs(context).getBoolean(KEY_BG_ALERT, true);
    }

    public static void setBgAlertEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_BG_ALERT, enabled).apply();
    }

    /** The prompts showing off what was saved and blocked; on until switched off. */
    public static boolean isShowOffEnabled(Context context) {
        return prefs(context).getBoolean(KEY_SHOW_OFF, true);
    }

    public static void setShowOffEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_SHOW_OFF, enabled).apply();
    }

    /** Ad blocking by the saving service; on until switched off. */
    public static boolean isAdblockEnabled(Context context) {
        return prefs(context).getBoolean(KEY_ADBLOCK, true);
    }

    public static void setAdblockEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_ADBLOCK, enabled).apply();
    }

    /** Whether the saving switch, and so the VPN, is on. */
    public static boolean isVpnEnabled(Context context) {
        return SavingController.isEnabled(context);
    }
}
