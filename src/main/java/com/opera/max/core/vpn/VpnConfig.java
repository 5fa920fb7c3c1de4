package com.opera.max.core.vpn;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.BoostApplication;

/**
 * The VPN's debug settings, changed from the debug screen: direct mode, forced VPN, an added
 * delay, a host override and the proxy host choice. They are kept in the "vpn_debug_config"
 * preferences. The fields are read when the config is created; a screen that changes them
 * registers while open, and their values are saved when it unregisters. The host
 * choice is saved as soon as it changes.
 */
public final class VpnConfig {
    private static final String PREFS_NAME = "vpn_debug_config";
    private static final String KEY_DIRECT_MODE = "direct_mode";
    private static final String KEY_FORCE_VPN = "force_vpn";
    private static final String KEY_DELAY_MS = "delay_ms";
    private static final String KEY_HOST = "host";
    private static final String KEY_SELECTED_HOST = "selected_host";
    private static final String KEY_CUSTOM_HOST = "custom_host";

    private static VpnConfig instance;

    private final SharedPreferences prefs;

    /** Traffic goes straight to the network instead of through the saving proxy. */
    public boolean directMode;
    /** The VPN runs even where it would otherwise not be used. */
    public boolean forceVpn;
    /** Delay added to the VPN's traffic, in milliseconds. */
    public long delayMs;
    /** Host override as "host:port", or "" for none. */
    public String host;
    public final HostConfig hostConfig;

    /**
     * The proxy host to use: one of the preset hosts, or a custom host entered by hand. The
     * custom choice has the index after the last preset.
     */
    public final class HostConfig {
        private final String[] hostNames = {"vpn.example:443"};

        private HostConfig() {
        }

        public String[] getHostNames() {
            return hostNames.clone();
        }

        public String getCustomHost() {
            return prefs.getString(KEY_CUSTOM_HOST, "");
        }

        /** Stores the custom host and makes it the choice. */
        public void setCustomHost(String customHost) {
            prefs.edit().putString(KEY_CUSTOM_HOST, customHost != null ? customHost : "")
                    .putInt(KEY_SELECTED_HOST, hostNames.length).apply();
        }

        /** The index of the chosen preset, or the number of presets for the custom host. */
        public int getSelectedIndex() {
            int index = prefs.getInt(KEY_SELECTED_HOST, 0);
            return index >= 0 && index <= hostNames.length ? index : 0;
        }

        /** Chooses a preset host; an index outside the presets is ignored. */
        public void setSelectedIndex(int index) {
            if (index >= 0 && index < hostNames.length) {
                prefs.edit().putInt(KEY_SELECTED_HOST, index).apply();
            }
        }

        /** The chosen host; an empty custom host falls back to the first preset. */
        public String getCurrentHost() {
            int index = getSelectedIndex();
            if (index < hostNames.length) {
                return hostNames[index];
            }
            String customHost = getCustomHost();
            return customHost.length() > 0 ? customHost : hostNames[0];
        }
    }

    public static synchronized VpnConfig getInstance() {
        if (instance == null) {
            instance = new VpnConfig(BoostApplication.getAppContext());
        }
        return instance;
    }

    private VpnConfig(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        directMode = prefs.getBoolean(KEY_DIRECT_MODE, false);
        forceVpn = prefs.getBoolean(KEY_FORCE_VPN, false);
        delayMs = prefs.getLong(KEY_DELAY_MS, 0L);
        host = prefs.getString(KEY_HOST, "");
        hostConfig = new HostConfig();
    }

    /**
     * Called by a screen that changes the fields when it opens; the config is loaded if it was
     * not yet.
     */
    public static synchronized void register(Context context) {
        getInstance();
    }

    /**
     * Called by such a screen when it closes; the fields are saved.
     */
    public static synchronized void unregister(Context context) {
        getInstance().save();
    }

    private void save() {
        prefs.edit().putBoolean(KEY_DIRECT_MODE, directMode)
                .putBoolean(KEY_FORCE_VPN, forceVpn)
                .putLong(KEY_DELAY_MS, delayMs)
                .putString(KEY_HOST, host != null ? host : "")
                .apply();
    }
}
