package com.opera.max.core.interop.bridge;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.BoostApplication;
import com.opera.max.core.AppManager;
import com.opera.max.core.PreferenceKey;
import com.opera.max.core.vpn.VpnController;

/**
 * The settings handed to the saving engine behind the VPN: direct mode, forced VPN, an added
 * delay, the proxy host, and the profile and proxy type indexes. They are kept in the
 * "interop_bridge" preferences, where the engine finds them when the VPN starts; applyHost also
 * restarts a running VPN so the new host is used at once.
 */
public final class InteropBridge {
    private static final String PREFS_NAME = "interop_bridge";
    private static final String KEY_DIRECT_MODE = "direct_mode";
    private static final String KEY_FORCE_VPN = "force_vpn";
    private static final String KEY_DELAY_MS = "delay_ms";
    private static final String KEY_HOST = "host";
    private static final String KEY_PROFILE_INDEX = "profile_index";
    private static final String KEY_PROXY_INDEX = "proxy_index";
    private static final String KEY_COMPRESSION_LEVEL = "compression_level";

    private InteropBridge() {
    }

    public static void setDirectMode(boolean directMode) {
        prefs().edit().putBoolean(KEY_DIRECT_MODE, directMode).apply();
    }

    /**
     * Whether the engine passes traffic straight through: either the engine's own direct mode
     * is set, or saving is switched off (the VPN_DIRECT_MODE preference).
     */
    public static boolean isDirectMode(Context context) {
        return prefs().getBoolean(KEY_DIRECT_MODE, false)
                || AppManager.getInstance(context).getBoolean(PreferenceKey.VPN_DIRECT_MODE);
    }

    public static void setForceVpn(boolean forceVpn) {
        prefs().edit().putBoolean(KEY_FORCE_VPN, forceVpn).apply();
    }

    public static void setDelayMs(int delayMs) {
        prefs().edit().putInt(KEY_DELAY_MS, delayMs).apply();
    }

    /**
     * Sets the proxy host, as "host:port", for the next time the VPN starts.
     */
    public static void setHost(String host) {
        prefs().edit().putString(KEY_HOST, host != null ? host : "").apply();
    }

    /**
     * Sets the proxy host and restarts a running VPN so that it goes through it now.
     */
    public static void applyHost(String host) {
        setHost(host);
        VpnController.getInstance().reconnect();
    }

    public static void setProfileIndex(int profileIndex) {
        prefs().edit().putInt(KEY_PROFILE_INDEX, profileIndex).apply();
    }

    public static void setProxyIndex(int proxyIndex) {
        prefs().edit().putInt(KEY_PROXY_INDEX, proxyIndex).apply();
    }

    /**
     * Sets the image compression level the engine applies to all apps, as AppSettings'
     * toLevelValue gives it: 0 compresses most, 3 does not compress.
     */
    public static void setCompressionLevel(int levelValue) {
        prefs().edit().putInt(KEY_COMPRESSION_LEVEL, levelValue).apply();
    }

    private static SharedPreferences prefs() {
        return BoostApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
