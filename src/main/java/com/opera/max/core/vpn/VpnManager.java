package com.opera.max.core.vpn;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.opera.max.BoostApplication;
import com.opera.max.core.AppSettings;
import com.opera.max.core.web.VpnStateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * One place to ask about the VPN: whether it runs, the apps it carries, and the settings it runs
 * with. Starting and stopping go through controller.
 */
public final class VpnManager {
    private static final String KEY_ONLINE_CONFIGURATION = "ONLINE_CONFIGURATION_ENABLED";
    private static final String KEY_STATISTICS = "STATISTICS_ENABLED";

    private static VpnManager instance;

    public final VpnController controller = VpnController.getInstance();

    private final Context context;
    private Config config;

    /**
     * The apps whose traffic the VPN carries: every installed app that may use the network.
     */
    public static final class Config {
        private final List<String> packages;

        Config(List<String> packages) {
            this.packages = packages;
        }

        /**
         * The package names, sorted.
         */
        public List<String> getPackageList() {
            return packages;
        }

        public Set<String> getPackageSet() {
            return new TreeSet<String>(packages);
        }
    }

    /**
     * The settings the VPN runs with, as kept in AppSettings.
     */
    public static final class Settings {
        Settings() {
        }

        /**
         * Whether usage statistics may be sent to the analytics service; on until the setting is
         * turned off.
         */
        public boolean isStatisticsEnabled() {
            return AppSettings.getInstance().getBoolean(KEY_STATISTICS);
        }
    }

    public static synchronized VpnManager getInstance() {
        if (instance == null) {
            instance = new VpnManager(BoostApplication.getAppContext());
        }
        return instance;
    }

    private VpnManager(Context context) {
        this.context = context;
    }

    public VpnStateListener.State getState() {
        return controller.isRunning() ? VpnStateListener.State.RUNNING : VpnStateListener.State.STOPPED;
    }

    /**
     * Whether the VPN takes its configuration from the server rather than only from the app.
     */
    public boolean isOnlineConfigurationEnabled() {
        return AppSettings.getInstance().getBoolean(KEY_ONLINE_CONFIGURATION);
    }

    /**
     * Reads the configuration again and reconnects a running VPN so that it applies.
     */
    public void reload() {
        synchronized (this) {
            config = null;
        }
        controller.reconnect();
    }

    public synchronized Config getConfig() {
        if (config == null) {
            config = new Config(loadNetworkPackages());
        }
        return config;
    }

    public Settings getSettings() {
        return new Settings();
    }

    private List<String> loadNetworkPackages() {
        List<String> packages = new ArrayList<String>();
        List<PackageInfo> infos = context.getPackageManager().getPackagesHoldingPermissions(
                new String[]{Manifest.permission.INTERNET}, 0);
        if (infos != null) {
            for (PackageInfo info : infos) {
                packages.add(info.packageName);
            }
        }
        Collections.sort(packages);
        return Collections.unmodifiableList(packages);
    }
}
