/*
 * Drives Wi-Fi connects through the system WifiManager and reports each attempt's outcome to a
 * single ConnectCallback. A lazily created instance registers a WifiEventReceiver, which forwards
 * broadcasts to listeners and calls finishConnecting on a CONNECTED event. Every connect first
 * goes through startConnect, which cancels any pending attempt with CANCELED_ERROR and arms a
 * 10-second timeout. Success, a different network connecting, or the timeout all end in
 * finishConnecting. The mode and target ssid fields are shared with the receiver and decide
 * whether a failed network is removed from the saved list, while the static helpers wrap
 * WifiManager queries for scans, saved configurations and the current connection.
 */
package com.opera.max.wifi;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.opera.max.BoostApplication;
import com.opera.max.core.util.DelayedTasks;
import com.opera.max.core.util.FormatUtils;
import com.opera.max.core.util.NetworkUtils;

import java.util.LinkedList;
import java.util.List;

//singleton, get instance through getInstance(),
public final class WifiConnector {
    /**
     * Mode of the latest connect, starting as ConnectOnly. finishConnecting removes the target on
     * failure unless the mode is ConnectSavedWifi, and connectToNetwork removes the previous
     * target when the mode is ConnectOnly.
     */
    ConnectMode connectMode;
    /**
     * Name of the current or last connect target. The receiver compares it against the SSID
     * reported on CONNECTED, and it is not cleared when a connect finishes.
     */
    String ssid;
    private WifiEventReceiver receiver;
    /**
     * Created on the first getInstance call and then kept in this static field.
     */
    private static WifiConnector instance = null;

    /**
     * Delay in milliseconds, 10000 being ten seconds, before a pending connect is ended with
     * CANCELED_ERROR.
     */
    private final int timeoutMillis = 10000;
    private final Runnable timeoutTask; //task to cancel timeout of this connect
    /**
     * Set by startConnect and cleared by cancelTimeout, so it is null whenever no connect is
     * pending.
     */
    private ConnectCallback callback; // only support 1 connect callback

    private WifiConnector() {
        timeoutTask = new ConnectionCheckTask(this);
        connectMode = ConnectMode.ConnectOnly;
        // The field is always null here, because this private constructor is the only place that
        // assigns it, so the receiver is registered once per instance.
        if (receiver == null) {
            // create the intent filter to filter what category of
            // BroadcastReceiver could be receive
            IntentFilter filters = new IntentFilter();
            filters.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            filters.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filters.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filters.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            filters.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
            // These two actions are given as raw strings. The receiver handles
            // CONFIGURED_NETWORKS_CHANGE and ignores LINK_CONFIGURATION_CHANGED.
            filters.addAction("android.net.wifi.CONFIGURED_NETWORKS_CHANGE");
            filters.addAction("android.net.wifi.LINK_CONFIGURATION_CHANGED");
            filters.addAction(WifiManager.RSSI_CHANGED_ACTION);

            receiver = new WifiEventReceiver(this);
            // Registered on the application context, so delivery does not depend on any activity.
            BoostApplication.getAppContext().registerReceiver(receiver, filters);
        }
    }

    /**
     * Creates the instance on the first call; every later call returns that same instance.
     */
    public static WifiConnector getInstance() {
        if (instance == null) {
            instance = new WifiConnector();
        }

        return instance;
    }

    /**
     * Installs the listener before starting the scan, so the resulting SCAN_RESULTS_AVAILABLE
     * broadcast reaches it. The return value of startScan is ignored.
     */
    public void setScanListener(ScanListener listener) {
        receiver.setScanListener(listener);

        Context context = BoostApplication.getAppContext();
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        manager.startScan();
    }

    /**
     * Only the scan listener has a clear method; the other setters accept null to stop
     * notifications.
     */
    public void clearScanListener() {
        receiver.setScanListener(null);
    }

    public void setWifiStateListener(WifiStateListener listener) {
        receiver.setWifiStateListener(listener);
    }

    public void setStateListener(StateListener listener) {
        receiver.setStateListener(listener);
    }

    public void setConfigChangeListener(ConfigChangeListener listener) {
        receiver.setConfigListener(listener);
    }

    public void setRssiListener(RssiListener listener) {
        receiver.setRssiListener(listener);
    }

