/*
 * Shows nearby Wi-Fi networks, a wave button and a status line, and drives a scan, query and
 * optional auto-connect flow through the WifiController singleton. createContent registers
 * listeners on the controller: scan results reach queryListener, query results reach
 * updateListener, and step changes reach applyWifiState. The int flags holds the steps still to
 * run. beginAutoFlow and onRefresh seed it, runFlow starts the first step, and each step clears
 * its own bit and calls on to the next, ending in handleNetworks. updateStatusText writes the
 * status only once flags is back to zero, and a Runnable rescans every 10 seconds until
 * releaseContent detaches everything.
 */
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
import com.opera.max.BoostApplication;
import com.opera.max.core.util.DisplayUtil;
import com.opera.max.core.util.FrameScheduler;
import com.opera.max.core.util.NetworkUtils;
import com.opera.max.core.util.StringUtils;
import com.opera.max.core.util.ToastUtils;
import com.opera.max.core.util.UsageTracker;
import com.opera.max.ui.app.CurrentActivity;
import com.opera.max.ui.drarino.SelectionListener;
import com.opera.max.ui.drarino.RadioListDialog;
import com.opera.max.ui.v2.ContentFragment;
import com.opera.max.ui.widget.RefreshListener;
import com.opera.max.wifi.ConnectCallback;
import com.opera.max.wifi.ConnectError;
import com.opera.max.wifi.RssiListener;
import com.opera.max.wifi.ScanEntry;
import com.opera.max.wifi.WifiController;
import com.opera.max.wifi.WifiListListener2;
import com.opera.max.wifi.WifiNetworkHelper;
import com.opera.max.wifi.WifiStep;
import com.opera.max.wifi.WifiStepListener;

import java.util.ArrayList;
import java.util.List;

public class FreeWifiMainFragment extends ContentFragment implements RefreshListener, MenuItemListener {
    private final String tag = "FreeWifi";
    // Set when the last scan was started by the periodic refresh
    boolean refreshing;

    @InjectView(disabled = false, value = R.id.freewifi_list)
    FreeWifiList mWifiListView;

    @InjectView(R.id.freewifi_waves)
    FreeWifiWaveButton mWifiWaveButton;

    @InjectView(R.id.free_wifi_connect_status)
    TextView mWifiConnectStatusView;

    /**
     * Row the user last tapped or opened a menu on, with remember seeded from whether its password
     * was typed in; onItemSelected and the password dialog act on it.
     */
    SegmentState selected;

    /**
     * Latest network list from any controller callback; findConnectingNetwork searches it, and it
     * stays null until the first callback.
     */
    private List<ScanEntry> networks;

    /**
     * Bit 1 of flags means a scan is still to be started; startScan clears it.
     */
    private final int stateOne;
    private final int stateTwo;
    private final int stateThree;
    private final int stateFour;
    /**
     * The empty flags value; updateStatusText treats any other value as a flow in progress.
     */
    private final int stateZero;
    private final int stateOneAlt;
    /**
     * Bit 16 means a network query is still to run after the scan; queryWifi clears it.
     */
    private final int flagPending;
    /**
     * Bit 256 asks handleNetworks to auto-connect to the first usable network; it is cleared
     * whatever the outcome.
     */
    private final int flagConnecting;
    /**
     * Bit 4096 marks a pull-to-refresh run; handleNetworks ends it through finishQuery.
     */
    private final int flagListShown;
    private final long retryIntervalMs;

    /**
     * True while a run started by onRefresh is in flight, so a second pull does not start another;
     * finishQuery resets it.
     */
    private boolean queried;

    private int flags;

    /**
     * The bit values are distinct powers of two, so sums such as 1 + 16 + 256 combine them without
     * overlap.
     */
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
     * Rescans only when the controller's step is finished, passing true so refreshing is set and
     * queryListener skips its empty-list toast. It reposts itself every 10 s whether or not it
     * scanned, until releaseContent cancels it.
     */
    final Runnable refreshTask = new Runnable() {
        public final void run() {
            if (WifiController.getInstance().getState().isFinished()) {
                startScan(true);
            }
            FrameScheduler.postDelayed(FreeWifiMainFragment.this.refreshTask, retryIntervalMs);
        }
    };

