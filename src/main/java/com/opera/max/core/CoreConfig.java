package com.opera.max.core;

import com.opera.max.BoostApplication;
import com.opera.max.core.util.TrafficLimit;
import com.opera.max.core.web.SavingController;
import com.opera.max.core.web.VpnUtils;

/**
 * The service's configuration as the screens and the remote configuration use it, kept in
 * AppSettings: how the service runs (normally or silently), the lock-screen notification switch,
 * the idle period, when saving was last switched on, and the A/B test the user is enrolled in.
 */
public final class CoreConfig {
    private static final String KEY_RUN_SILENTLY = "RUN_SILENTLY";
    private static final String KEY_LOCKSCREEN_NOTIFICATION = "show_lockscreen_notification";
    private static final String KEY_VPN_ENABLED_TIME = "VPN_ENABLED_TIME";
    private static final String KEY_AUTOSTART_CHECK_INTERVAL = "AUTOSTART_CHECK_INTERVAL";
    private static final String KEY_ACTIVE_AB_TEST = "ACTIVE_AB_TEST";
    private static final String KEY_ENROLLED_AB_TESTS = "ENROLLED_AB_TESTS";

    private static CoreConfig instance;

    /** How the service runs: normally, or silently without launches, dialogs or notifications. */
    public enum ServiceMode {
        NORMAL,
        SILENT
    }

    public static synchronized CoreConfig getInstance() {
        if (instance == null) {
            instance = new CoreConfig();
        }
        return instance;
    }

    private CoreConfig() {
    }

    private static AppSettings settings() {
        return AppSettings.getInstance();
    }

    public boolean isRunSilently() {
        return settings().isRunSilently();
    }

    public void setServiceMode(ServiceMode mode) {
        settings().setBoolean(KEY_RUN_SILENTLY, mode == ServiceMode.SILENT);
    }

    /** Sets a boolean setting by its AppSettings key. */
    public void setFlag(String key, boolean value) {
        settings().setBoolean(key, value);
    }

    /** Notes that saving is switched on now; getStartTime gives this time. */
    public void onVpnEnabled() {
        settings().putLong(KEY_VPN_ENABLED_TIME, System.currentTimeMillis());
    }

    /** When saving was last switched on, 0 before that happened. */
    public long getStartTime() {
        return settings().getLong(KEY_VPN_ENABLED_TIME);
    }

    /**
     * Whether the guide before enabling the VPN can be left out: the user has already approved
     * the app's VPN, so enabling it shows no system consent for the guide to explain.
     */
    public boolean shouldSkipVpnGuide() {
        return !VpnUtils.needsVpnPermission(BoostApplication.getAppContext());
    }

    /**
     * How long, in milliseconds, before the auto-start guide is checked again; 0 (the default)
     * for no wait.
     */
    public long getInterval() {
        return settings().getLong(KEY_AUTOSTART_CHECK_INTERVAL);
    }

    /** Whether the saving switch is on. */
    public boolean isSavingsModeOn() {
        return SavingController.isEnabled(BoostApplication.getAppContext());
    }

    public boolean isLockscreenNotifyEnabled() {
        return settings().isLockScreenNotificationEnabled();
    }

    public void setLockscreenNotifyEnabled(boolean enabled) {
        settings().setBoolean(KEY_LOCKSCREEN_NOTIFICATION, enabled);
    }

    /** Start of the idle period, the first limit. */
    public TrafficLimit getIdleStart() {
        return settings().getFirstLimit();
    }

    /** End of the idle period, the second limit. */
    public TrafficLimit getIdleEnd() {
        return settings().getSecondLimit();
    }

    /** The A/B test variant the user is in ("name_A" or "name_B"), "" for none. */
    public String getActiveAbTest() {
        String test = settings().getString(KEY_ACTIVE_AB_TEST);
        return test != null ? test : "";
    }

    public void setActiveAbTest(String test) {
        settings().putString(KEY_ACTIVE_AB_TEST, test != null ? test : "");
    }

    /** The names of the A/B tests already tried, comma separated. */
    public String getEnrolledAbTests() {
        String tests = settings().getString(KEY_ENROLLED_AB_TESTS);
        return tests != null ? tests : "";
    }

    public void setEnrolledAbTests(String tests) {
        settings().putString(KEY_ENROLLED_AB_TESTS, tests != null ? tests : "");
    }
}
