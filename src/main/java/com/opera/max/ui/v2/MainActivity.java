/*
 * Runs the main screen: one traffic page inside a navigation drawer, a floating connect button,
 * and a drawer header that mirrors the VPN connection state. Launch intents, whether extras or a
 * URI, are turned by handleLaunchIntent into navigation plus deferred flags (pendingConnectAction,
 * pendingSummaryRefresh, the drawer lock), and onResume then consumes those flags in a fixed
 * priority chain. In that chain each step runs only while no earlier step has claimed the resume.
 * Drawer item taps are stored and acted on only after the drawer has closed. Connection and
 * direct-mode listeners live between onResume and onPause, while the IPv6 and VPN-state listeners
 * live from onCreate to onDestroy.
 */
package com.opera.max.ui.v2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.opera.max.AppConfig;
import com.opera.max.BoostApplication;
import com.opera.max.BoostUIService;
import com.opera.max.EventDispatcher;
import com.opera.max.PreinstallDiscovery;
import com.opera.max.core.CoreConfig;
import com.opera.max.boost.BoostMeterType;
import com.opera.max.core.upgrade.UpdateManager;
import com.opera.max.core.util.UsageEntrance;
import com.opera.max.pass.PassManager;
import com.opera.max.statistics.DisconnectEvent;
import com.opera.max.statistics.MenuStatsEvent;
import com.opera.max.statistics.OupengStatsReporter;
import com.opera.max.statistics.SavingStatsEvent;
import com.opera.max.ui.v2.custom.Toolbar;
import com.opera.max.ui.v2.dialogs.DialogDeviceBlockedActivity;
import com.opera.max.ui.v2.dialogs.DialogRestartPhone;
import com.opera.max.ui.v2.dialogs.DialogCoordinator;
import com.opera.max.ui.v2.dialogs.DialogFactory;
import com.opera.max.ui.v2.pass.AppPassDetailActivity;
import com.opera.max.ui.v2.timeline.ConnectDataMode;
import com.opera.max.ui.v2.timeline.Timeline.TimelinePeriod;
import com.opera.max.ui.drarino.CTUsageQueryActivity;
import com.opera.max.ui.feedback.DrarinoConversationActivity;
import com.opera.max.ui.v2.boost.ResultActivity;
import com.opera.max.ui.v5.AppDetailsActivity;
import com.opera.max.ui.v5.DailyTimelineActivity;
import com.opera.max.ui.v5.SavingStatsActivity;
import com.opera.max.ui.v6.BlockAppsActivity;
import com.opera.max.ui.v6.PromoManager;
import com.opera.max.ui.v6.TrafficFragment;
import com.opera.max.ui.v6.bgprotection.BgProtectionActivity;
import com.opera.max.util.Analytics;
import com.opera.max.util.BrowserLauncher;
import com.opera.max.core.util.StringUtils;
import com.opera.max.util.UriParser;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.util.WindowInsetsHelper;
import com.opera.max.web.ApplicationManager;
import com.opera.max.web.AppInfo;
import com.opera.max.web.BackgroundTracker;
import com.opera.max.web.BackgroundUsageMonitor;
import com.opera.max.web.ConnectionManager;
import com.opera.max.web.ConnectionManager2;
import com.opera.max.web.DataUsageTracker;
import com.opera.max.web.DeviceRestrictions;
import com.opera.max.web.Ipv6Monitor;
import com.opera.max.core.web.NetworkMonitor;
import com.opera.max.core.web.SavingController;
import com.opera.max.web.OnboardingState;
import com.opera.max.web.SessionTracker;
import com.opera.max.web.VpnConnectionController;
import com.opera.max.core.web.VpnStateManager;
import com.opera.max.core.web.VpnStateListener;
import com.opera.max.core.vpn.NetworkTypes;
import com.drarino.max.R;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MainActivity extends com.opera.max.ui.v6.BaseActivity
        implements TrafficFragment.TrafficFragmentListener {
    /**
     * The single page id, 0, served by getPageIds; createPage and getPageAnalyticsEvent answer
     * only for position 0.
     */
    private static final List defaultPageIds = Arrays.asList(new Integer[]{0});
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the dying activity,
     * so an older instance being destroyed cannot wipe out a newer one.
     */
    private static MainActivity instance = null;
    private FloatingActionButton floatingActionButton;
    private ImageView drawerHeaderImage;
    private TextView drawerHeaderMessage;
    private ImageView drawerDisconnectIcon;
    private View drawerRootView;
    private ScrollView drawerScrollView;
    private Button adBlockButton;
    private Button protectWifiButton;
    private View blockedAppsEntry;
    private Button blockedAppsButton;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * False while a launch with the "daily.l2r.back" destination keeps the drawer locked closed;
     * the drawer callbacks unlock it while open and relock it on close.
     */
    private boolean drawerAccessible;
    /**
     * Holds the drawer accessibility that was in force before a lock request; when true, onResume
     * reapplies the lock mode once and clears it.
     */
    private boolean restoreDrawerLock;
    /**
     * Id of the drawer item tapped while the drawer was closing; 0 means none, and onDrawerClosed
     * consumes and resets it.
     */
    private int pendingMenuItemId;
    /**
     * Connect request taken from the launch intent and carried out at most once, in the next
     * onResume, which always clears it afterwards.
     */
    private ConnectAction pendingConnectAction;
    /**
     * Set from the launch intent so the next onResume shows the summary; that resume always clears
     * it, whether or not the summary was shown.
     */
    private boolean pendingSummaryRefresh;
    /**
     * Last mode applied to the floating button; null means the button is hidden, and
     * updateFabState compares against it to skip redundant updates.
     */
    private HeaderMode pendingHeaderMode;
    /**
     * Becomes true at the end of the first onResume, so the savings-off screen is offered only on
     * the first resume of this instance.
     */
    private boolean hasResumed;
    /**
     * Keeps the restart-phone dialog to one showing per activity instance when the VPN service is
     * unavailable.
     */
    private boolean restartDialogShown;
    /**
     * Last state painted into the drawer header; starts null, so the first updateDrawerHeader call
     * always paints.
     */
    private VpnConnectionController.ConnectionState lastVpnState;
    private TrafficFragment trafficFragmentListener;
    /**
     * Added in onResume and removed in onPause, so direct-mode changes are handled only while the
     * screen is resumed.
     */
    private final NotificationModes.Listener vpnDirectModeListener = new NotificationModes.Listener() {
        @Override
        public void onSettingChanged(NotificationModes.Event event, boolean enabled) {
            // Only the two direct-mode events matter, since they decide whether the connect button
            // should appear and whether a forced update screen is due.
            if (event == NotificationModes.Event.VPN_DIRECT_MODE_ON_MOBILE
                    || event == NotificationModes.Event.VPN_DIRECT_MODE_ON_WIFI) {
                updateFabState();
                ForceUpdateActivity.showIfNeeded(MainActivity.this);
            }
        }
    };
    private final Ipv6Monitor.Listener ipv6Listener = new Ipv6Monitor.Listener() {
        @Override
        public void onIpv6Changed(boolean enabled) {
            // The IPv6 dialog is started only when IPv6 becomes enabled while this screen is in
            // the foreground; onResume separately covers IPv6 already being active.
            if (isForeground() && enabled) {
                IPv6DialogActivity.start(MainActivity.this);
            }
        }
    };
    /**
     * Registered between onResume and onPause; each connection change refreshes both the floating
     * button and the drawer header.
     */
    private final VpnConnectionController.ConnectionListener connectionListener = new VpnConnectionController.ConnectionListener() {
        @Override
        public void onStateChanged() {
            updateFabState();
            updateDrawerHeader();
        }
    };
    final View.OnClickListener disconnectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The connect request is posted to the clicked view and runs 250 ms after the click,
            // not during it.
            v.postDelayed(new Runnable() {
                              @Override
                              public void run() {
                                  VpnConnectionController.getInstance(MainActivity.this).connect(MainActivity.this, MainActivity.this, null);
                              }
                          }
                    , 250);
        }
    };
    /**
     * Static, so the three-hour pass refresh interval is shared by every instance in the process;
     * 0 means no refresh has happened yet.
     */
    private static long lastPassRefreshTime;
    final VpnStateListener vpnStateListener = new VpnStateListener() {
        @Override
        public void onStateChanged() {
            // Any VPN state change is checked, but only an enabled VPN is reported to the core
            // config.
            if (VpnStateManager.getInstance().isVpnEnabled()) {
                CoreConfig.getInstance().onVpnEnabled();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        // A silent run is ended as soon as the main screen opens: the service mode goes back to
        // normal and the flag is cleared.
        if (CoreConfig.getInstance().isRunSilently()) {
            CoreConfig.getInstance().setServiceMode(CoreConfig.ServiceMode.NORMAL);
            CoreConfig.getInstance().setFlag("RUN_SILENTLY", false);
        }


        // Registers this activity under slot 1 of the event dispatcher; onDestroy clears the same
        // slot.
        EventDispatcher.getInstance().setListener(1, this);
        PreinstallDiscovery.check(this);

        // Because && binds tighter than ||, this reads as (a restriction is set and the
        // manufacturer differs) or the device is blocked. For example, a restriction of "X" on a
        // device made by "Y" is restricted, and an empty restriction only depends on the block
        // list.
        boolean restricted = !TextUtils.isEmpty(AppConfig.MANUFACTURER_RESTRICTION) &&
                !(AppConfig.MANUFACTURER_RESTRICTION.equalsIgnoreCase(Build.MANUFACTURER)) ||
                DeviceRestrictions.getInstance().isDeviceBlocked();

        if (restricted) {
            // Finishing and returning here skips the rest of setup, so the drawer, the button and
            // the listeners are never created for a restricted device.
            finish();
            DialogDeviceBlockedActivity.start(this);
            return;
        }

        BoostApplication.getInstance().ensureInitialized();

        ScreenTracker.getInstance().setScreen(ScreenTracker.ScreenType.MAIN_SCREEN);

        PassManager.init((Context) this);

        final Intent intent = getIntent();
        if (intent != null) {
            // The mask keeps one flag bit, and the test passes only when it equals the
            // launched-from-history flag.
            if ((intent.getFlags() & 0x00100000) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
                // Launched from recents: drop the stale destination extras
                intent.removeExtra("com.opera.max.mad");
                intent.removeExtra("com.opera.max.global.extra.destination");
            }
            // Deep-link value 4 asks for the VPN approval dialog, but only when direct mode is
            // off. Setting it here, before handleLaunchIntent runs, wins because
            // handleLaunchIntent only fills pendingConnectAction when it is still null.
            if (intent.getIntExtra("com.opera.max.mad", -1) == 4
                    && !NotificationModes.getInstance((Context) this).directModeSetting.isEnabled()) {
                pendingConnectAction = ConnectAction.VPN_APPROVAL_DIALOG;
            }
        }

        OnboardingState onboardingState = OnboardingState.getInstance(this);
        if (onboardingState.isLoaded() && onboardingState.getFlags().firstRunExperienceShown) {
            PromoEligibility.getInstance().setFlag(NotificationModes.Event.FIRST_RUN_EXPERIENCE_SHOWN, true);
        }
        if (PromoEligibility.isFirstLaunch(this)) {
            PromoEligibility.setLaunched(this, true);
        }
        BoostUIService.attach(this);
        SessionTracker.getInstance(this).onSessionStart();
        // The drawer views must exist before updateFabState and updateDrawerHeader touch them.
        initDrawer();
        floatingActionButton = (FloatingActionButton) findViewById(R.id.v2_fab);
        floatingActionButton.setOnClickListener(disconnectClickListener);
        updateFabState();
        updateDrawerHeader();
        Ipv6Monitor.getInstance(this.getApplicationContext()).addListener(ipv6Listener);
        // Must be set before handleLaunchIntent, because a "daily.l2r.back" destination copies
        // this value into restoreDrawerLock before clearing it.
        drawerAccessible = true;
        handleLaunchIntent(getIntent());
        // When the connection manager is disabled, a toggle summary notification card is
        // scheduled.
        if (!ConnectionManager.getInstance().isEnabled()) {
            SavingsNotifications.getInstance(this).schedule(SavingsNotifications.Card.SummaryCardToggleBgFg);
        }

        VpnStateManager.getInstance().addListener(vpnStateListener);
    }

    @Override
    protected void setupToolbar() {
        // Switching the toolbar to drawer mode lets it host the hamburger toggle that initDrawer
        // attaches to the same toolbar view.
        Toolbar toolbar = (Toolbar) findViewById(R.id.v2_toolbar);
        setToolbar(toolbar);
        toolbar.setDrawerMode(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.v2_activity;
    }

    private void initDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar button to the drawer; its callbacks also keep a locked
        // drawer usable while it is open and run deferred menu actions once it has closed.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, (Toolbar) findViewById(R.id.v2_toolbar), R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // A drawer locked closed is unlocked while it is open so the user can still swipe
                // it shut; onDrawerClosed locks it again.
                if (!drawerAccessible) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
                }

                Analytics.report(getApplicationContext(), Analytics.AnalyticsSource.HAMBURGER_MENU_OPENED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Resets the drawer's scroll position so the next opening starts at the top.
                drawerScrollView.scrollTo(0, 0);
                // Menu actions run only here, after the close animation, because drawerItemClicked
                // only records the id and starts closing the drawer.
                if (pendingMenuItemId != 0) {
                    int selectedMenuItemId = pendingMenuItemId;
                    onDrawerItemSelected(selectedMenuItemId);
                    pendingMenuItemId = 0;
                }
                if (!drawerAccessible) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
                }
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);

        // isDebugMenuEnabled returns false, so the debug item stays in its layout visibility.
        if (isDebugMenuEnabled()) {
            drawerLayout.findViewById(R.id.v2_drawer_menu_debug).setVisibility(View.VISIBLE);
        }

        drawerRootView = drawerLayout.findViewById(R.id.v2_drawer_root);
        drawerScrollView = (ScrollView) drawerLayout.findViewById(R.id.v2_drawer_scrollview);
        drawerHeaderImage = (ImageView) drawerLayout.findViewById(R.id.v2_drawer_header);
        drawerHeaderMessage = (TextView) drawerLayout.findViewById(R.id.v2_drawer_header_message);
        drawerDisconnectIcon = (ImageView) drawerLayout.findViewById(R.id.v2_drawer_header_button_disconnect);
        adBlockButton = (Button) drawerLayout.findViewById(R.id.v6_drawer_menu_ad_block);
        protectWifiButton = (Button) drawerLayout.findViewById(R.id.v2_drawer_menu_protect_wifi);
        blockedAppsEntry = drawerLayout.findViewById(R.id.v2_drawer_menu_blocked_apps_entry);
        blockedAppsButton = (Button) drawerLayout.findViewById(R.id.v2_drawer_menu_blocked_apps);
        // The header icon toggles the connection rather than always connecting, and runs 250 ms
        // after the tap on the content root's queue.
        drawerDisconnectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle the connection after a short delay
                getContentRoot().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toggleVpnConnection();
                    }
                }, 250);
            }
        });

        OnboardingState onboardingState = OnboardingState.getInstance(this);
        // The blocked-apps entry is hidden only once onboarding state has loaded and its flag says
        // so; otherwise the layout default stands.
        if (onboardingState.isLoaded() && onboardingState.getFlags().blockedAppsEntryHidden) {
            blockedAppsEntry.setVisibility(View.GONE);
        }
    }

    /**
     * Only records the tapped view's id and closes the drawer; the action itself runs from
     * onDrawerClosed.
     */
    public void drawerItemClicked(View view) {
        drawerLayout.closeDrawer(Gravity.START);
        pendingMenuItemId = view.getId();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Syncs the toggle icon with the drawer's state after any restore has been applied.
        drawerToggle.syncState();
    }

    @Override
    protected List getPageIds() {
        return defaultPageIds;
    }

    @Override
    protected Fragment createPage(int position) {
        if (position == 0) {
            // The only page is the traffic fragment in mobile mode; any other position yields
            // null.
            return TrafficFragment.newInstance(ConnectDataMode.Mobile);
        }
        return null;
    }

    @Override
    protected android.view.View createPageTab(int position) {
        // No tab views are created for the single page.
        return null;
    }

    @Override
    protected boolean isTopLevel() {
        return true;
    }

    @Override
    protected Analytics.AnalyticsSource getPageAnalyticsEvent(int position) {
        if (position == 0) {
            return Analytics.AnalyticsSource.MOBILE_MENU_DISPLAYED;
        }
        return null;
    }

    /**
     * Shows the button in CONNECT mode whenever a connection can be started and hides it
     * otherwise; the shown code assigns no other mode. An update is skipped when the mode is
     * unchanged and the button reports the same state.
     */
    private void updateFabState() {
        HeaderMode mode = null;
        boolean wasShown = pendingHeaderMode != null;
        if (VpnConnectionController.getInstance(this).canConnect()) {
            mode = HeaderMode.CONNECT;
        }
        if (pendingHeaderMode != mode || (mode != null && !floatingActionButton.hasTheSameState(null))) {
            // Animation is used only when the button was already showing a mode and keeps one, and
            // that mode changed or a numeric mode has changing text; a first show is not animated.
            boolean animated = pendingHeaderMode != null && mode != null
                    && (pendingHeaderMode != mode
                    || (pendingHeaderMode == HeaderMode.NUMERIC && floatingActionButton.isTextChange(null)));
            pendingHeaderMode = mode;
            if (mode == null) {
                floatingActionButton.hide();
            } else {
                floatingActionButton.setState(null, animated);
                // show is called only when the button was hidden before this update, so an already
                // visible button is not shown twice.
                if (!wasShown) {
                    floatingActionButton.show();
                }
            }
        }
    }

    private void updateDrawerHeader() {
        VpnConnectionController.ConnectionState connectionState = VpnConnectionController.getInstance(this).getState();
        // Repainting happens only on a state change. Every state other than CONNECTED, including
        // transitional ones, gets the disconnected colours, image, text and icon.
        if (connectionState != lastVpnState) {
            lastVpnState = connectionState;
            if (connectionState == VpnConnectionController.ConnectionState.CONNECTED) {
                drawerRootView.setBackgroundColor(getResources().getColor(R.color.v2_drawer_header_color_connected));
                drawerHeaderImage.setImageResource(R.drawable.img_navheader_connected_2);
                drawerHeaderMessage.setText(R.string.v2_connected);
                drawerDisconnectIcon.setImageResource(R.drawable.ic_navdrawer_connected_24x24);
            } else {
                drawerRootView.setBackgroundColor(getResources().getColor(R.color.v2_drawer_header_color_disconnected));
                drawerHeaderImage.setImageResource(R.drawable.img_navheader_disconnected_2);
                drawerHeaderMessage.setText(R.string.v2_disconnected);
                drawerDisconnectIcon.setImageResource(R.drawable.ic_navdrawer_disconnected_24x24);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance at the hamburger item; other items fall through
        // to the base activity.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void toggleVpnConnection() {
        VpnConnectionController connectionController = VpnConnectionController.getInstance(this);
        // canConnect true means there is no active connection to drop, so this branch connects,
        // unless savings mode is on; then it opens the saving summary and closes the drawer
        // instead.
        if (connectionController.canConnect()) {
            if (CoreConfig.getInstance().isSavingsModeOn()) {
                onBoostSavingSelected();
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                Analytics.report(this,
                        Analytics.AnalyticsSource.HAMBURGER_MENU_OPTION_SELECTED,
                        Analytics.AnalyticsKey.USER_ACTION,
                        Analytics.Values.MenuOption.CONNECT.name());
                // Records the drawer menu as the connect entry point only when this activity
                // implements the connection-host interface.
                if (this instanceof ConnectionManager2.ConnectionHost) {
                    setConnectEntry(DisconnectEvent.DrawerEntry.DRAWER_MENU);
                }
                connectionController.connect(this, this, null);
            }
        } else {
            // On the disconnect side this records analytics, marks the user as having
            // disconnected and turns the saving switch, and with it the connection, off.
            Analytics.report(this,
                    Analytics.AnalyticsSource.HAMBURGER_MENU_OPTION_SELECTED,
                    Analytics.AnalyticsKey.USER_ACTION,
                    Analytics.Values.MenuOption.DISCONNECT.name());
            PromoEligibility.setUserDisconnected((Context) this, true);
            SavingController.setSaving(this, false);
        }
        // Repaints the header right away rather than waiting for the connection listener.
        updateDrawerHeader();
    }

    /**
     * Called from onDrawerClosed with the deferred id. Each branch opens its destination, reports
     * analytics where it does so, and logs a side-bar menu stats event; unknown ids do nothing.
     */
    private void onDrawerItemSelected(int menuItemId) {
        switch (menuItemId) {
            case R.id.v6_drawer_menu_ad_block: {
                ResultActivity.launch(this, BoostMeterType.AdBlockMeter, false);
                Analytics.report(getApplicationContext(),
                        Analytics.AnalyticsSource.HAMBURGER_MENU_OPTION_SELECTED,
                        Analytics.AnalyticsKey.USER_ACTION,
                        Analytics.Values.MenuOption.SHARE.name());
                reportMenuItem(MenuStatsEvent.MenuItemId.ad_block);
                break;
            }
            case R.id.v2_drawer_menu_usage_query: {
                startActivity(new Intent(this, CTUsageQueryActivity.class));
                reportMenuItem(MenuStatsEvent.MenuItemId.traffic_query);
                break;
            }
            case R.id.v2_drawer_menu_protect_wifi: {
                ResultActivity.launch(this, BoostMeterType.WiFiProtectMeter, false);
                Analytics.report(getApplicationContext(),
                        Analytics.AnalyticsSource.HAMBURGER_MENU_OPTION_SELECTED,
                        Analytics.AnalyticsKey.USER_ACTION,
                        Analytics.Values.MenuOption.PROTECT_WIFI.name());
                reportMenuItem(MenuStatsEvent.MenuItemId.wifi_protect);
                break;
            }
            case R.id.v2_drawer_menu_blocked_apps: {
                BlockAppsActivity.start(this, 1);
                Analytics.report(getApplicationContext(),
                        Analytics.AnalyticsSource.HAMBURGER_MENU_OPTION_SELECTED,
                        Analytics.AnalyticsKey.USER_ACTION,
                        Analytics.Values.MenuOption.BLOCKED_APPS.name());
                reportMenuItem(MenuStatsEvent.MenuItemId.app_management);
                break;
            }
            case R.id.v2_menu_item_upgrade: {
                // Only asks the update manager to check for an update; no screen is opened here.
                UpdateManager.getInstance().checkForUpdate();
                reportMenuItem(MenuStatsEvent.MenuItemId.upgrade);
                break;
            }
            case R.id.v2_menu_item_feedback: {
                DrarinoConversationActivity.start(this);
                Analytics.report(getApplicationContext(),
                        Analytics.AnalyticsSource.HAMBURGER_MENU_OPTION_SELECTED,
                        Analytics.AnalyticsKey.USER_ACTION,
                        Analytics.Values.MenuOption.REPORT_A_PROBLEM.name());
                reportMenuItem(MenuStatsEvent.MenuItemId.user_feedback);
                break;
            }
            case R.id.v6_menu_item_bgprotection: {
                BgProtectionActivity.start(this);
                Analytics.report(getApplicationContext(),
                        Analytics.AnalyticsSource.HAMBURGER_MENU_OPTION_SELECTED,
                        Analytics.AnalyticsKey.USER_ACTION,
                        Analytics.Values.MenuOption.BG_PROTECTION.name());
                reportMenuItem(MenuStatsEvent.MenuItemId.bg_protection);
            }
            // This break ends the case; it sits outside the braces but still stops fall-through
            // into share.
            break;
            case R.id.v2_menu_item_share: {
                // The share text is built from the total savings read from the data usage tracker.
                ShareHelper.share(this, getTrafficTotal());
                Analytics.report(getApplicationContext(),
                        Analytics.AnalyticsSource.HAMBURGER_MENU_OPTION_SELECTED,
                        Analytics.AnalyticsKey.USER_ACTION,
                        Analytics.Values.MenuOption.SHARE.name());
                reportMenuItem(MenuStatsEvent.MenuItemId.share);
            }
            break;
            case R.id.v2_menu_item_preferences: {
                PreferencesActivity.start(this);
                Analytics.report(getApplicationContext(),
                        Analytics.AnalyticsSource.HAMBURGER_MENU_OPTION_SELECTED,
                        Analytics.AnalyticsKey.USER_ACTION,
                        Analytics.Values.MenuOption.SETTINGS.name());
                reportMenuItem(MenuStatsEvent.MenuItemId.setting);
                break;
            }
            // Help opens a web page in the browser and reports analytics but logs no menu stats
            // event.
            case R.id.v2_menu_item_help:
                BrowserLauncher.open(this, "http://www.vendor.example/help/app", 0);
                Analytics.report(getApplicationContext(),
                        Analytics.AnalyticsSource.HAMBURGER_MENU_OPTION_SELECTED,
                        Analytics.AnalyticsKey.USER_ACTION,
                        Analytics.Values.MenuOption.HELP.name());
                break;
            case R.id.v2_drawer_menu_debug:
                startActivity(new Intent(this, BoostDebugActivity.class));
                break;
            default:
                break;
        }
    }

    private long getTrafficTotal() {
        // Total savings from the data usage tracker, used as the figure passed to sharing.
        return DataUsageTracker.getInstance(this).getTotalSavings();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume: the listeners are dropped here and added again on the next resume, so
        // no updates reach a paused screen.
        VpnConnectionController.getInstance(this).removeListener(connectionListener);
        NotificationModes.getInstance(this).removeListener(vpnDirectModeListener);
        dispatchVisibility(PreferenceVisibility.VisibilityEvent.HIDE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The extra is removed after reporting so the click is counted once, even though onStart
        // runs again each time the screen returns.
        if (getIntent() != null && getIntent().hasExtra("notification_launched_activity")) {
            getIntent().removeExtra("notification_launched_activity");
            Analytics.report(getApplicationContext(), Analytics.AnalyticsSource.MASTER_NOTIFICATION_CLICKED);
        }
    }

    @Override
    protected Map getAnalyticsParams() {
        Map map = super.getAnalyticsParams();
        // Adds the current VPN state name under the boost-status key to the base analytics
        // parameters.
        map.put(Analytics.AnalyticsKey.BOOST_STATUS,
                VpnStateManager.getInstance((Context) this).getState().name());

        return map;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each step below runs only while consumed is false, so at most one screen or dialog is
        // started in a pass, in this priority order: force update, restart phone, VPN not ready,
        // promo, pending connect, summary, IPv6, coordinated dialogs, geo-IP check, cobrand,
        // savings-off, queued savings notifications.
        boolean consumed = false;
        dispatchVisibility(PreferenceVisibility.VisibilityEvent.SHOW);

        NotificationModes.getInstance((Context) this).addListener(vpnDirectModeListener);
        consumed = ForceUpdateActivity.showIfNeeded(this);
        if (!consumed && !BoostApplication.isVpnServiceAvailable()) {
            if (!restartDialogShown) {
                DialogRestartPhone.start(this);
                restartDialogShown = true;
                consumed = true;
            }
        }
        // A VPN state that is not ready claims the resume without showing anything, which holds
        // back every later prompt until a later resume.
        if (!consumed && !VpnStateManager.getInstance((Context) this).isReady()) {
            consumed = true;
        }
        if (!consumed) {
            consumed = PromoManager.getInstance().showIfNeeded();
        }
        if (!consumed && pendingConnectAction != null) {
            // AUTO connects only when a connection can be started; otherwise the resume stays
            // unclaimed and later steps may still show something.
            if (pendingConnectAction == ConnectAction.AUTO) {
                VpnConnectionController vpnConnectionController = VpnConnectionController.getInstance(this);
                if (vpnConnectionController.canConnect()) {
                    showPendingDialogs();
                    vpnConnectionController.connect(this, this, null);
                    consumed = true;
                }
            } else {
                // For either approval action the VPN state is reset and the disconnected flag
                // cleared, even when approval cannot be requested.
                VpnStateManager.resetState();
                PromoEligibility.setUserDisconnected((Context) this, false);
                if (canRequestVpnApproval()) {
                    if (pendingConnectAction == ConnectAction.VPN_APPROVAL_DIALOG) {
                        showPendingDialogs();
                        VpnApprovalActivity.requestApproval(this);
                        consumed = true;
                    } else if (pendingConnectAction == ConnectAction.VPN_APPROVAL_DIRECT) {
                        showPendingDialogs();
                        try {
                            requestVpnApproval(null);
                        } catch (ConnectionManager2.ConnectionFailedException e) {
                            DialogRestartPhone.start(this);
                        }
                        consumed = true;
                    }
                }
            }
        }
        // Cleared whether or not it ran, so a connect request from an intent is tried on one
        // resume only.
        pendingConnectAction = null;

        if (!consumed && pendingSummaryRefresh) {
            // A visible drawer is closed first so the summary is not hidden behind it.
            if (drawerLayout.isDrawerVisible(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            }
            showSummary();
        }
        pendingSummaryRefresh = false;

        // Runs on every resume, independent of the consumed chain, and refreshes at most once per
        // interval.
        refreshPassIfDue();

        if (!consumed && Ipv6Monitor.getInstance(getApplicationContext()).isIpv6Active()) {
            IPv6DialogActivity.start(this);
            consumed = true;
        }

        if (!consumed) {
            consumed = DialogCoordinator.showIfNeeded(this);
        }

        // An enabled periodic geo-IP check claims the resume without showing anything, suppressing
        // the later cobrand, savings-off and notification steps.
        if (!consumed && NotificationModes.getInstance(this).isEnabled(NotificationModes.Event.PERIODIC_GEOIP_CHECK_ENABLED)) {
            consumed = true;
        }

        if (!consumed) {
            consumed = CobrandActivity.showIfNeeded(this);
        }

        // Offered only on the first resume of this instance, while the VPN is active, and only if
        // onboarding has not recorded the savings-off screen as shown; an unloaded onboarding
        // state counts as not shown.
        if (!consumed && !hasResumed && VpnStateManager.getInstance((Context) this).isVpnActive()) {
            OnboardingState onboardingState = OnboardingState.getInstance(this);
            if (!(onboardingState.isLoaded() && onboardingState.getFlags().savingsOffShown)) {
                consumed = SavingsOffActivity.showIfNeeded(this);
            }
        }

        if (!consumed) {
            SavingsNotifications.getInstance(this).showPending();
        }

        // Set after the savings-off check so that check sees false on the first resume.
        hasResumed = true;

        // Paired with the removals in onPause; the button and header are refreshed right away to
        // cover changes missed while paused.
        VpnConnectionController.getInstance(this).addListener(connectionListener);
        updateFabState();
        updateDrawerHeader();
        // Applies the lock requested by handleLaunchIntent once the screen is resumed:
        // drawerAccessible false locks it closed. The request is then cleared so later resumes do
        // not reapply it.
        if (restoreDrawerLock) {
            drawerLayout.setDrawerLockMode(drawerAccessible ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                    Gravity.START);
            restoreDrawerLock = false;
        }
        // Start background usage tracking
        BackgroundUsageMonitor.getInstance(this).start();
        BackgroundTracker.getInstance(this).start();
    }



    @Override
    protected void onDestroy() {
        // Clears the static reference only if it is still this activity, so a newer instance stays
        // registered.
        if (instance == this) {
            instance = null;
        }

        // These listeners were added in onCreate; the connection and direct-mode listeners were
        // already removed in onPause.
        VpnStateManager.getInstance().removeListener(vpnStateListener);
        Ipv6Monitor.getInstance(this.getApplicationContext()).removeListener(ipv6Listener);

        dispatchVisibility(PreferenceVisibility.VisibilityEvent.REMOVE);

        // Frees slot 1 of the event dispatcher that onCreate claimed.
        EventDispatcher.getInstance().setListener(1, null);
        super.onDestroy();
        ActivityHelper.release(this);
    }



    /**
     * Because super is not called, the framework also writes no view or fragment state into the
     * bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State is intentionally not saved
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the drawer toggle adjust to the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Shows every dialog queued by the helper classes and dismisses the bad-apps dialog; called
     * just before a connect or approval request in onResume.
     */
    private void showPendingDialogs() {
        DialogCoordinator.showPending(this);
        DialogHelper.showPending(this);
        ShareHelper.showPending(this);
        DialogFactory.showPending(this);
        BadAppsToBlockDialog.dismissIfShown(this);
    }

    private void refreshPassIfDue() {
        // The interval is three hours, 3 × 3,600,000 = 10,800,000 ms. With a last refresh at
        // 1,000,000 ms and elapsed realtime now 5,000,000 ms, the 4,000,000 ms gap is too short
        // and nothing happens. Once the gap reaches 10,800,000 ms the store refreshes and the time
        // is stamped.
        long PASS_REFRESH_INTERVAL = 3 * DateUtils.HOUR_IN_MILLIS;
        long ssr = SystemClock.elapsedRealtime();
        // Elapsed realtime keeps counting while the device sleeps and is not changed by clock
        // adjustments; a stored 0 forces the first refresh.
        if (lastPassRefreshTime == 0 || ssr - lastPassRefreshTime >= PASS_REFRESH_INTERVAL) {
            lastPassRefreshTime = ssr;
            PassManager.getInstance(this).getPassStore().refresh();
        }
    }

    private boolean isDebugMenuEnabled() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls, such as the notification check in
        // onStart, see it and not the original one.
        setIntent(intent);

        if (intent.hasExtra("notification_launched_activity")) {
            getIntent().removeExtra("notification_launched_activity");
            Analytics.report(getApplicationContext(), Analytics.AnalyticsSource.MASTER_NOTIFICATION_CLICKED);
        }

        handleLaunchIntent(intent);
        // The traffic fragment is refreshed only while one is registered through
        // onFragmentCreated.
        if (trafficFragmentListener != null) {
            trafficFragmentListener.refresh();
        }
    }

    /**
     * Turns an intent into navigation or deferred work: a destination string becomes a deep-link
     * number, a deep-link number selects a screen or sets pendingConnectAction and
     * pendingSummaryRefresh, and otherwise a URI host selects a screen and its "connect" query may
     * set a connect action.
     */
    private void handleLaunchIntent(Intent intent) {
        boolean uriHandled = false;
        ConnectDataMode pendingSettingsNetwork = ConnectDataMode.Mobile;
        if (intent != null) {
            if (intent.hasExtra("com.opera.max.global.extra.destination")) {
                // Translate the destination into the matching "mad" extra value
                String destination = intent.getStringExtra("com.opera.max.global.extra.destination");
                int extra;
                if (StringUtils.areEqual(destination, "daily.l2r.back")) {
                    // Saves the current accessibility so onResume knows to apply the lock, then
                    // locks the drawer. For example, with the drawer accessible, restoreDrawerLock
                    // becomes true and the next onResume locks it closed.
                    restoreDrawerLock = drawerAccessible;
                    drawerAccessible = false;
                    extra = 0;
                } else if (StringUtils.areEqual(destination, "daily")) {
                    extra = 0;
                } else if (StringUtils.areEqual(destination, "daily.mobile")) {
                    extra = 11;
                } else if (StringUtils.areEqual(destination, "daily.wifi")) {
                    extra = 12;
                } else {
                    extra = -1;
                }
                // Unknown destinations add no deep-link extra, so with no existing extra the
                // intent falls through to URI handling.
                if (extra != -1) {
                    intent.putExtra("com.opera.max.mad", extra);
                }
            }
            if (intent.hasExtra("com.opera.max.mad")) {
                // The if below checks the same condition at run time, so without a main page the
                // deep-link number is ignored.
                assert hasMainPage();
                if (hasMainPage()) {
                    int mad = intent.getIntExtra("com.opera.max.mad", -1);
                    assert mad != -1;
                    // Collapse the notification shade on Android 4.0
                    if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH
                            || android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                    }

                    switch (mad) {
                        case 0:
                            selectPage(getDefaultTab(), false);
                            setSummaryExpanded(true, false);
                            break;
                        case 3:
                        case 10:
                        case 13:
                            // When savings are not enabled for the current timeline network, the
                            // settings network is set to mobile.
                            if (!ActivityHelper.isSavingsEnabled((Context) this, getTimelineNetwork())) {
                                pendingSettingsNetwork = ConnectDataMode.Mobile;
                            }
                            selectPage(getDefaultTab(), false);
                            setSummaryExpanded(true, false);
                            // An earlier request, such as the approval dialog set in onCreate for
                            // value 4, is never overwritten. Here 3 asks for direct VPN approval,
                            // 13 for an automatic connect, and 10 only shows the page.
                            if (pendingConnectAction == null) {
                                if (mad == 3) {
                                    pendingConnectAction = ConnectAction.VPN_APPROVAL_DIRECT;
                                } else if (mad == 13) {
                                    pendingConnectAction = ConnectAction.AUTO;
                                }
                            }
                            break;
                        case 11:
                        // 11 and 21 both open today's mobile timeline; only 11 expands the
                        // summary. For example, destination "daily.mobile" becomes 11 and arrives
                        // here.
                        case 21:
                            openSavingDetail(0);
                            setSummaryExpanded(mad != 21, false);
                            break;
                        // 12 and 22 open the Wi-Fi timeline; only 12 expands the summary.
                        case 12:
                        case 22:
                            openSavingDetail(2);
                            setSummaryExpanded(mad != 22, false);
                            break;
                        case 14:
                            // Passes 2 when the timeline network is not mobile and 1 when it is,
                            // and forwards all intent extras to the block-apps screen.
                            BlockAppsActivity.start(this, getTimelineNetwork() != ConnectDataMode.Mobile ? 2 : 1,
                                    intent.getExtras());
                            break;
                        case 16:
                            PreferencesActivity.start(this);
                            break;
                        case 17:
                            // The summary is only queued for onResume when shouldShowSummary
                            // agrees; 23 below queues it unconditionally.
                            pendingSummaryRefresh = shouldShowSummary();
                            setSummaryExpanded(true, false);
                            break;
                        case 18:
                            pendingSummaryRefresh = shouldShowSummary();
                            setSummaryExpanded(true, false);
                            break;
                        case 19:
                            // 19 and 20 both open the Wi-Fi protection result screen and differ
                            // only in the boolean passed to launch; 100 does the same for ad
                            // blocking.
                            ResultActivity.launch(this, BoostMeterType.WiFiProtectMeter, false);
                            break;
                        case 20:
                            ResultActivity.launch(this, BoostMeterType.WiFiProtectMeter, true);
                            break;
                        case 23:
                            pendingSummaryRefresh = true;
                            setSummaryExpanded(true, false);
                            break;
                        case 24:
                            pendingSummaryRefresh = shouldShowSummary();
                            setSummaryExpanded(true, false);
                            break;
                        case 100:
                            ResultActivity.launch(this, BoostMeterType.AdBlockMeter, true);
                            break;
                        default:
                            break;
                    }
                }
            } else if (intent.getData() != null && intent.getData().getHost() != null) {
                Uri uri = intent.getData();
                List<String> pathSegments = uri.getPathSegments();
                String host = uri.getHost();
                // The URI can name a network; otherwise the current timeline network is used.
                ConnectDataMode timelineNetwork = UriParser.getNetwork(uri, getTimelineNetwork());
                if (host.equals("usage")) {
                    TimelinePeriod period = UriParser.getPeriod(uri, null);
                    // A daily period opens detail 0 or 2, a monthly one 1 or 3, and a missing
                    // period 4 or 5; openSavingDetail opens the timeline only for 0 and 2. The
                    // summary is expanded only when a period was given.
                    if (period == TimelinePeriod.DAILY) {
                        openSavingDetail(timelineNetwork == ConnectDataMode.Mobile ? 0 : 2);
                    } else if (period == TimelinePeriod.MONTHLY) {
                        openSavingDetail(timelineNetwork == ConnectDataMode.Mobile ? 1 : 3);
                    } else {
                        openSavingDetail(timelineNetwork == ConnectDataMode.Mobile ? 4 : 5);
                    }
                    if (period != null) {
                        setSummaryExpanded(true, false);
                    }
                } else if (host.equals("app_savings")) {
                    BlockAppsActivity.start(this, 0);
                } else if (host.equals("app_blocking")) {
                    BlockAppsActivity.start(this, timelineNetwork == ConnectDataMode.Mobile ? 1 : 2);
                } else if (host.equals("app_bg_blocking")) {
                    BlockAppsActivity.start(this, 3);
                } else if (host.equals("pass")) {
                    // Only a URI with exactly one path segment opens a pass; the host counts as
                    // handled even otherwise.
                    if (pathSegments.size() == 1) {
                        AppPassDetailActivity.start(this, pathSegments.get(0),
                                UriParser.getSource(intent));
                    }
                    uriHandled = true;
                } else if (host.equals("app")) {
                    if (pathSegments.size() == 1) {
                        // The period defaults to daily. Daily uses today's span and anything else
                        // this month's, and the span's start time goes to the details screen.
                        TimelinePeriod period = UriParser.getPeriod(uri, TimelinePeriod.DAILY);
                        TimeSpan usagePeriod = period == TimelinePeriod.DAILY ? TimeSpan.today() : TimeSpan.thisMonth();
                        AppInfo appInfo = ApplicationManager.getInstance(this).getAppInfo(pathSegments.get(0), 0);
                        // An unknown package opens nothing, yet the URI still counts as handled.
                        if (appInfo != null) {
                            AppDetailsActivity.start(this,
                                    appInfo.getId(),
                                    usagePeriod.getStartTime(),
                                    period == TimelinePeriod.DAILY, UsageEntrance.TIMELINE);
                        }
                    }
                    uriHandled = true;
                } else if (host.equals("preferences")) {
                    PreferencesActivity.start(this);
                    uriHandled = true;
                }
                // The "connect" query applies only to hosts that did not set uriHandled, such as
                // "usage" or an unrecognised host, and never replaces an action already pending.
                if (!uriHandled && pendingConnectAction == null) {
                    String connectMode = UriParser.getQueryParameter(uri, "connect");
                    if (StringUtils.areEqual(connectMode, "auto")) {
                        pendingConnectAction = ConnectAction.AUTO;
                    } else if (StringUtils.areEqual(connectMode, "vpn_dialog")) {
                        pendingConnectAction = ConnectAction.VPN_APPROVAL_DIALOG;
                    } else if (StringUtils.areEqual(connectMode, "vpn")) {
                        pendingConnectAction = ConnectAction.VPN_APPROVAL_DIRECT;
                    }
                }
            }
            if (intent.hasExtra("com.opera.max.from")) {
                Bundle bundle = intent.getExtras();
                // A from value of 0 together with a queued summary refresh reports a
                // notification-bar saving stat; a missing value reads as -1 and reports nothing.
                int from = bundle.getInt("com.opera.max.from", -1);
                if (from == 0 && pendingSummaryRefresh) {
                    OupengStatsReporter.getInstance().report(new SavingStatsEvent(SavingStatsEvent.StatsSource.BOOST_SAVING, SavingStatsEvent.StatsPage.NOTIFICATION_BAR));
                }
            }
        }
    }

    private ConnectDataMode getTimelineNetwork() {
        // Without mobile data the answer is always Wi-Fi. Otherwise an active non-cellular network
        // means Wi-Fi, and a cellular network or no active network at all means mobile.
        if (!ActivityHelper.isMobileDataAvailable((Context) this)) {
            return ConnectDataMode.Wifi;
        }
        NetworkInfo info = NetworkMonitor.getInstance(this).getActiveNetworkInfo();
        return info != null && !NetworkTypes.isCellular(info.getType()) ? ConnectDataMode.Wifi : ConnectDataMode.Mobile;
    }

    private int getDefaultTab() {
        return 0;
    }

    @Override
    protected void applyStatusBarColor(int statusBarColor) {
        // The drawer layout may not exist yet when the base activity applies a colour, so nothing
        // is done until initDrawer has run.
        if (drawerLayout != null) {
            if (NotificationModes.STATUS_BAR_COLOR_SUPPORTED) {
                drawerLayout.setStatusBarBackgroundColor(statusBarColor);
            } else if (NotificationModes.TRANSLUCENT_STATUS_SUPPORTED) {
                // Without direct status bar colouring but with translucent status, the drawer root
                // is padded down by the status bar height and the bar is tinted over the drawer
                // layout.
                drawerRootView.setPadding(drawerRootView.getPaddingLeft(), WindowInsetsHelper.getStatusBarHeight(this),
                        drawerRootView.getPaddingRight(), drawerRootView.getPaddingBottom());
                WindowInsetsHelper.tintStatusBar(this, drawerLayout, statusBarColor, 0);
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // interface TrafficFragmentListener
    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onFragmentCreated(TrafficFragment trafficFragment) {
        // Keeps the fragment so onNewIntent can ask it to refresh.
        trafficFragmentListener = trafficFragment;
    }

    @Override
    public void onFragmentDestroyed(TrafficFragment trafficFragment) {
        // Only the registered fragment can clear the reference, so a late callback from an older
        // fragment leaves a newer one registered.
        if (trafficFragmentListener == trafficFragment) {
            trafficFragmentListener = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when no drawer is visible.
        if (drawerLayout.isDrawerVisible(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The hardware menu key toggles the drawer and is always reported as handled; other keys
        // go to the base activity.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (drawerLayout.isDrawerVisible(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void openSavingDetail(int tab) {
        // Tabs 0 and 2 are today's mobile and Wi-Fi usage; the others the saving statistics.
        if (tab == 0 || tab == 2) {
            DailyTimelineActivity.start(this, TimeSpan.today().getStart());
        } else {
            startActivity(new Intent(this, SavingStatsActivity.class));
        }
    }

    private void reportMenuItem(MenuStatsEvent.MenuItemId menuItem) {
        // Every drawer menu stat is tagged with the side-bar source.
        OupengStatsReporter.getInstance().report(new MenuStatsEvent(menuItem, MenuStatsEvent.Source.side_bar));
    }

    /**
     * Any view change re-evaluates whether the connect button should show.
     */
    @Override
    public void onViewChanged(int itemId, View view) {
        updateFabState();
    }

    /**
     * Set from intent extras or the URI "connect" query and run in onResume: AUTO connects when
     * possible, VPN_APPROVAL_DIALOG goes through the approval activity, and VPN_APPROVAL_DIRECT
     * requests approval in place.
     */
    enum ConnectAction {
        AUTO,
        VPN_APPROVAL_DIALOG,
        VPN_APPROVAL_DIRECT
    }

    /**
     * Mode held in pendingHeaderMode; updateFabState assigns only CONNECT or null, and NUMERIC
     * takes part in its animation test.
     */
    private enum HeaderMode {
        CONNECT,
        GO_TO_PASS_STORE,
        NUMERIC
    }

    /**
     * Expands and shows the saving summary and reports a home-page saving stat;
     * toggleVpnConnection uses it in place of connecting when savings mode is on.
     */
    public void onBoostSavingSelected() {
        setSummaryExpanded(true, false);
        showSummary();

        OupengStatsReporter.getInstance().report(new SavingStatsEvent(SavingStatsEvent.StatsSource.BOOST_SAVING, SavingStatsEvent.StatsPage.HOME_PAGE));
    }
}
