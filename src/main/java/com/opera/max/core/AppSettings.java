package com.opera.max.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.opera.max.BoostApplication;
import com.opera.max.core.util.TrafficLimit;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * The app's settings, kept in SharedPreferences under string keys. Observers are told of every
 * write that changes a value, on the main thread, with the changed key as the notification's
 * argument.
 */
public final class AppSettings extends Observable {
    private static final String PREFS_NAME = "app_settings";

    private static final String KEY_FIRST_RUN_REQUESTED = "FIRST_RUN_REQUESTED";
    private static final String KEY_RUN_SILENTLY = "RUN_SILENTLY";
    private static final String KEY_PAUSED = "PAUSED";
    private static final String KEY_SHOW_NOTIFICATION = "show_notification";
    private static final String KEY_SHOW_TRAFFIC_NOTIFICATION = "show_traffic_notification";
    private static final String KEY_SHOW_LOCKSCREEN_NOTIFICATION = "show_lockscreen_notification";
    private static final String KEY_SHOW_FREEWIFI_NOTIFICATION = "show_freewifi_notification";
    private static final String KEY_NEED_CHECK_APN = "need_check_apn";
    private static final String KEY_TRAFFIC_ALERT_THRESHOLD = "TRAFFIC_ALERT_THRESHOLD";
    private static final String KEY_SAFE_DOWNLOAD_ACCEPTED = "SAFE_DOWNLOAD_ACCEPTED";
    private static final String KEY_SAFE_DOWNLOAD_PROMPT = "SAFE_DOWNLOAD_PROMPT_ENABLED";
    private static final String KEY_DOWNLOAD_APP_ACCEPTED = "DOWNLOAD_APP_ACCEPTED";
    private static final String KEY_DOWNLOAD_APP_PROMPT = "DOWNLOAD_APP_PROMPT_ENABLED";
    private static final String KEY_PAGER_HINT_SHOWN = "PAGER_HINT_SHOWN";
    private static final String KEY_TRACE_ENABLED = "TRACE_ENABLED";
    private static final String KEY_PROFILE_INDEX = "PROFILE_INDEX";
    private static final String KEY_PROXY_INDEX = "PROXY_INDEX";
    private static final String KEY_COMPRESSION_LEVEL = "COMPRESSION_LEVEL";
    private static final String KEY_FIRST_LIMIT = "FIRST_LIMIT";
    private static final String KEY_SECOND_LIMIT = "SECOND_LIMIT";
    private static final String KEY_FLO_WIN_SHOW_MODE = "FLO_WIN_SHOW_MODE";
    private static final String KEY_FLO_WIN_CAPSULE_STYLE = "FLO_WIN_CAPSULE_STYLE";
    private static final String KEY_VPN_MODE = "VPN_MODE";

    /** Remaining share of the plan, in percent, below which usage alerts are raised. */
    private static final int DEFAULT_TRAFFIC_ALERT_THRESHOLD = 10;

    /** Keys whose boolean value is true until first written; all others start false. */
    private static final Map<String, Boolean> BOOLEAN_DEFAULTS = new HashMap<String, Boolean>();

    static {
        BOOLEAN_DEFAULTS.put(KEY_SHOW_NOTIFICATION, true);
        BOOLEAN_DEFAULTS.put(KEY_SHOW_TRAFFIC_NOTIFICATION, true);
        BOOLEAN_DEFAULTS.put(KEY_SHOW_LOCKSCREEN_NOTIFICATION, true);
        BOOLEAN_DEFAULTS.put(KEY_SHOW_FREEWIFI_NOTIFICATION, true);
        BOOLEAN_DEFAULTS.put(KEY_NEED_CHECK_APN, true);
        BOOLEAN_DEFAULTS.put(KEY_SAFE_DOWNLOAD_PROMPT, true);
        BOOLEAN_DEFAULTS.put(KEY_DOWNLOAD_APP_PROMPT, true);
        BOOLEAN_DEFAULTS.put("ONLINE_CONFIGURATION_ENABLED", true);
        BOOLEAN_DEFAULTS.put("STATISTICS_ENABLED", true);
    }

    private static AppSettings instance;

