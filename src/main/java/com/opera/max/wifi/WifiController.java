/*
 * Coordinates Wi-Fi scanning, server password queries, connecting and the free Wi-Fi notification
 * through one shared instance. Scan results reach scanCallback, which rebuilds the id-keyed
 * networks map, syncs it with saved configurations and keeps networks not yet queried in
 * pendingNetworks. queryNetworks sends those to the server, and queryCallback stores the returned
 * passwords or guesses drawn from them in the same map. Listeners always receive the map through
 * getNetworksFor, which keeps one entry per SSID and sorts the list. While monitoring is active, a
 * screen-on event at most once an hour starts a scan whose pendingAction runs a query, and results
 * raise a notification instead of a toast. acquire and release count open screens and pause
 * monitoring while any is open.
 */
package com.opera.max.wifi;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.opera.max.R;
import com.opera.max.BoostApplication;
import com.opera.max.core.AppSettings;
import com.opera.max.core.screen.MonitorListener;
import com.opera.max.core.screen.ScreenMonitor;
import com.opera.max.core.util.DelayedTasks;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.KeyValueStore;
import com.opera.max.core.util.NetworkUtils;
import com.opera.max.core.util.RequestLimiter;
import com.opera.max.core.util.ToastUtils;
import com.opera.max.core.util.UiEventReporter;
import com.opera.max.ui.BoostNotificationManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WifiController {

    private static final WifiComparator wifiComparator = new WifiComparator();
    private static WifiController instance = null;
    /**
     * Read when the class is first loaded, so the application context must be available by then;
     * used as the notification title.
     */
    final static String freeWifiTitle =
            BoostApplication.getAppContext().getResources().getString(R.string.v2_free_wifi_title);
    private final AppSettings settings = AppSettings.getInstance();
    /**
     * Ids of networks covered by a query that succeeded or returned no result; later scans leave
     * them out of pendingNetworks so they are not sent again.
     */
    final Set<Integer> queriedIds = new HashSet<Integer>();

    private WifiStep state = WifiStep.IDLE;
    /**
     * Wall-clock milliseconds of the last monitoring-triggered scan; starts at 0, so the first
     * isQueryDue check passes on time alone.
     */
    private long lastQueryTime;
    private WifiStepListener stateListener;
    WifiListListener2 scanListener;
    WifiListListener2 queryListener;
    WifiListListener2 networkListener;
    /**
     * Entries keyed by network id; a password status change stores a new entry object under the
     * same key instead of mutating the old one.
     */
    SparseArray<ScanEntry> networks;
    /**
     * Scanned networks still to be queried; null when the last scan found none, which makes
     * queryNetworks return false.
     */
    List<ScanEntry> pendingNetworks;
    /**
     * Runs at the end of every scan; startMonitoring sets it to a non-quiet query and
     * stopMonitoring clears it.
     */
    Runnable pendingAction;
    /**
     * Replaced on each connect call and read by ConnectCallback2 and getTargetSsid; null until the
     * first connect.
     */
    ConnectTarget connectTarget;
    /**
     * True while monitoring; chooses notification over toast in queryCallback.
     */
    boolean active = false;
    /**
     * Stored by queryNetworks so the later queryCallback knows whether to suppress its toast.
     */
    boolean quiet = false;
    /**
     * Number of screens between acquire() and release().
     */
    private int users;
    final WifiSyncClient wifiQuery = new WifiSyncClient();
    private final ConnectCallback2 connectCallback =
            new ConnectCallback2(this);
    /**
     * Clears its own registration first, so each startScan or recordQueryTime call yields one
     * result pass.
     */
    private final ScanListener scanCallback = new ScanListener() {
        @Override
        public final void onScanResults(List<ScanEntry> result) {
            updateState(WifiStep.FINISHED_SCAN);
            WifiConnector.getInstance().clearScanListener();

            // Keep networks not queried yet
            if (result == null || result.size() == 0) {
                pendingNetworks = null;
            } else {
                // Example: queriedIds holds 1 and 2 and the scan returns 1 and 3, so only network
                // 3 becomes pending.
                if (queriedIds != null && queriedIds.size() != 0) {
                    List<ScanEntry> noQueriedNetworks = new LinkedList<ScanEntry>();
                    for (ScanEntry item : result) {
                        int id = item.getNetworkId();
                        if (!queriedIds.contains(id)) {
                            noQueriedNetworks.add(item);
                        }
                    }
                    pendingNetworks = noQueriedNetworks;
                } else {
                    pendingNetworks = result;
                }
            }

            // Merge networks
            SparseArray<ScanEntry> appIds = new SparseArray<ScanEntry>();
            if (result != null) {
                for (ScanEntry item : result) {
                    int appId = item.getNetworkId();
                    ScanEntry last = networks == null ? null : networks.get(appId);
                    // Use updated RSSI
                    if (last != null) {
                        last.level = item.level;
                    }
                    ScanEntry networkItem = last == null ? item : last;
                    appIds.put(appId, networkItem);
                }
            }
            networks = appIds;

            // Sync with saved networks
            WifiConnector wifiConnector = WifiConnector.getInstance();
            // Saved or inputted entries with no saved match fall back to PWD_UNKNOWN, unknown
            // entries with a match become the saved entry, and queried or guessed entries are left
            // as they are. Replacing values under existing keys keeps size and key order, so
            // keyAt(i) stays valid while looping.
            SparseArray<SavedNetwork> savedNetworks = wifiConnector.matchSavedNetworks(networks);
            if (networks != null && savedNetworks != null) {
                int size = networks.size();
                for (int i = 0; i < size; i++) {
                    int appId = networks.keyAt(i);
                    ScanEntry item = networks.get(appId);
                    if (item.passwordStatus.isSaved() || item.passwordStatus.isInputted()) {
                        SavedNetwork savedNetwork = savedNetworks.get(appId);
                        // Reset networks that are no longer saved
                        if (savedNetwork == null) {
                            networks.put(appId, new ScanEntry(item, PasswordStatus.PWD_UNKNOWN));
                        }
                    } else if (item.passwordStatus.isUnknown()) {
                        // Find from saved networks
                        SavedNetwork savedNetwork = savedNetworks.get(appId);
                        if (savedNetwork != null) {
                            networks.put(appId, savedNetwork);
                        }
                    }
                }
            }

            if (scanListener != null) {
                UpdateSource source = UpdateSource.SCAN;
                scanListener.onListChanged(getCurrentNetworks());
            }
            if (pendingAction != null) {
                // Runs after listeners get the list, so in monitoring mode every scan leads
                // straight to a query of the new pendingNetworks.
                pendingAction.run();
            }
            EventBus.post(new WifiPlaceholder());
        }
    };
    private final WifiListListener queryCallback = new WifiListListener() {
        @Override
        public void onListResult(List<QueriedNetwork> networks, ConnectError error) {
            updateState(WifiStep.FINISHED_QUERY);
            // Clear pending networks
            if ((error == ConnectError.NO_ERROR || error == ConnectError.NO_RESULT_ERROR)
                    && pendingNetworks != null) {
                for (ScanEntry pendingNetwork : pendingNetworks) {
                    queriedIds.add(pendingNetwork.getNetworkId());
                }
                pendingNetworks.clear();
                pendingNetworks = null;
            }

            // For each entry, a queried network with the same id replaces it unless it is saved
            // and ends the search; an unknown entry instead becomes a guess from any queried
            // network sharing its name or BSSID. Example: unknown entry 5 named Cafe and results
            // for id 9 Cafe then id 5: the guess from 9 is stored first, then the queried entry
            // for 5 replaces it. With several name matches and no id match, the last match wins.
            if (WifiController.this.networks != null && networks != null) {
                int size = WifiController.this.networks.size();
                for (int i = 0; i < size; i++) {
                    int appId = WifiController.this.networks.keyAt(i);
                    ScanEntry item = WifiController.this.networks.get(appId);
                    // item stays the entry read before this loop; the loop ends once the entry's
                    // own queried network is stored.
                    for (QueriedNetwork networkInfo : networks) {
                        // Update queried password
                        if (!item.passwordStatus.isSaved()
                                && item.getNetworkId() == networkInfo.getNetworkId()) {
                            WifiController.this.networks.put(appId, networkInfo);
                            break;
                        }
                        // Guess the password from a network with the same name or BSSID
                        if (item.passwordStatus.isUnknown()) {
                            boolean matched =
                                    WifiNetworkHelper.isSameNetworkName(item.ssid,
                                            networkInfo.ssid);
                            if (!matched) {
                                matched = WifiNetworkHelper.isSameBssid(item.bssid,
                                        networkInfo.bssid);
                            }
                            if (matched) {
                                WifiController.this.networks.put(appId,
                                        new GuessedNetwork(item, networkInfo.password, networkInfo.security,
                                                networkInfo.reliability));
                            }
                        }
                    }
                }
            }

            List<ScanEntry> currentNetworks = getCurrentNetworks();
            if (queryListener != null) {
                UpdateSource source = UpdateSource.QUERY;
                queryListener.onListChanged(currentNetworks);
            }
            // Not active means a screen holds acquire or monitoring is off: a toast appears unless
            // quiet. When active, a notification is shown only without a VPN, with the setting on
            // and with some entry ready to connect.
            if (!active) {
                if (!quiet) {
                    int textId = 0;
                    String toastText = null;
                    Context context = BoostApplication.getAppContext();
                    Resources resource = context.getResources();
                    switch (error) {
                        case NO_ERROR:
                            textId = R.string.v2_free_wifi_query_ok_message;
                            break;
                        case NO_RESULT_ERROR:
                            // An empty result still counts as success if the merged list already
                            // holds an entry ready to connect.
                            textId = hasFreeWifi(getCurrentNetworks())
                                    ? R.string.v2_free_wifi_query_ok_message
                                    : R.string.v2_free_wifi_query_fail_message;
                            break;
                        case NETWORK_ERROR:
                            textId = R.string.v2_free_wifi_network_error;
                            break;
                        case UNSUPPORT_VERSION_ERROR:
                            textId = R.string.v2_free_wifi_unsupport_version_error;
                            break;
                        case OUT_LIMIT_ERROR:
                            textId = R.string.v2_free_wifi_out_limit_error;
                            break;
                        case UNKNOWN_ERROR:
                        default:
                            textId = R.string.v2_free_wifi_server_error;
                            break;
                    }
                    if (textId != 0) {
                        toastText = resource.getString(textId);
                    }
                    if (!TextUtils.isEmpty(toastText)) {
                        ToastUtils.show(context, toastText, Toast.LENGTH_LONG);
                    }
                }
            } else if (!NetworkUtils.isVpnActive()
                    && isFreeWifiNotificationEnabled() && hasFreeWifi(currentNetworks)) {
                BoostNotificationManager.showFreeWifiNotification(
                        BoostApplication.getAppContext(), freeWifiTitle);
            }
            EventBus.post(new WifiPlaceholder());
        }
    };

    private final MonitorListener monitorListener = new MonitorListener() {

        @Override
        public void onScreenStateChanged(boolean screenOn) {
            // A due screen-on only stamps the time and starts a scan; the query itself follows
            // from pendingAction in scanCallback.
            if (screenOn && isQueryDue()) {
                recordQueryTime();
            }
        }
    };

    private WifiController() {
    }

    final boolean isQueryDue() {
        // 1 * 60 * 60 * 1000 is 3,600,000 ms, one hour. The interval uses the wall clock, so after
        // the clock is set back the difference is negative and nothing is due until it catches up.
        return NetworkUtils.isCarrierSupported() && !NetworkUtils.isVpnActive()
                && WifiConnector.getInstance().isWifiEnabled2() && isFreeWifiNotificationEnabled()
                && System.currentTimeMillis() - lastQueryTime >= 1 * 60 * 60 * 1000;
    }

    /**
     * Null or empty lists give false; one entry ready to connect is enough for true.
     */
    public static boolean hasFreeWifi(List<ScanEntry> networks) {
        if (networks != null) {
            for (ScanEntry network : networks) {
                if (network.isReadyToConnect()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static WifiController getInstance() {
        // Created lazily on the first call and shared afterwards.
        if (instance == null) {
            instance = new WifiController();
        }
        return instance;
    }

    /**
     * NETWORK updates refresh connected flags for the new state, while CONFIG updates resync the
     * map with saved configurations by the same rules as scanCallback before delivering the list.
     */
    public final void setConnectionListener(WifiListListener2 listener) {
        this.networkListener = listener;
        WifiConnector.getInstance().setStateListener(new StateListener() {
            @Override
            public void onStateChanged(State state) {
                if (networkListener != null) {
                    UpdateSource source = UpdateSource.NETWORK;
                    networkListener.onListChanged(getNetworksFor(state));
                }
            }
        });
        WifiConnector.getInstance().setConfigChangeListener(new ConfigChangeListener() {
            @Override
            public void onConfigChanged() {
                WifiConnector wifiConnector = WifiConnector.getInstance();
                SparseArray<SavedNetwork> savedNetworks = wifiConnector.matchSavedNetworks(networks);
                if (networks != null && savedNetworks != null) {
                    int size = networks.size();
                    for (int i = 0; i < size; i++) {
                        int appId = networks.keyAt(i);
                        ScanEntry item = networks.get(appId);
                        if (item.passwordStatus.isSaved() || item.passwordStatus.isInputted()) {
                            SavedNetwork savedNetwork = savedNetworks.get(appId);
                            // Reset networks that are no longer saved
                            if (savedNetwork == null) {
                                networks.put(appId, new ScanEntry(item, PasswordStatus.PWD_UNKNOWN));
                            }
                        } else if (item.passwordStatus.isUnknown()) {
                            // Find from saved networks
                            SavedNetwork savedNetwork = savedNetworks.get(appId);
                            if (savedNetwork != null) {
                                networks.put(appId, savedNetwork);
                            }
                        }
                    }
                }
                if (networkListener != null) {
                    UpdateSource source = UpdateSource.CONFIG;
                    networkListener.onListChanged(getCurrentNetworks());
                }
            }
        });
    }

    public final void setScanListener(WifiListListener2 listener) {
        this.scanListener = listener;
    }

    public final void setQueryListener(WifiListListener2 listener) {
        this.queryListener = listener;
    }

    public final void setStateListener(WifiStepListener listener) {
        this.stateListener = listener;
    }

    public final WifiStep getState() {
        return state;
    }

    void updateState(WifiStep state) {
        // Listeners are notified synchronously, in the caller's thread and before the caller
        // continues.
        this.state = state;
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    /**
     * Start to scan networks in current WIFI network area
     *
     * @param silence True to not report the scanning state
     */
    public final void startScan(boolean silence) {
        // silence hides only SCANNING; scanCallback still reports FINISHED_SCAN.
        if (!silence) {
            updateState(WifiStep.SCANNING);
        }
        // Results arrive later in scanCallback, which rebuilds networks and pendingNetworks.
        WifiConnector.getInstance().setScanListener(scanCallback);
    }

    /**
     * Query these networks which need query
     *
     * @param quiet Don't show a toast with the query result
     * @return true if there are scanned networks to query
     */
    public final boolean queryNetworks(boolean quiet) {
        boolean result = false;
        // With nothing pending the call returns false without touching quiet or the step.
        if (pendingNetworks != null && pendingNetworks.size() != 0) {
            this.quiet = quiet;
            updateState(WifiStep.QUERYING);
            if (WifiNetworkHelper.isQueryEnabled()) {
                // Queries are limited in number and not repeated within 10 seconds
                boolean allowed = false;
                // A denial by the limiter, or a stored last query time under 10,000 ms ago, gives
                // OUT_LIMIT_ERROR. Example: stored 50,000, now 55,000, gap 5,000, so the query is
                // refused. now is monotonic milliseconds; a stored time ahead of now is ignored
                // rather than blocking.
                if (RequestLimiter.getInstance().tryAcquire("fwplqtsk", 100)) {
                    allowed = true;
                    Long lastQuery = KeyValueStore.getInstance().get("fwplqtm", Long.class);
                    if (lastQuery != null) {
                        long now = System.nanoTime() / 1000000L;
                        if (now >= lastQuery && now - lastQuery < 10000L) {
                            allowed = false;
                        }
                    }
                }
                if (allowed) {
                    // The server reply comes back through queryCallback, which also receives
                    // pendingNetworks via FetchCallback.
                    WifiSyncClient.post(WifiSyncClient.buildJson(pendingNetworks),
                            WifiServerUrls.resolve("https://wifi-service.example/wifi/query"),
                            new FetchCallback(wifiQuery, pendingNetworks, queryCallback));
                } else if (queryCallback != null) {
                    // A refusal is reported synchronously as an empty list, so no entry changes
                    // and pending ids stay unqueried.
                    queryCallback.onListResult(new LinkedList<QueriedNetwork>(), ConnectError.OUT_LIMIT_ERROR);
                }
            }
            // true means networks were pending, not that a request was sent.
            result = true;
        }
        return result;
    }

    final void recordQueryTime() {
        lastQueryTime = System.currentTimeMillis();
        // Setting the scan listener starts a scan whose result reaches scanCallback.
        WifiConnector.getInstance().setScanListener(scanCallback);
    }

    public final void setFreeWifiNotification(boolean show) {
        final boolean old = isFreeWifiNotificationEnabled();
        // An unchanged value returns early, so monitoring is not restarted.
        if (show == old) {
            return;
        }
        settings.setBoolean("show_freewifi_notification", show);
        DelayedTasks.post(new Runnable() {
            @Override
            public void run() {
                // The check runs again inside the deferred task, so the value current at that
                // moment decides. Monitoring starts only when no screen holds acquire.
                if (isFreeWifiNotificationEnabled()) {
                    if (users == 0) {
                        startMonitoring();
                    }
                } else {
                    stopMonitoring();
                }
            }
        });
    }

    public final boolean isFreeWifiNotificationEnabled() {
        // Restricted mode disables the feature whatever the stored setting is.
        return !AppSettings.getInstance().isRestricted() && settings.getBoolean("show_freewifi_notification");
    }

    /**
     * Called by a screen that shows the networks itself, paired with release(). While any such
     * screen is open, monitoring is paused, so query results show as toasts and no free Wi-Fi
     * notification is posted.
     */
    public final void acquire() {
        // Only the first of nested acquire calls stops monitoring.
        if (users++ == 0) {
            stopMonitoring();
        }
    }

    /**
     * Ends an acquire(). When the last screen lets go, monitoring resumes if the free Wi-Fi
     * notification is on.
     */
    public final void release() {
        // The users > 0 guard keeps an unmatched release from driving the count negative.
        if (users > 0 && --users == 0 && isFreeWifiNotificationEnabled()) {
            startMonitoring();
        }
    }

    public final void startMonitoring() {
        active = true;
        // Must be set before recordQueryTime below, since the scan that call starts runs
        // pendingAction when it finishes.
        pendingAction = new Runnable() {
            @Override
            public void run() {
                queryNetworks(false);
            }
        };
        if (isQueryDue()) {
            recordQueryTime();
        }
        ScreenMonitor.getInstance(BoostApplication.getAppContext()).addListener(monitorListener);
    }

    public final void stopMonitoring() {
        active = false;
        pendingAction = null;
        ScreenMonitor.getInstance(BoostApplication.getAppContext()).removeListener(monitorListener);
        // Also removes any free Wi-Fi notification already shown.
        BoostNotificationManager.cancelFreeWifiNotification(BoostApplication.getAppContext());
    }

    public final String getTargetSsid() {
        ScanEntry item = getNetwork(connectTarget.networkId);
        return item == null ? "" : item.ssid;
    }

    public static String getCurrentSsid() {
        return WifiConnector.getInstance().getCurrentSsid();
    }

    /**
     * Connect a saved wifi
     *
     * @param networkId Network id to choice
     * @param callback Callback for result
     * @return true if connect is running
     */
    public final boolean connect(int networkId, ConnectCallback callback) {
        boolean result = false;
        // Set before the lookup, so even an unknown id replaces the target that ConnectCallback2
        // matches results against.
        this.connectTarget = new ConnectTarget(networkId, false);
        ScanEntry network = getNetwork(networkId);
        if (network != null) {
            String ssid = network.ssid;
            updateState(WifiStep.CONNECTING);
            UiEventReporter.reportFreeWifiConnectSavedWifi();
            WifiConnector wifiConnector = WifiConnector.getInstance();
            // The previous caller's callback is dropped; any later result goes to this one.
            connectCallback.delegate = callback;
            result = wifiConnector.connectSaved(ssid, connectCallback);
        }
        return result;
    }

    /**
     * Connect a wifi with its known password
     *
     * @param networkId Network id to choice
     * @param upload True to share the network after a successful connection
     * @param callback Callback for result
     * @return true if connect is running
     */
    public final boolean connectWithCredentials(int networkId, boolean share, boolean upload, ConnectCallback callback) {
        boolean result = false;
        // upload becomes shareOnSuccess for ConnectCallback2, while share is passed straight to
        // connectToNetwork.
        this.connectTarget = new ConnectTarget(networkId, upload);
        ScanEntry network = getNetwork(networkId);
        if (network != null) {
            String ssid = network.ssid;
            SecurityType securityType = network.securityType;
            updateState(WifiStep.CONNECTING);
            String password;
            // Inputted, queried and guessed entries are cast to PasswordNetwork for their
            // password; any other status passes null.
            if (network.passwordStatus.isInputted() || network.passwordStatus.isQueried()
                    || network.passwordStatus.isGuessed()) {
                password = ((PasswordNetwork) network).password;
            } else {
                password = null;
            }
            if (network.passwordStatus.isInputted()) {
                UiEventReporter.reportFreeWifiConnectNotFreeWifi();
            } else {
                UiEventReporter.reportFreeWifiConnectFreeWifi();
            }
            WifiConnector wifiConnector = WifiConnector.getInstance();
            connectCallback.delegate = callback;
            result = wifiConnector.connectToNetwork(ssid, securityType, password, share,
                    connectCallback);
        }
        return result;
    }

    public static WifiInfo getWifiInfo() {
        return WifiConnector.getInstance().getConnectionInfo2();
    }

    public final ScanEntry getNetwork(int networkId) {
        // Null before the first scan or when the id was not in the last scan.
        return networks == null ? null : networks.get(networkId);
    }

    public static boolean removeSavedNetwork(String ssid) {
        UiEventReporter.reportFreeWifiDeleteWifi();
        return WifiConnector.getInstance().removeSavedNetwork(ssid);
    }

    public static void disconnect() {
        UiEventReporter.reportFreeWifiDisconnectWifi();
        WifiConnector.getInstance().disconnect2();
    }

    public static boolean setWifiEnabled(boolean enable) {
        return WifiConnector.getInstance().setWifiEnabled2(enable);
    }

    public static void addWifiStateListener(WifiStateListener listener) {
        WifiConnector.getInstance().setWifiStateListener(listener);
    }

    public static void addWifiEventListener(RssiListener listener) {
        WifiConnector.getInstance().setRssiListener(listener);
    }

    public static boolean isWifiAvailable() {
        return WifiConnector.getInstance().isWifiEnabled2();
    }

    /**
     * Sets each entry's connected flag in place by comparing its name with the given SSID, and
     * returns the same map.
     */
    private static SparseArray<ScanEntry> updateSsidMatch(SparseArray<ScanEntry> networks, String ssid) {
        if (networks != null) {
            int size = networks.size();
            for (int i = 0; i < size; i++) {
                int appId = networks.keyAt(i);
                ScanEntry item = networks.get(appId);
                item.connected = WifiNetworkHelper.isSameNetworkName(item.ssid, ssid);
            }
        }
        return networks;
    }

    /**
     * Every entry whose name matches, under any id, becomes an InputtedNetwork; entries already
     * inputted keep their password. An empty SSID or password changes nothing, and the live map is
     * returned.
     */
    public final SparseArray<ScanEntry> setInputtedPassword(String ssid, String password) {
        if (networks != null && !TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(password)) {
            int size = networks.size();
            for (int i = 0; i < size; i++) {
                int appId = networks.keyAt(i);
                ScanEntry item = networks.get(appId);
                if (!item.passwordStatus.isInputted()
                        && WifiNetworkHelper.isSameNetworkName(item.ssid, ssid)) {
                    networks.put(appId, new InputtedNetwork(item, password));
                }
            }
        }
        return networks;
    }

    public final List<ScanEntry> getCurrentNetworks() {
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo();
        State state = State.UNKNOWN;
        // When the active network is not Wi-Fi the state stays UNKNOWN, so getNetworksFor leaves
        // connected flags unchanged.
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            state = info.getState();
        }
        return getNetworksFor(state);
    }

    public final boolean hasFreeNetworks() {
        return hasFreeWifi(getCurrentNetworks());
    }

    @SuppressWarnings("deprecation")
    private List<ScanEntry> getNetworksFor(State state) {
        String connectedSsid = "";
        WifiInfo info = WifiConnector.getInstance().getConnectionInfo2();
        if (info != null) {
            connectedSsid = info.getSSID();
        }
        if (state == State.CONNECTED) {
            networks = updateSsidMatch(networks, connectedSsid);
        } else if (state == State.DISCONNECTED) {
            networks = updateSsidMatch(networks, null);
        }
        SparseArray<ScanEntry> items = networks;
        Map<String, ScanEntry> ssidsScanItems = new HashMap<String, ScanEntry>();
        List<ScanEntry> mergedItems = new LinkedList<ScanEntry>();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                ScanEntry item = items.valueAt(i);
                ScanEntry oldItem = ssidsScanItems.get(item.ssid);
                if (oldItem == null || oldItem.level < item.level) {
                    if (!TextUtils.isEmpty(item.ssid)) {
                        ssidsScanItems.put(item.ssid, item);
                    }
                }
            }
            mergedItems.addAll(ssidsScanItems.values());
        }

        Collections.sort(mergedItems, wifiComparator);
        return mergedItems;
    }
}
