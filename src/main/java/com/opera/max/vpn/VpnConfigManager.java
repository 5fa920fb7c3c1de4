/*
 * Connects the remotely synced VpnRemoteConfig profile to the directed-host and directed-app
 * managers. The single instance is made on the first getInstance call; it registers a listener and
 * asks for a sync. When a sync reports an update, the profile is reloaded and applyConfig pushes
 * its host and app lists to the managers, then posts a VpnSettingsChangedEvent.
 */
package com.opera.max.vpn;

import com.opera.max.profile.ProfileSyncTask;
import com.opera.max.profile.ProfileUrls;
import com.opera.max.core.util.EventBus;
import com.opera.max.web.DirectedAppsManager;
import com.opera.max.web.DirectedHostsManager;

import java.io.File;
import java.util.Collection;

public class VpnConfigManager {
    private static VpnConfigManager instance;
    private VpnRemoteConfig config;
    private final ProfileSyncTask configLoader = new ProfileSyncTask(ProfileUrls.getGeneralUrl(), VpnRemoteConfig.class);

    private class ConfigUpdateListener implements ProfileSyncTask.SyncListener {
        @Override
        public void onStatus(ProfileSyncTask.SyncStatus status) {
            if (status == ProfileSyncTask.SyncStatus.HAVE_UPDATE) {
                VpnConfigManager.this.loadConfig();
                VpnConfigManager.this.applyConfig();
            }
        }
    }

    public static VpnConfigManager getInstance() {
        if (instance == null) {
            instance = new VpnConfigManager();
        }
        return instance;
    }

    private VpnConfigManager() {
        this.configLoader.setListener(new ConfigUpdateListener());
        this.configLoader.requestSync(false);
    }

    /**
     * Sets hosts, then apps, then posts the event, so handlers of the event find both lists
     * already set.
     */
    public void applyConfig() {
        DirectedHostsManager.getInstance().setDirectedHosts(getDirectedHosts());
        DirectedAppsManager.getInstance().setDirectedApps(getDirectedApps());
        EventBus.post(new VpnSettingsChangedEvent());
    }

    /**
     * Loads the synced profile on first use; later calls return the cached object until an update
     * reloads it.
     */
    public VpnRemoteConfig getConfig() {
        if (this.config == null) {
            loadConfig();
        }
        return this.config;
    }

    private void loadConfig() {
        this.config = (VpnRemoteConfig) this.configLoader.getProfile();
    }

    public Collection getDirectedHosts() {
        return getConfig().getDirectedHosts();
    }

    public Collection getDirectedApps() {
        return getConfig().getDirectedApps();
    }

    /**
     * Reports no file as excluded.
     */
    public boolean isFileExcluded(File file) {
        return false;
    }
}