    /**
     * Registered as the controller's scan listener. If the query bit is still set, the flow goes
     * on to queryWifi with the connecting bit; otherwise only the status text is refreshed.
     */
    private final WifiListListener2 queryListener = new WifiListListener2() {
        public final void onListChanged(List<ScanEntry> networks) {
            // The empty-list toast is shown only for scans not started by refreshTask.
            if (!refreshing && networks.isEmpty()) {
                Context appxt = BoostApplication.getAppContext();
                ToastUtils.show(appxt, appxt.getResources().getString(R.string.free_wifi_noticemsg_empty_list), 0);
            }
            setNetworks(networks);
            if (hasFlagPending()) {
                queryWifi(hasFlagConnecting());
            } else {
                updateStatusText();
            }
        }
    };

    /**
     * Registered as the controller's query listener, so query results end in handleNetworks.
     */
    private final WifiListListener2 updateListener = new WifiListListener2() {
        public final void onListChanged(List<ScanEntry> networks) {
            setNetworks(networks);
            handleNetworks(networks);
        }
    };

    /**
     * Reports the outcome of every connect call made in this class with a toast naming the SSID.
     */
    final ConnectCallback connectListener = new ConnectCallback() {
        public final void onConnectResult(String ssid, ConnectError result) {
            Context appxt = BoostApplication.getAppContext();
            int i;
            if (!result.isError()) {
                i = R.string.free_wifi_noticemsg_connect_successful;
            } else {
                i = R.string.free_wifi_noticemsg_connect_failed;
            }
            ToastUtils.show(appxt, appxt.getResources().getString(i, new Object[]{ssid}), 1);
        }
    };