    private final SharedPreferences prefs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AppSettings(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings(BoostApplication.getAppContext());
        }
        return instance;
    }

    // ---- values by key

    public boolean getBoolean(String key) {
        Boolean def = BOOLEAN_DEFAULTS.get(key);
        return prefs.getBoolean(key, def != null && def);
    }

    public void setBoolean(String key, boolean value) {
        synchronized (this) {
            if (prefs.contains(key) && getBoolean(key) == value) {
                return;
            }
            prefs.edit().putBoolean(key, value).apply();
        }
        onChanged(key);
    }

    /** The stored int, or 0 when there is none. */
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        synchronized (this) {
            if (prefs.contains(key) && getInt(key) == value) {
                return;
            }
            prefs.edit().putInt(key, value).apply();
        }
        onChanged(key);
    }

    /** The stored long, or 0 when there is none. */
    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        synchronized (this) {
            if (prefs.contains(key) && getLong(key) == value) {
                return;
            }
            prefs.edit().putLong(key, value).apply();
        }
        onChanged(key);
    }

    /** The stored string, or "" when there is none. */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        synchronized (this) {
            String old = getString(key);
            if (prefs.contains(key) && (old == null ? value == null : old.equals(value))) {
                return;
            }
            prefs.edit().putString(key, value).apply();
        }
        onChanged(key);
    }

    // ---- first run

    /** Whether the first-run screens have been asked for again since they last started. */
    public boolean isFirstRunRequested() {
        return getBoolean(KEY_FIRST_RUN_REQUESTED);
    }

    /** Clears the request for the first-run screens, which are now showing. */
    public void onFirstRunStarted() {
        setBoolean(KEY_FIRST_RUN_REQUESTED, false);
    }

    // ---- silent running: no launches, dialogs or notifications

    public boolean isRunSilently() {
        return getBoolean(KEY_RUN_SILENTLY);
    }

    public boolean isLaunchBlocked() {
        return isRunSilently();
    }

    public boolean isDialogSuppressed() {
        return isRunSilently();
    }

    /** Whether the persistent notification is held back whatever its own switch says. */
    public boolean isNotificationSuppressed() {
        return isRunSilently();
    }

    /** Whether no notifications at all are posted. */
    public boolean isNotificationDisabled() {
        return isRunSilently();
    }

    /** Whether saving is paused, in which case sleep mode does not apply either. */
    public boolean isPaused() {
        return getBoolean(KEY_PAUSED);
    }

    public boolean isRestricted() {
        return AppManager.restricted;
    }

    // ---- notifications

    /** The switch for the persistent notification. */
    public boolean isNotificationEnabled() {
        return getBoolean(KEY_SHOW_NOTIFICATION);
    }

    public void setNotificationEnabled(boolean enabled) {
        setBoolean(KEY_SHOW_NOTIFICATION, enabled);
    }

    public boolean isTrafficNotificationEnabled() {
        return getBoolean(KEY_SHOW_TRAFFIC_NOTIFICATION);
    }

    public boolean isLockScreenNotificationEnabled() {
        return getBoolean(KEY_SHOW_LOCKSCREEN_NOTIFICATION);
    }

    /** Whether the APN guide may still be offered; its dialog turns it off for good. */
    public boolean isApnGuideEnabled() {
        return getBoolean(KEY_NEED_CHECK_APN);
    }

    // ---- usage alert

    /**
     * Remaining share of the traffic plan, in percent, below which the usage alert shows; 0
     * turns the alert off.
     */
    public int getTrafficAlertThreshold() {
        return prefs.getInt(KEY_TRAFFIC_ALERT_THRESHOLD, DEFAULT_TRAFFIC_ALERT_THRESHOLD);
    }

    public void setTrafficAlertThreshold(int percent) {
        putInt(KEY_TRAFFIC_ALERT_THRESHOLD, percent);
    }

    public boolean isUsageAlertEnabled() {
        return getTrafficAlertThreshold() > 0;
    }

    // ---- download prompts

    public void setSafeDownloadAccepted(boolean accepted) {
        setBoolean(KEY_SAFE_DOWNLOAD_ACCEPTED, accepted);
    }

    public void setSafeDownloadPromptEnabled(boolean enabled) {
        setBoolean(KEY_SAFE_DOWNLOAD_PROMPT, enabled);
    }

    public void setDownloadAppAccepted(boolean accepted) {
        setBoolean(KEY_DOWNLOAD_APP_ACCEPTED, accepted);
    }

    public void setDownloadAppPromptEnabled(boolean enabled) {
        setBoolean(KEY_DOWNLOAD_APP_PROMPT, enabled);
    }

    // ---- one-off hints

    public boolean isPagerHintShown() {
        return getBoolean(KEY_PAGER_HINT_SHOWN);
    }

    public void markPagerHintShown() {
        setBoolean(KEY_PAGER_HINT_SHOWN, true);
    }

    // ---- debugging

    public boolean isTraceEnabled() {
        return getBoolean(KEY_TRACE_ENABLED);
    }

    /** The index under which the native side knows the profile type. */
    public int toProfileIndex(ProfileType type) {
        return type.ordinal();
    }

    public int getProfileIndex() {
        return getInt(KEY_PROFILE_INDEX);
    }

    public void setProfileIndex(int index) {
        putInt(KEY_PROFILE_INDEX, index);
    }

    public int getProxyIndex() {
        return getInt(KEY_PROXY_INDEX);
    }

    public void setProxyIndex(int index) {
        putInt(KEY_PROXY_INDEX, index);
    }

    // ---- compression

    /**
     * The level value the saving service works with for a compression level: 0 compresses most,
     * 3 does not compress.
     */
    public static int toLevelValue(CompressionLevel level) {
        return CompressionLevel.HIGH.ordinal() - level.ordinal();
    }

    /** Stores the level value that the saving service has been given. */
    public void applyCompressionLevel(int levelValue) {
        putInt(KEY_COMPRESSION_LEVEL, levelValue);
    }

    /** The chosen level as a CompressionLevel ordinal, medium until one is applied. */
    public int getSelectedLevel() {
        int levelValue = prefs.getInt(KEY_COMPRESSION_LEVEL,
                toLevelValue(CompressionLevel.MEDIUM));
        int ordinal = CompressionLevel.HIGH.ordinal() - levelValue;
        return Math.max(0, Math.min(CompressionLevel.HIGH.ordinal(), ordinal));
    }

    // ---- limits

    /** Start of the limited period, 23:00 until one is set. */
    public TrafficLimit getFirstLimit() {
        return readLimit(KEY_FIRST_LIMIT, new TrafficLimit(23, 0));
    }

    public void setFirstLimit(TrafficLimit limit) {
        writeLimit(KEY_FIRST_LIMIT, limit);
    }

    /** End of the limited period, 07:00 until one is set. */
    public TrafficLimit getSecondLimit() {
        return readLimit(KEY_SECOND_LIMIT, new TrafficLimit(7, 0));
    }

    public void setSecondLimit(TrafficLimit limit) {
        writeLimit(KEY_SECOND_LIMIT, limit);
    }

    // ---- floating window and routing

    public FloWinShowMode getFloWinShowMode() {
        return readEnum(KEY_FLO_WIN_SHOW_MODE, FloWinShowMode.class, FloWinShowMode.HIDE);
    }

    public void setFloWinShowMode(FloWinShowMode mode) {
        putString(KEY_FLO_WIN_SHOW_MODE, mode.name());
    }

    public CapsuleStyle getCapsuleStyle() {
        return readEnum(KEY_FLO_WIN_CAPSULE_STYLE, CapsuleStyle.class, CapsuleStyle.TRAFFIC);
    }

    public void setCapsuleStyle(CapsuleStyle style) {
        putString(KEY_FLO_WIN_CAPSULE_STYLE, style.name());
    }

    public VpnMode getVpnMode() {
        return VpnMode.fromValue(getString(KEY_VPN_MODE));
    }

    public void setVpnMode(VpnMode mode) {
        putString(KEY_VPN_MODE, mode.getValue());
    }

    // ---- helpers

    private <E extends Enum<E>> E readEnum(String key, Class<E> type, E def) {
        String name = getString(key);
        if (name != null) {
            try {
                return Enum.valueOf(type, name);
            } catch (IllegalArgumentException e) {
                // A value from another version; fall back to the default.
            }
        }
        return def;
    }

    private TrafficLimit readLimit(String key, TrafficLimit def) {
        TrafficLimit limit = TrafficLimit.parse(getString(key));
        return limit != null ? limit : def;
    }

    private void writeLimit(String key, TrafficLimit limit) {
        putString(key, limit != null ? limit.toString() : null);
    }

    private void onChanged(final String key) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setChanged();
            notifyObservers(key);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onChanged(key);
                }
            });
        }
    }
}
