package com.opera.max.ui.v5;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.R;
import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.DisplayUtil;
import com.opera.max.core.util.FrameScheduler;
import com.opera.max.core.util.NetworkUtils;
import com.opera.max.core.util.StringUtils;
import com.opera.max.core.util.ToastUtil;
import com.opera.max.core.util.UsageTracker;
import com.opera.max.ui.app.CurrentActivity;
import com.opera.max.ui.drarino.ItemSelectListener;
import com.opera.max.ui.drarino.ListDialogs;
import com.opera.max.ui.v2.ContentFragment;
import com.opera.max.ui.widget.RefreshListener;
import com.opera.max.wifi.ConnectListener;
import com.opera.max.wifi.ConnectResult;
import com.opera.max.wifi.FreeWifiManager;
import com.opera.max.wifi.WifiFeature;
import com.opera.max.wifi.WifiListListener;
import com.opera.max.wifi.WifiNetwork;
import com.opera.max.wifi.WifiSignalListener;
import com.opera.max.wifi.WifiState;
import com.opera.max.wifi.WifiStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that lists Wi-Fi networks and runs scan, query and connect steps through FreeWifiManager.
 * The steps of one run are tracked as bits in flags, and the manager's listener callbacks advance
 * them.
 */
public class FreeWifiMainFragment extends ContentFragment implements RefreshListener, MenuCallback {
    private final String tag = "FreeWifi";
    // Set when the last scan was started by the periodic refresh
    boolean refreshing;

    @InjectView(disabled = false, value = R.id.freewifi_list)
    FreeWifiList mWifiListView;

    @InjectView(R.id.freewifi_waves)
    FreeWifiWaveButton mWifiWaveButton;

    @InjectView(R.id.free_wifi_connect_status)
    TextView mWifiConnectStatusView;

    SegmentState selected;

    private List<WifiNetwork> networks;

    /**
     * Bits of flags: 1 = scan still to start, 16 = query still to run, 256 = auto-connect once
     * networks arrive, 4096 = pull-to-refresh in progress. Zero means no run is active, and only
     * then does updateStatusText touch the header.
     */
    private final int stateOne;
    private final int stateTwo;
    private final int stateThree;
    private final int stateFour;
    private final int stateZero;
    private final int stateOneAlt;
    private final int flagPending;
    private final int flagConnecting;
    private final int flagListShown;
    private final long retryIntervalMs;

    private boolean queried;

    private int flags;

    public FreeWifiMainFragment() {
        this.stateOne = 1;
        this.stateTwo = 2;
        this.stateThree = 3;
        this.stateFour = 4;
        this.stateZero = 0;
        this.stateOneAlt = 1;
        this.flagPending = 16;
        this.flagConnecting = 256;
        this.flagListShown = 4096;
        this.retryIntervalMs = 10000;
        this.queried = false;
        this.flags = stateZero;
    }

    final boolean hasFlagPending() {
        return (this.flags & this.flagPending) == this.flagPending;
    }

    final boolean hasFlagConnecting() {
        return (this.flags & this.flagConnecting) == this.flagConnecting;
    }

    private boolean hasFlagListShown() {
        return (this.flags & this.flagListShown) == this.flagListShown;
    }

    private void clearFlagConnecting() {
        this.flags &= ~this.flagConnecting;
    }

    /**
     * Reposts itself every retryIntervalMs (10 s) whether or not it scanned. It is first run at
     * the end of createContent and stopped only by releaseContent. Its scans pass true, so an
     * empty result shows no toast.
     */
    final Runnable refreshTask = new Runnable() {
        public final void run() {
            if (FreeWifiManager.get().state().isActive()) {
                startScan(true);
            }
            FrameScheduler.postDelayed(FreeWifiMainFragment.this.refreshTask, retryIntervalMs);
        }
    };

    private final WifiListListener queryListener = new WifiListListener() {
        public final void onWifiList(List<WifiNetwork> networks) {
            // The empty-list toast is only for scans not started by the periodic refresh.
            if (!refreshing && networks.isEmpty()) {
                Context appxt = ApplicationEnvironment.getAppContext();
                ToastUtil.show(appxt, appxt.getResources().getString(R.string.free_wifi_noticemsg_empty_list), 0);
            }
            setNetworks(networks);
            // After a scan in a run, this chains into the query step. Otherwise it just refreshes
            // the header.
            if (hasFlagPending()) {
                queryWifi(hasFlagConnecting());
            } else {
                updateStatusText();
            }
        }
    };