    /**
     * Inflates the layout and binds views, wires the list, menu and header clicks, and registers
     * every controller listener that releaseContent later clears. It then starts an initial scan
     * or auto-connect flow.
     */
    @Override
    protected final View createContent(LayoutInflater inflator, ViewGroup container, Bundle savedInstance) {
        View fragment = inflator.inflate(R.layout.free_wifi_main, container, false);
        ButterKnife.inject(this, fragment);

        mWifiListView.setListItemOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's ScanEntry is carried in the view tag; remember starts true only when
                // the user has already typed a password for it.
                selected = new SegmentState((ScanEntry) v.getTag(), ((ScanEntry) v.getTag()).passwordStatus.isInputted());
                onNetworkClick(selected);
            }
        });
        mWifiListView.setMenuItemOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = new SegmentState((ScanEntry) v.getTag(), ((ScanEntry) v.getTag()).passwordStatus.isInputted());

                // Menu ids map to onItemSelected: 1 connect, 2 disconnect, 3 enter password, 4
                // forget. A connected network gets only disconnect; any other gets connect, plus
                // enter password unless its password was queried.
                MenuPopupWindow menuPopup = new MenuPopupWindow(getActivity().getApplicationContext(), MenuType.TextMenu);
                menuPopup.setListener(FreeWifiMainFragment.this);

                if (selected.network.connected) {
                    menuPopup.addItem(new MenuItem2(2, getResources().getString(R.string.free_wifi_action_disconnect), null));
                } else {
                    menuPopup.addItem(new MenuItem2(1, getResources().getString(R.string.free_wifi_action_connect), null));

                    if (!selected.network.passwordStatus.isQueried()) {
                        menuPopup.addItem(new MenuItem2(3, getResources().getString(R.string.free_wifi_action_input_password), null));
                    }
                }
                // Forget is offered for saved or typed passwords but never for queried ones.
                if ((selected.network.passwordStatus.isSaved() || selected.network.passwordStatus.isInputted()) && !selected.network.passwordStatus.isQueried()) {
                    menuPopup.addItem(new MenuItem2(4, getResources().getString(R.string.free_wifi_action_forget), null));
                }
                menuPopup.setAnchor(v);
                menuPopup.showAtAnchor();
            }
        });

        mWifiListView.setOnRefreshListener(this);

        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.free_wifi_main_header, null);
        // The header is inflated separately, so the wave button and status view are looked up
        // again in it and replace whatever the injector bound.
        mWifiWaveButton = (FreeWifiWaveButton) headerView.findViewById(R.id.freewifi_waves);
        mWifiWaveButton.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With system Wi-Fi on, the button only offers disconnect or forget. Otherwise,
                // once the controller is idle, it starts the full scan, query and auto-connect
                // flow.
                if (NetworkUtils.isSystemWifiEnabled()) {
                    showConnectMenu();
                } else if (WifiController.getInstance().getState().isFinished()) {
                    UsageTracker.recordFreeWifiUse();
                    beginAutoFlow();
                }
            }
        });
        mWifiListView.setWifiHeader(headerView);
        mWifiConnectStatusView = (TextView) headerView.findViewById(R.id.free_wifi_connect_status);

        WifiController.getInstance().addWifiEventListener(new RssiListener() {
            @Override
            public void onRssiChanged(int rssi) {
                mWifiWaveButton.showSignal(WifiNetworkHelper.getSignalLevel(rssi));
            }
        });
        // Connection changes refresh the list and reapply the controller's current step to the
        // header.
        WifiController.getInstance().setConnectionListener(new WifiListListener2() {
            @Override
            public void onListChanged(List<ScanEntry> networks) {
                setNetworks(networks);
                applyWifiState(WifiController.getInstance().getState());
            }
        });
        WifiController.getInstance().setScanListener(queryListener);
        WifiController.getInstance().setQueryListener(updateListener);
        WifiController.getInstance().setStateListener(new WifiStepListener() {
            @Override
            public void onStateChanged(WifiStep state) {
                if (state == WifiStep.CONNECTING) {
                    // initiating connect
                    mWifiListView.showConnecting();
                }
                applyWifiState(state);
            }
        });
        // stateZero == stateOneAlt is 0 == 1, which is false, so this scan runs with pending false
        // and leaves flags at 0. updateStatusText can then write the status when the scan ends.
        if (NetworkUtils.isSystemWifiEnabled()) {
            startScan(stateZero == stateOneAlt);
        } else if (WifiController.getInstance().getState().isFinished()) {
            beginAutoFlow();
        }
        // Runs the refresh check once now and schedules the next one 10 s later.
        refreshTask.run();
        return fragment;
    }

    /**
     * Records whether this scan came from refreshTask and clears the scan bit before asking the
     * controller, so runFlow will not start the scan twice.
     */
    private void startScan(boolean pending) {
        refreshing = pending;
        flags &= ~stateOne;
        WifiController.getInstance().startScan(pending);
    }

    /**
     * Clears the query bit first. When Wi-Fi is available and queryNetworks returns true, the
     * result arrives later through updateListener. Otherwise the controller's current list is
     * handled here at once, with a toast outside auto-connect saying whether WLAN is off or free
     * networks exist.
     */
    private void queryWifi(boolean connecting) {
        flags &= ~flagPending;

        boolean wifiAvailable = NetworkUtils.isWifiAvailable();
        boolean active = true;
        if (wifiAvailable) {
            active = WifiController.getInstance().queryNetworks(connecting);
        }
        if (!wifiAvailable || !active) {
            List<ScanEntry> netlist = WifiController.getInstance().getCurrentNetworks();
            if (!connecting) {
                boolean hasNetworks = WifiController.hasFreeWifi(netlist);
                String message;
                if (!wifiAvailable) {
                    message = getResources().getString(R.string.free_wifi_noticemsg_wlan_disabled);
                } else if (!hasNetworks) {
                    message = getResources().getString(R.string.free_wifi_noticemsg_no_networks);
                } else {
                    message = getResources().getString(R.string.free_wifi_noticemsg_has_networks);
                }
                ToastUtils.show(BoostApplication.getAppContext(), message, 0);
            }
            handleNetworks(netlist);
        }
    }

    /**
     * Last step of a flow. With the connecting bit set, it clears that bit; if a free network
     * exists and system Wi-Fi is off, it connects to the first entry whose password is saved,
     * guessed, typed or queried; if no free network exists, it toasts why. A refresh run ends in
     * finishQuery instead. The status text is rewritten only when no connect was started.
     */
    private void handleNetworks(List<ScanEntry> networks) {
        boolean connecting = false;
        if (hasFlagConnecting()) {
            if (WifiController.hasFreeWifi(networks)) {
                clearFlagConnecting();

                // Connecting
                if (!NetworkUtils.isSystemWifiEnabled()) { // auto connect
                    // Entries are tried in list order and the loop stops at the first usable one;
                    // entries with no known password are skipped.
                    for (ScanEntry network : networks) {
                        if (network.passwordStatus.isSaved()) {
                            WifiController.getInstance().connect(network.getNetworkId(), connectListener);
                            connecting = true;
                            break;
                        } else if (network.passwordStatus.isGuessed() || network.passwordStatus.isInputted() || network.passwordStatus.isQueried()) {
                            WifiController.getInstance().connectWithCredentials(network.getNetworkId(), false, false, connectListener);
                            connecting = true;
                            break;
                        }
                    }
                }
            } else {
                clearFlagConnecting();
                Context appxt = BoostApplication.getAppContext();
                boolean enabled = NetworkUtils.isWifiAvailable();
                String message;
                if (!enabled) {
                    message = getResources().getString(R.string.free_wifi_noticemsg_wlan_disabled);
                } else {
                    message = appxt.getResources().getString(R.string.free_wifi_noticemsg_no_networks);
                }
                ToastUtils.show(appxt, message, 1);
            }
        } else if (hasFlagListShown()) {
            finishQuery();
        }
        if (!connecting) {
            updateStatusText();
        }
    }

    /**
     * Ends a pull-to-refresh run: drops the list bit, stops the list's loading display and
     * re-allows onRefresh. For example, flags 4113 has lost bits 1 and 16 by this point, so
     * clearing 4096 leaves 0 and updateStatusText writes the real status.
     */
    final void finishQuery() {
        flags &= ~flagListShown;
        mWifiListView.stopLoading();
        queried = false;
        updateStatusText();
    }

    /**
     * Dialog titled with the current SSID. Disconnect is always listed; forget is listed only when
     * the connected entry's password is saved or typed and not queried. Choices are matched by
     * their label text.
     */
    final void showConnectMenu() {
        String ssid = WifiController.getCurrentSsid();

        List<String> operations = new ArrayList<>();
        Resources rs = getResources();
        final String disconnect = rs.getString(R.string.free_wifi_action_disconnect);
        final String forget = rs.getString(R.string.free_wifi_action_forget);

        operations.add(disconnect);
        ScanEntry network = findConnectingNetwork();
        if (network != null) {
            if (!network.passwordStatus.isQueried()) {
                if (network.passwordStatus.isSaved() || network.passwordStatus.isInputted()) {
                    operations.add(forget);
                }
            }
        }
        RadioListDialog dialog = RadioListDialog.newInstance(ssid, operations, -1, new SelectionListener() {
            @Override
            public void onItemSelected(String option) {
                if (option.equals(disconnect)) {
                    WifiController.getInstance().disconnect();
                } else if (option.equals(forget)) {
                    // Forgets by the SSID read when the dialog opened, not by a list entry.
                    WifiController.getInstance().removeSavedNetwork(ssid);
                }
            }
        });
        DisplayUtil.showDialog(getFragmentManager(), dialog);
    }

    /**
     * Returns the first entry marked connected in the latest list, or null when there is none or
     * no list yet.
     */
    private ScanEntry findConnectingNetwork() {
        if (networks != null) {
            for (ScanEntry network : networks) {
                if (network.connected) {
                    return network;
                }
            }
        }
        return null;
    }

    /**
     * Seeds flags with the scan, query and connect bits (1 + 16 + 256 = 273), replacing any other
     * bits, and starts the first step.
     */
    final void beginAutoFlow() {
        flags = flagConnecting + flagPending + stateOne;
        runFlow();
    }

    /**
     * Starts whichever step comes first among the bits still set: the scan if bit 1 is set, else
     * the query if bit 16 is set. The scan runs with pending false, so queryListener's empty-list
     * toast can show.
     */
    private void runFlow() {
        if ((flags & stateOne) == stateOneAlt) {
            startScan(stateZero == stateOneAlt);
        } else if (hasFlagPending()) {
            queryWifi(hasFlagConnecting());
        } else {
            hasFlagConnecting();
        }
    }

    /**
     * Keeps the list for findConnectingNetwork and pushes it to the list view.
     */
    private void setNetworks(List<ScanEntry> networks2) {
        networks = networks2;
        mWifiListView.onWifiListUpdated(networks);
    }

    /**
     * Undoes createContent. It nulls every controller listener, stops the animation, cancels
     * refreshTask so it stops rescanning every 10 s, and clears the bound views last.
     */
    @Override
    protected final void releaseContent() {
        mWifiWaveButton.stopAnimation();
        WifiController.getInstance().addWifiEventListener(null);
        WifiController.getInstance().setConnectionListener(null);
        WifiController.getInstance().setScanListener(null);
        WifiController.getInstance().setQueryListener(null);
        WifiController.getInstance().setStateListener(null);
        FrameScheduler.cancel(refreshTask);
        ButterKnife.reset(this);
    }

    /**
     * Writes the idle status only when flags is 0; during a flow, the step texts set by
     * applyWifiState and onRefresh stay. An active Wi-Fi network supplies the state, and any other
     * leaves it UNKNOWN. When connected, the wave shows signal level 2 and the status view is
     * selected; otherwise a shortcut is shown. A missing WifiInfo gives an empty SSID for the
     * label.
     */
    final void updateStatusText() {
        boolean loading = flags != stateZero;

        if (!loading) {
            NetworkInfo activeNetwork = NetworkUtils.getActiveNetworkInfo();
            State netState = State.UNKNOWN;
            if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                netState = activeNetwork.getState();
            }
            if (netState == State.CONNECTED) {
                mWifiWaveButton.setState(WaveAnimationType.CONNECTED);
                mWifiWaveButton.showSignal(2);
                mWifiConnectStatusView.setSelected(true);
            } else {
                mWifiWaveButton.stopIfState(WaveAnimationType.CONNECTED);
                mWifiWaveButton.showShortcut();
            }
            WifiInfo info = WifiController.getInstance().getWifiInfo();
            String ssid = info != null ? info.getSSID() : "";
            mWifiConnectStatusView.setText(WifiNetworkHelper.getStateLabel(netState, ssid));
        }
    }

    /**
     * A connected row opens the connect menu. While the controller is connecting, a tap only
     * toasts the target SSID. A saved password connects directly; otherwise the password dialog
     * opens unless the entry is already ready to connect with its credentials.
     */
    private void onNetworkClick(SegmentState state) {
        ScanEntry network = state.network;
        if (network.connected) {
            showConnectMenu();
        } else if (WifiController.getInstance().getState() == WifiStep.CONNECTING) {
            Context appxt = BoostApplication.getAppContext();
            ToastUtils.show(appxt, appxt.getResources().getString(R.string.free_wifi_status_connecting, WifiController.getInstance().getTargetSsid()), 0);
        } else if (network.passwordStatus.isSaved()) {
            WifiController.getInstance().connect(network.getNetworkId(), connectListener);
        } else {
            if (!network.isReadyToConnect()) {
                showPasswordDialog(state);
            } else {
                WifiController.getInstance().connectWithCredentials(network.getNetworkId(), false, selected.remember, connectListener);
            }
        }
    }


    /**
     * On confirm, the typed password is stored for the SSID, the shared selection is marked
     * remember, and a connect runs with the dialog's own remember choice.
     */
    private void showPasswordDialog(SegmentState state) {
        final ScanEntry item = state.network;
        FreeWifiInputDialog dialog = FreeWifiInputDialog.newInstance(item.ssid, "", getResources().getString(R.string.free_wifi_password_input_title),
                getResources().getString(R.string.free_wifi_password_input_help), new PasswordConfirmListener() {
            public void onPasswordConfirmed(boolean remember, String password) {
                WifiController.getInstance().setInputtedPassword(item.ssid, password);
                selected.remember = true;
                WifiController.getInstance().connectWithCredentials(item.getNetworkId(), true, remember, connectListener);
            }
        });
        DisplayUtil.showDialog(CurrentActivity.get().getFragmentManager(), dialog);
    }

    /**
     * Menu ids come from the popup built in createContent; any other id is ignored.
     */
    @Override
    public final void onItemSelected(MenuItem2 item) {
        switch (item.id) {
            case 1:
                onNetworkClick(selected);
                break;
            case 2:
                WifiController.getInstance().disconnect();
                break;
            case 3:
                showPasswordDialog(selected);
                break;
            case 4:
                WifiController.getInstance().removeSavedNetwork(selected.network.ssid);
                break;
            default:

                break;
        }
    }

    /**
     * Starts a scan-and-query run (flags 4096 + 16 + 1 = 4113) only when none is in flight and the
     * controller is idle. Otherwise, unless a refresh run is still active, finishQuery is posted
     * 200 ms later so the list's loading display still stops.
     */
    @Override
    public final void onRefresh() {
        if (!queried && WifiController.getInstance().getState().isFinished()) {
            queried = true;

            mWifiConnectStatusView.setText(getResources().getString(R.string.free_wifi_status_scanning));

            flags = flagListShown + flagPending + stateOne;
            runFlow();
        } else {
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

    /**
     * Mirrors the controller step on the header. Scanning, querying and connecting start their
     * animation and text; each finished step stops only its own animation, and any other step
     * stops all animation. Only non-active steps clear the status selection and fall back to
     * updateStatusText, which itself waits until flags is 0.
     */
    private void applyWifiState(WifiStep state) {
        boolean active = false;

        if (state == WifiStep.SCANNING) {
            mWifiWaveButton.setState(WaveAnimationType.SCANNING);
            mWifiConnectStatusView.setText(R.string.free_wifi_status_scanning);
            active = true;
        } else if (state == WifiStep.FINISHED_SCAN) {
            mWifiWaveButton.stopIfState(WaveAnimationType.SCANNING);
        } else if (state == WifiStep.QUERYING) {
            mWifiWaveButton.setState(WaveAnimationType.QUERYING);
            mWifiConnectStatusView.setText(R.string.free_wifi_status_querying);
            active = true;
        } else if (state == WifiStep.FINISHED_QUERY) {
            mWifiWaveButton.stopIfState(WaveAnimationType.QUERYING);
        } else if (state == WifiStep.CONNECTING) {
            String ssid = StringUtils.ssidDisplay(WifiController.getInstance().getTargetSsid());

            mWifiWaveButton.showSignal(0);
            mWifiWaveButton.setState(WaveAnimationType.CONNECTING);
            mWifiConnectStatusView.setText(getResources().getString(R.string.free_wifi_status_connecting, ssid));
            active = true;
        } else if (state == WifiStep.FINISHED_CONNECT) {
            mWifiWaveButton.stopIfState(WaveAnimationType.CONNECTING);
        } else {
            mWifiWaveButton.stopAnimation();
        }
        if (!active) {
            mWifiConnectStatusView.setSelected(false);
        }
        if (!active) {
            updateStatusText();
        }
    }
}