    /**
     * Reconnects to a network already in the system's configured list. Returns false when no
     * configuration name matches or the list is null. The loop does not stop at a match, so with
     * several matches the result reflects the last one. The timer and callback are armed before
     * matching, so even a false return is later reported through finishConnecting.
     */
    public boolean connectSaved(String target, ConnectCallback callback) {
        boolean result = false;
        startConnect(target, callback);

        // Set after startConnect, so a timeout or failure leaves the saved configuration in place.
        connectMode = ConnectMode.ConnectSavedWifi;
        List<WifiConfiguration> configs = getWifiManager().getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                if (WifiNetworkHelper.isSameNetworkName(target, config.SSID)) {
                    // Passing true to enableNetwork disables the other configured networks. If
                    // enabling fails, reconnect is skipped by the short-circuit &&.
                    result = getWifiManager().enableNetwork(config.networkId, true)
                            && getWifiManager().reconnect();
                }
            }
        }

        return result;
    }

    /**
     * Adds a new configuration for ssid with the given key type, enables it and reconnects. The
     * configuration list is saved only when save is true. Returns true only if every step reported
     * success.
     */
    public boolean connectToNetwork(String ssid, SecurityType keyType,
            String pwd, boolean save, ConnectCallback callback) {
        // before creating a new network, remove the previously generated
        // network when it was not meant to be saved
        if (connectMode == ConnectMode.ConnectOnly) {
            // Runs before startConnect replaces this.ssid, so it removes the previous target. On
            // the first call ssid is null, and removeSavedNetwork returns false without touching
            // the list.
            removeSavedNetwork(this.ssid);
        }
        startConnect(ssid, callback);

        // Set only after the cleanup above, which reads the previous mode.
        connectMode = save ? ConnectMode.ConnectWithSAVE : ConnectMode.ConnectOnly;

        WifiManager manager = getWifiManager();
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = FormatUtils.toQuotedSsid(ssid);
        switch(keyType) {
        case NOPWD:
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            break;
        case WEP:
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            // A null password becomes an empty string, which fails the hex check and is stored as
            // a pair of quotes.
            String wepPwd = pwd != null ? pwd : "";
            int len = wepPwd.length();
            // WEP-40, WEP-104, and 256-bit WEP (WEP-232?)
            if ((len == 10 || len == 26 || len == 58) &&
                    wepPwd.matches("[0-9A-Fa-f]*")) {
                // Exactly 10, 26 or 58 hex digits are taken as a raw hex key, so 0123456789 stays
                // unquoted. Anything else, such as abcde, is quoted as an ASCII key.
                config.wepKeys[0] = wepPwd;
            } else {
                config.wepKeys[0] = "\"" + wepPwd + "\"";
            }
            break;
        case PSK:
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            // A 64-digit hex string is used as the raw key, and anything else is quoted as a
            // passphrase. pwd must not be null here because matches is called on it.
            if (pwd.matches("[0-9A-Fa-f]{64}")) {
                config.preSharedKey = pwd;
            } else {
                config.preSharedKey = "\"" + pwd + "\"";
            }
            break;
        // EAP falls through to default, so no key management is set.
        case EAP:
            // unsupport current.
        default :
            break;
        }

        // addNetwork returns -1 on failure, which makes result false.
        int netId = manager.addNetwork(config);
        boolean result = netId != -1;
        // The right side of &= is evaluated even when result is already false, so enable and
        // reconnect are still attempted.
        result &= getWifiManager().enableNetwork(netId, true) && getWifiManager().reconnect();

        if (save) {
            // Persisted only in ConnectWithSAVE mode. Unsaved configurations are removed later,
            // either by failure handling or by the next connectToNetwork.
            result &= getWifiManager().saveConfiguration();
        }

        return result;
    }

    /**
     * Order matters here. The old callback is told CANCELED_ERROR while it is still set, then
     * cancelTimeout drops the pending task and the callback, and only then are the new callback,
     * target and timer installed. The cancel notice goes out only if both an old callback and an
     * ssid exist.
     */
    private void startConnect(String networkName, ConnectCallback callback) {
        //try to cancel ongoing connect;
        notifyCallback(ConnectError.CANCELED_ERROR);
        cancelTimeout();

        this.callback = callback;
        this.ssid = networkName;

        // start timer, cancel timer when connected or exception occur.
        DelayedTasks.postDelayed(timeoutTask, timeoutMillis);
    }

    /**
     * Clears the callback as well as the timer, so any later notifyCallback does nothing until the
     * next startConnect.
     */
    void cancelTimeout() {
        DelayedTasks.removeCallbacks(timeoutTask);
        callback = null;
    }

    /**
     * Does nothing when no callback is pending or no target name has ever been set.
     */
    void notifyCallback(ConnectError result) {
        if (callback != null && ssid != null) {
            callback.onConnectResult(ssid, result);
        }
    }

    public static boolean setWifiEnabled2(boolean enabled) {
        return getWifiManager().setWifiEnabled(enabled);
    }

    public static boolean isWifiEnabled2() {
        return getWifiManager().isWifiEnabled();
    }

    /**
     * Wraps each system ScanResult in a ScanEntry with PWD_UNKNOWN status. Returns an empty list
     * rather than null when the manager has no results.
     */
    public static List<ScanEntry> getScanResults2() {
        List<ScanEntry> results = new LinkedList<ScanEntry>();
        List<ScanResult> scanResults = getWifiManager().getScanResults();
        if (scanResults != null) {// possible to be null.
            for (ScanResult result : scanResults) {
                ScanEntry entry = new ScanEntry(result);
                results.add(entry);
            }
        }
        return results;
    }

    /**
     * Keys results by entry.getNetworkId, the hash of ssid and bssid, not by the input array's
     * keys. When several configurations share a name, the last one put wins for that key. A null
     * configuration list or null input gives an empty array.
     */
    public static SparseArray<SavedNetwork> matchSavedNetworks(SparseArray<ScanEntry> scanEntries) {
        // find out all matched saved network first.
        WifiManager manager = getWifiManager();
        List<WifiConfiguration> configs = manager.getConfiguredNetworks();
        SparseArray<SavedNetwork> results = new SparseArray<SavedNetwork>();
        if (configs != null && scanEntries != null) {
            for (int i = 0; i < scanEntries.size(); i++) {
                ScanEntry entry = scanEntries.valueAt(i);
                for (WifiConfiguration config : configs) {
                    if (WifiNetworkHelper.isSameNetworkName(entry.ssid, config.SSID)) {
                        int key = entry.getNetworkId();
                        results.put(key, new SavedNetwork(entry, config));
                    }
                }
            }
        }
        return results;
    }

    public static WifiInfo getConnectionInfo2() {
        return getWifiManager().getConnectionInfo();
    }

    public static void disconnect2() {
        getWifiManager().disconnect();
    }

    /**
     * Returns null unless NetworkUtils reports Wi-Fi as connected and the connection info has an
     * SSID. Otherwise it returns that SSID converted by FormatUtils.toPlainSsid.
     */
    public static String getCurrentSsid() {
        String current = null;
        WifiInfo connectionInfo = getWifiManager().getConnectionInfo();
        if (connectionInfo != null && !NetworkUtils.isWifiConnected()) {
            connectionInfo = null;
        }
        if (connectionInfo != null && connectionInfo.getSSID() != null) {
            current = FormatUtils.toPlainSsid(connectionInfo.getSSID());
        }
        return current;
    }

    /**
     * Looked up from the application context on each call rather than cached.
     */
    static WifiManager getWifiManager() {
        Context context = BoostApplication.getAppContext();
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Removes only the first configuration whose name matches, then saves the list. A null or
     * empty ssid returns false with no system call. The result is what removeNetwork alone
     * returned.
     */
    public static boolean removeSavedNetwork(String ssid) {
        boolean result = false;
        if (!TextUtils.isEmpty(ssid)) {
            List<WifiConfiguration> configs = getWifiManager().getConfiguredNetworks();
            if (configs != null) {
                for (WifiConfiguration config : configs) {
                    if (WifiNetworkHelper.isSameNetworkName(ssid, config.SSID)) {
                        result = getWifiManager().removeNetwork(config.networkId);
                        getWifiManager().saveConfiguration();
                        break;
                    }
                }
            }
        }

        return result;
    }


    /**
     * Posted by startConnect with the timeout delay. If it runs, the attempt ends as
     * CANCELED_ERROR along the same path as other failures.
     */
    private class ConnectionCheckTask implements Runnable {
        private final WifiConnector owner;

        public ConnectionCheckTask(WifiConnector owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            WifiConnector.finishConnecting(owner, ConnectError.CANCELED_ERROR);
        }
    }
    /**
     * Common end of every attempt. On an error outside ConnectSavedWifi, the target's
     * configuration is removed. The callback is notified before cancelTimeout because
     * cancelTimeout nulls the callback; swapping the two calls would drop every result.
     */
    static void finishConnecting(WifiConnector self, ConnectError result) {
        // a failed connect removes the network unless it was an already saved one
        if (result.isError() && self.connectMode != ConnectMode.ConnectSavedWifi) {
            removeSavedNetwork(self.ssid);
        }
        self.notifyCallback(result);
        self.cancelTimeout();
    }
}