    /**
     * Receives the result of FreeWifiManager.refresh, so this is where a query step started by
     * queryWifi ends.
     */
    private final WifiListListener updateListener = new WifiListListener() {
        public final void onWifiList(List<WifiNetwork> networks) {
            setNetworks(networks);
            handleNetworks(networks);
        }
    };

    final ConnectListener connectListener = new ConnectListener() {
        public final void onConnectResult(String ssid, ConnectResult result) {
            Context appxt = ApplicationEnvironment.getAppContext();
            int i;
            if (result.success()) {
                i = R.string.free_wifi_noticemsg_connect_successful;
            } else {
                i = R.string.free_wifi_noticemsg_connect_failed;
            }
            ToastUtil.show(appxt, appxt.getResources().getString(i, new Object[]{ssid}), 1);
        }
    };

    @Override
    protected final View createContent(LayoutInflater inflator, ViewGroup container, Bundle savedInstance) {
        View fragment = inflator.inflate(R.layout.free_wifi_main, container, false);
        // mWifiWaveButton and mWifiConnectStatusView are injected here but reassigned below from
        // the list header. After that, all updates go to the header's views.
        ButterKnife.inject(this, fragment);

        mWifiListView.setListItemOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = new SegmentState((WifiNetwork) v.getTag(), ((WifiNetwork) v.getTag()).access.isSecure());
                onNetworkClick(selected);
            }
        });
        mWifiListView.setMenuItemOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = new SegmentState((WifiNetwork) v.getTag(), ((WifiNetwork) v.getTag()).access.isSecure());

                ImageMenuPopup menuPopup = new ImageMenuPopup(getActivity().getApplicationContext(), MenuStyle.TextMenu);
                menuPopup.setCallback(FreeWifiMainFragment.this);

                // Item ids 1 to 4 must match the cases in onMenuItemSelected. A connected network
                // offers only disconnect. Password entry and forget are hidden while the network
                // is busy.
                if (selected.network.connected) {
                    menuPopup.addEntry(new MenuEntry(2, getResources().getString(R.string.free_wifi_action_disconnect), null));
                } else {
                    menuPopup.addEntry(new MenuEntry(1, getResources().getString(R.string.free_wifi_action_connect), null));

                    if (!selected.network.status.isBusy()) {
                        menuPopup.addEntry(new MenuEntry(3, getResources().getString(R.string.free_wifi_action_input_password), null));
                    }
                }
                if ((selected.network.access.isSaved() || selected.network.access.isProtected()) && !selected.network.status.isBusy()) {
                    menuPopup.addEntry(new MenuEntry(4, getResources().getString(R.string.free_wifi_action_forget), null));
                }
                menuPopup.anchorTo(v);
                menuPopup.show();
            }
        });

        mWifiListView.setOnRefreshListener(this);

        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.free_wifi_main_header, null);
        mWifiWaveButton = (FreeWifiWaveButton) headerView.findViewById(R.id.freewifi_waves);
        mWifiWaveButton.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With system Wi-Fi on, the button acts on the current connection. Otherwise it
                // starts the scan, query and auto-connect run.
                if (NetworkUtils.isSystemWifiEnabled()) {
                    showConnectMenu();
                } else if (FreeWifiManager.get().state().isActive()) {
                    UsageTracker.recordFreeWifiUse();
                    beginAutoFlow();
                }
            }
        });
        mWifiListView.setWifiHeader(headerView);
        mWifiConnectStatusView = (TextView) headerView.findViewById(R.id.free_wifi_connect_status);

        // The manager holds these listeners. releaseContent clears each one so callbacks stop
        // reaching views after the content is released.
        FreeWifiManager.get().setSignalListener(new WifiSignalListener() {
            @Override
            public void onSignalChanged(int rssi) {
                mWifiWaveButton.showSignal(WifiFeature.signalLevel(rssi));
            }
        });
        FreeWifiManager.get().setNetworkListener(new WifiListListener() {
            @Override
            public void onWifiList(List<WifiNetwork> networks) {
                setNetworks(networks);
                applyWifiState(FreeWifiManager.get().state());
            }
        });
        FreeWifiManager.get().setQueryListener(queryListener);
        FreeWifiManager.get().setUpdateListener(updateListener);
        FreeWifiManager.get().setStateListener(new WifiStateListener() {
            @Override
            public void onStateChanged(WifiState state) {
                // The list switches to its connecting look before the shared state handling runs.
                if (state == WifiState.CONNECTING) {
                    // initiating connect
                    mWifiListView.showConnecting();
                }
                applyWifiState(state);
            }
        });
        if (NetworkUtils.isSystemWifiEnabled()) {
            // Passes false, so this scan counts as user-started and an empty result shows a toast.
            startScan(stateZero == stateOneAlt);
        } else if (FreeWifiManager.get().state().isActive()) {
            beginAutoFlow();
        }
        refreshTask.run();
        return fragment;
    }

    /**
     * Clears the scan bit so runFlow does not start a second scan in the same run.
     */
    private void startScan(boolean pending) {
        refreshing = pending;
        flags &= ~stateOne;
        FreeWifiManager.get().scan(pending);
    }

    private void queryWifi(boolean connecting) {
        // The query bit is cleared first, so a later list callback does not query again.
        flags &= ~flagPending;

        boolean wifiAvailable = NetworkUtils.isWifiAvailable();
        boolean active = true;
        if (wifiAvailable) {
            active = FreeWifiManager.get().refresh(connecting);
        }
        // When Wi-Fi is unavailable or refresh returns false, no update callback will come. The
        // cached list is handled here instead, so the run still ends.
        if (!wifiAvailable || !active) {
            List<WifiNetwork> netlist = FreeWifiManager.get().getNetworks();
            // In auto-connect mode the outcome is reported by handleNetworks or by
            // connectListener, so no toast is shown here.
            if (!connecting) {
                boolean hasNetworks = FreeWifiManager.hasNetworks(netlist);
                String message;
                if (!wifiAvailable) {
                    message = getResources().getString(R.string.free_wifi_noticemsg_wlan_disabled);
                } else if (!hasNetworks) {
                    message = getResources().getString(R.string.free_wifi_noticemsg_no_networks);
                } else {
                    message = getResources().getString(R.string.free_wifi_noticemsg_has_networks);
                }
                ToastUtil.show(ApplicationEnvironment.getAppContext(), message, 0);
            }
            handleNetworks(netlist);
        }
    }

    /**
     * Final step of a run. Auto-connect tries only the first network that is saved, or else
     * remembered, secure or busy, and stops there. With system Wi-Fi on, no connect is attempted,
     * but the connecting bit is still cleared.
     */
    private void handleNetworks(List<WifiNetwork> networks) {
        boolean connecting = false;
        if (hasFlagConnecting()) {
            if (FreeWifiManager.hasNetworks(networks)) {
                clearFlagConnecting();

                // Connecting
                if (!NetworkUtils.isSystemWifiEnabled()) { // auto connect
                    for (WifiNetwork network : networks) {
                        if (network.access.isSaved()) {
                            FreeWifiManager.get().connect(network.key(), connectListener);
                            connecting = true;
                            break;
                        } else if (network.access.isRemembered() || network.access.isSecure() || network.status.isBusy()) {
                            FreeWifiManager.get().connect(network.key(), false, false, connectListener);
                            connecting = true;
                            break;
                        }
                    }
                }
            } else {
                clearFlagConnecting();
                Context appxt = ApplicationEnvironment.getAppContext();
                boolean enabled = NetworkUtils.isWifiAvailable();
                String message;
                if (!enabled) {
                    message = getResources().getString(R.string.free_wifi_noticemsg_wlan_disabled);
                } else {
                    message = appxt.getResources().getString(R.string.free_wifi_noticemsg_no_networks);
                }
                ToastUtil.show(appxt, message, 1);
            }
        } else if (hasFlagListShown()) {
            finishQuery();
        }
        // When a connect was started, the state listener drives the header, so the status text is
        // not redrawn here.
        if (!connecting) {
            updateStatusText();
        }
    }

    /**
     * Resetting queried lets the next pull-to-refresh start a new run.
     */
    final void finishQuery() {
        flags &= ~flagListShown;
        mWifiListView.stopLoading();
        queried = false;
        updateStatusText();
    }

    final void showConnectMenu() {
        String ssid = FreeWifiManager.get().getSsid();

        List<String> operations = new ArrayList<>();
        Resources rs = getResources();
        final String disconnect = rs.getString(R.string.free_wifi_action_disconnect);
        final String forget = rs.getString(R.string.free_wifi_action_forget);

        operations.add(disconnect);
        WifiNetwork network = findConnectingNetwork();
        if (network != null) {
            if (!network.status.isBusy()) {
                if (network.access.isSaved() || network.access.isProtected()) {
                    operations.add(forget);
                }
            }
        }
        ListDialogs dialog = ListDialogs.create(ssid, operations, -1, new ItemSelectListener() {
            @Override
            public void onItemSelected(String option) {
                if (option.equals(disconnect)) {
                    FreeWifiManager.get().disconnect();
                } else if (option.equals(forget)) {
                    FreeWifiManager.get().forget(ssid);
                }
            }
        });
        DisplayUtil.showDialog(getFragmentManager(), dialog);
    }

    /**
     * Returns the first connected network in the last list, or null if there is no list or none is
     * connected.
     */
    private WifiNetwork findConnectingNetwork() {
        if (networks != null) {
            for (WifiNetwork network : networks) {
                if (network.connected) {
                    return network;
                }
            }
        }
        return null;
    }

    final void beginAutoFlow() {
        // 256 + 16 + 1 = 273: scan, then query, then auto-connect.
        flags = flagConnecting + flagPending + stateOne;
        runFlow();
    }

    private void runFlow() {
        // Steps are taken in order: scan first, then the query once the scan bit is clear.
        if ((flags & stateOne) == stateOneAlt) {
            startScan(stateZero == stateOneAlt);
        } else if (hasFlagPending()) {
            queryWifi(hasFlagConnecting());
        } else {
            hasFlagConnecting();
        }
    }

    private void setNetworks(List<WifiNetwork> networks2) {
        networks = networks2;
        mWifiListView.setItems(networks);
    }

    @Override
    protected final void releaseContent() {
        // Undoes everything createContent registered, including the self-reposting refreshTask.
        mWifiWaveButton.stopAnimation();
        FreeWifiManager.get().setSignalListener(null);
        FreeWifiManager.get().setNetworkListener(null);
        FreeWifiManager.get().setQueryListener(null);
        FreeWifiManager.get().setUpdateListener(null);
        FreeWifiManager.get().setStateListener(null);
        FrameScheduler.cancel(refreshTask);
        ButterKnife.reset(this);
    }

    final void updateStatusText() {
        // Any set bit means a run is in progress, and its state callbacks own the header until
        // flags return to zero.
        boolean loading = flags != stateZero;

        if (!loading) {
            NetworkInfo activeNetwork = NetworkUtils.getActiveNetworkInfo();
            State netState = State.UNKNOWN;
            // Only a Wi-Fi active network counts. Mobile data leaves the state UNKNOWN.
            if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                netState = activeNetwork.getState();
            }
            if (netState == State.CONNECTED) {
                mWifiWaveButton.setState(WaveState.CONNECTED);
                mWifiWaveButton.showSignal(2);
                mWifiConnectStatusView.setSelected(true);
            } else {
                mWifiWaveButton.stopIfState(WaveState.CONNECTED);
                mWifiWaveButton.showShortcut();
            }
            WifiInfo info = FreeWifiManager.get().getWifiInfo();
            String ssid = info != null ? info.getSSID() : "";
            mWifiConnectStatusView.setText(WifiFeature.statusText(netState, ssid));
        }
    }

    /**
     * Order matters: a connected network opens the disconnect/forget menu. While another connect
     * is in progress, only a toast is shown. Saved networks connect with their stored credentials.
     * Others ask for a password unless they can connect directly.
     */
    private void onNetworkClick(SegmentState state) {
        WifiNetwork network = state.network;
        if (network.connected) {
            showConnectMenu();
        } else if (FreeWifiManager.get().state() == WifiState.CONNECTING) {
            Context appxt = ApplicationEnvironment.getAppContext();
            ToastUtil.show(appxt, appxt.getResources().getString(R.string.free_wifi_status_connecting, FreeWifiManager.get().getConnectingSsid()), 0);
        } else if (network.access.isSaved()) {
            FreeWifiManager.get().connect(network.key(), connectListener);
        } else {
            if (!network.canConnectDirectly()) {
                showPasswordDialog(state);
            } else {
                FreeWifiManager.get().connect(network.key(), false, selected.remember, connectListener);
            }
        }
    }


    private void showPasswordDialog(SegmentState state) {
        final WifiNetwork item = state.network;
        FreeWifiInputDialog dialog = FreeWifiInputDialog.newInstance(item.ssid, "", getResources().getString(R.string.free_wifi_password_input_title),
                getResources().getString(R.string.free_wifi_password_input_help), new PasswordConfirmListener() {
            public void onPasswordConfirmed(boolean remember, String password) {
                // The password is saved before connecting. The connect call still gets the
                // dialog's remember choice.
                FreeWifiManager.get().savePassword(item.ssid, password);
                selected.remember = true;
                FreeWifiManager.get().connect(item.key(), true, remember, connectListener);
            }
        });
        DisplayUtil.showDialog(CurrentActivity.get().getFragmentManager(), dialog);
    }

    @Override
    public final void onMenuItemSelected(MenuEntry item) {
        switch (item.id) {
            case 1:
                onNetworkClick(selected);
                break;
            case 2:
                FreeWifiManager.get().disconnect();
                break;
            case 3:
                showPasswordDialog(selected);
                break;
            case 4:
                FreeWifiManager.get().forget(selected.network.ssid);
                break;
            default:

                break;
        }
    }

    @Override
    public final void onRefresh() {
        // Only one pull-to-refresh run may be active, and only while the manager is active. 4096 +
        // 16 + 1 = 4113: scan, then query, then end with finishQuery.
        if (!queried && FreeWifiManager.get().state().isActive()) {
            queried = true;

            mWifiConnectStatusView.setText(getResources().getString(R.string.free_wifi_status_scanning));

            flags = flagListShown + flagPending + stateOne;
            runFlow();
        } else {
            // A refresh that starts no run still has its loading indicator closed, 200 ms later.
            if (!hasFlagListShown()) {
                FrameScheduler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishQuery();
                    }
                }, 200);
            }
        }
    }

    private void applyWifiState(WifiState state) {
        boolean active = false;

        // Start states animate and set their own text. FINISHED_* states stop the animation only
        // if it still shows that step, so a newer step is not cut off.
        if (state == WifiState.SCANNING) {
            mWifiWaveButton.setState(WaveState.SCANNING);
            mWifiConnectStatusView.setText(R.string.free_wifi_status_scanning);
            active = true;
        } else if (state == WifiState.FINISHED_SCAN) {
            mWifiWaveButton.stopIfState(WaveState.SCANNING);
        } else if (state == WifiState.QUERYING) {
            mWifiWaveButton.setState(WaveState.QUERYING);
            mWifiConnectStatusView.setText(R.string.free_wifi_status_querying);
            active = true;
        } else if (state == WifiState.FINISHED_QUERY) {
            mWifiWaveButton.stopIfState(WaveState.QUERYING);
        } else if (state == WifiState.CONNECTING) {
            String ssid = StringUtils.ssidDisplay(FreeWifiManager.get().getConnectingSsid());

            mWifiWaveButton.showSignal(0);
            mWifiWaveButton.setState(WaveState.CONNECTING);
            mWifiConnectStatusView.setText(getResources().getString(R.string.free_wifi_status_connecting, ssid));
            active = true;
        } else if (state == WifiState.FINISHED_CONNECT) {
            mWifiWaveButton.stopIfState(WaveState.CONNECTING);
        } else {
            mWifiWaveButton.stopAnimation();
        }
        // For non-active states the selected look is cleared, and the header falls back to the
        // connection status.
        if (!active) {
            mWifiConnectStatusView.setSelected(false);
        }
        if (!active) {
            updateStatusText();
        }
    }
}
