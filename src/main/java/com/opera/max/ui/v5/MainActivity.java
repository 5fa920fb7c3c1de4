/*
 * Runs the main home screen: it inflates the status layout, binds views through ButterKnife and
 * places a SimSlotFragment in the content container. It then routes the launching intent, both in
 * onCreate and on each onNewIntent. Clicks on the top bar, the home center indicator and a lazily
 * built quick menu either open other screens or switch saving on and off through SavingController;
 * menu entries are dispatched by id in onItemSelected. The bottom drawer reports its slide to move
 * the handle, the wave and the fragment together, and EventBus events redraw the user-center icon.
 * A static reference to the current activity is held from onCreate until onDestroy, which also
 * detaches the listeners registered at creation.
 */
package com.opera.max.ui.v5;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.opera.max.BoostApplication;
import com.opera.max.R;
import com.opera.max.wifi.WifiNetworkHelper;
import com.opera.max.core.stats.UsageStats;
import com.opera.max.core.sim.SimManager;
import com.opera.max.core.traffic_package.TrafficPackage;
import com.opera.max.core.traffic_package.TrafficPackageManager;
import com.opera.max.core.traffic_package.TrafficQuota;
import com.opera.max.core.util.CheckThrottle;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.IoUtils;
import com.opera.max.core.util.StreamUtils;
import com.opera.max.core.util.ToastUtils;
import com.opera.max.core.util.TrackingSource;
import com.opera.max.core.util.UsageTracker;
import com.opera.max.core.vpn.VpnController;
import com.opera.max.core.vpn.VpnEvent;
import com.opera.max.core.web.DebugSwitch;
import com.opera.max.core.web.SavingController;
import com.opera.max.web.SleepModeManager;
import com.opera.max.custom_views.SlidingDrawerHandle;
import com.opera.max.flowin.FloWinManager;
import com.opera.max.ui.v2.ActivityLauncher;
import com.opera.max.ui.v2.BaseActivity;
import com.opera.max.ui.BoostNotificationManager;
import com.opera.max.ui.PageId;
import com.opera.max.ui.feedback.DrarinoConversationActivity;
import com.opera.max.ui.notifier.Notifier;
import com.opera.max.ui.notifier.NotifierManager;
import com.opera.max.ui.drarino.DrarinoPackageUsageDebugDialog;
import com.opera.max.ui.drarino.SimSlotFragment;
import com.opera.max.ui.v2.LegacyActivity;
import com.opera.max.ui.v5.drawer.DrawerListener;
import com.opera.max.ui.v5.drawer.SlidingDrawer;
import com.opera.max.usercenter.AccountUpdateEvent;
import com.opera.max.usercenter.UserManager;
import com.opera.max.usercenter.UserCenterActivity;

import shell.root.core.Shell;
import shell.root.core.command.ShellCommand;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

public class MainActivity extends BaseActivity
        implements DrawerListener, MenuItemListener {
    // 点击更多选项时弹出的快捷菜单
    @InjectView(R.id.pop_anchor_center_bottom)
    private View mPopAnchorView;
    // 底部抽屉
    @InjectView(R.id.sliding_drawer)
    private SlidingDrawer mDrawerView;
    @InjectView(R.id.sliding_drawer_handle)
    private SlidingDrawerHandle mHandle;
    // 节省按钮
    @InjectView(R.id.home_top_left_bt)
    private SavingOperationButton mSaveOperationBt;
    // 节省状态中心储值流量指示器
    @InjectView(R.id.home_center)
    private HomeCenterIndicatorView mHomeCenterView;
    // 波浪
    @InjectView(R.id.anim_wave)
    private WaveView mWaveView;
    // 右上角用户图标
    @InjectView(R.id.home_top_right_user_center)
    private Notifier mUsercenterBt;
    // 右上角用户图标
    @InjectView(R.id.home_top_right_user_center_img)
    private ImageView mUsercenterIcon;
    // 右上角红包图标
    @InjectView(R.id.home_top_right_user_red_package_img)
    private View mRedPackageIcon;

    /**
     * Built on the first onClickMore call and reused afterwards. It stays null until then, which
     * is why onResume and onClickMore check it before use.
     */
    private MenuPopupWindow moreMenu = null;
    /**
     * Free-wifi tip, created the first time the window gains focus while the tip is pending.
     * handleIntent dismisses it whenever an intent has been handled.
     */
    private TipPopupWindow wifiTipPopup = null;
    /**
     * Shared by all instances. Because the reference is weak, the font asset is parsed again only
     * after the cached typeface has been collected; otherwise onCreate reuses it.
     */
    private static WeakReference<Typeface> typefaceCache = new WeakReference<Typeface>(null);
    /**
     * Last activity whose onCreate ran. getInstance returns null before that and after that
     * activity's onDestroy.
     */
    private static MainActivity instance = null;
    /**
     * Uptime in milliseconds of the last back press that acted on the open drawer. onBackPressed
     * compares new presses against it and ignores those within 500 ms.
     */
    private long lastBackPressTime = 0;
    /**
     * Created in onCreate and kept for the activity's lifetime. It supplies the selected SIM slot
     * and follows the drawer slide in onDrawerSlide.
     */
    private SimSlotFragment menuFragment;

    /**
     * Order matters here. The instance is published first, and the application is initialized
     * before the layout is inflated. ButterKnife.inject must follow setContentView because the
     * annotated fields come from that layout, and every later step reads those fields.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // 确保应用已初始化
        BoostApplication.getInstance().ensureInitialized();
        setContentView(R.layout.status_mainui);
        ButterKnife.inject(this);

        menuFragment = new SimSlotFragment();
        getFragmentManager().beginTransaction().replace(R.id.content, menuFragment).commit();

        // 打开应用时更新套餐信息
        if (CheckThrottle.getInstance().shouldCheck("PackageUsage.check", 2)) {
            // Reached only when the throttle permits the PackageUsage.check key. The package of
            // the slot selected in the freshly created fragment is then refreshed.
            int slotId = menuFragment.getSelectedSlot();
            TrafficPackageManager.getInstance().forSlot(slotId).refresh();
        }

        // Flushing the replace transaction committed above lets handleIntent find the
        // SimSlotFragment through findFragmentById. Without this, that lookup could run before the
        // fragment is attached.
        if (getIntent() != null) {
            // 先执行之前所有操作，防止保存的fragment还没初始化就使用。
            getFragmentManager().executePendingTransactions();
            handleIntent(getIntent());
        }
        onContentReady();
        // The drawer listener and the center click listener are installed here and cleared again
        // in onDestroy.
        mDrawerView.setDrawerListener(this);
        mHomeCenterView.setOnCenterClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onClickHomeCenter(v);
            }

        });
        // init user center icon view
        refreshUserCenterIcon();
        UsageStats.getInstance().onAppOpened();
        EventBus.register(this);
        FloWinManager.getInstance().refresh();
        AppSession.getInstance().begin();

        // set font
        Typeface mFontTypeface = typefaceCache.get();
        // The font is loaded from the asset only when the shared weak reference is empty. The new
        // typeface is then cached for later instances.
        if (mFontTypeface == null) {
            mFontTypeface = Typeface.createFromAsset(getAssets(), "preinstall/font/robot.otf");
            typefaceCache = new WeakReference<Typeface>(mFontTypeface);
        }

        // Both text views are looked up directly and may be absent from the layout. A missing view
        // simply gets no font.
        TextView tv1 = (TextView) findViewById(R.id.waveview_content_first);
        if (tv1 != null) {
            tv1.setTypeface(mFontTypeface);
        }

        TextView tv2 = (TextView) findViewById(R.id.waveview_content_second);
        if (tv2 != null) {
            tv2.setTypeface(mFontTypeface);
        }

    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Puts a fixed entry into the bundle before the framework saves its own state, so the saved
     * bundle is never empty.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        // Workaround of Android bug 19917
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    /**
     * Saving state may change while other screens are in front. Each resume therefore closes a
     * leftover quick menu and resyncs the center indicator and the button label.
     */
    @Override protected void onResume() {
        super.onResume();

        // 关闭快捷菜单
        if (moreMenu != null && moreMenu.isShowing()) {
            moreMenu.dismiss();
        }

        // 重新设置节省状态
        mHomeCenterView.refresh();

        // 开关按钮文字
        mSaveOperationBt.updateText();
    }

    /**
     * The tip is shown only once the window has focus. It also requires that the tip is not
     * already up and that TipPopupWindow still reports tip_free_wifi as pending. Dismissing it
     * marks the tip shown, so later focus changes skip it.
     */
    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {

            if ((wifiTipPopup == null || !wifiTipPopup.isShowing())
                    && TipPopupWindow.isTipPending("tip_free_wifi")) {

                // Built once; later focus gains reuse the same popup and its dismiss listener.
                if (wifiTipPopup == null) {
                    View contentView = LayoutInflater.from(this).inflate(
                            R.layout.free_wifi_tip, null);
                    wifiTipPopup = new TipPopupWindow(this, contentView);
                    wifiTipPopup.setListener(new DismissListener() {
                        @Override public void onDismiss() {
                            TipPopupWindow.markTipShown("tip_free_wifi");
                        }

                    });
                }
                if (!wifiTipPopup.isShowing()) {
                    wifiTipPopup.showAt(mPopAnchorView,
                            getResources().getDimensionPixelSize(R.dimen.pop_anchor_offset),
                            getResources().getDimensionPixelSize(R.dimen.wifi_tip_offset));
                }
            }
        }
    }

    public final SimSlotFragment getSimSlotFragment() {
        return menuFragment;
    }

    public final SlidingDrawer getDrawerView() {
        return mDrawerView;
    }

    /**
     * Records the open in UsageStats and the tracker, then opens the daily timeline. The same
     * screen is also reachable through the DailyTimeline intent route.
     */
    @OnClick(R.id.home_top_linear_rank)
    public void onClickDayRank(View v) {
        // 加载应用流量趋势图
        UsageStats.getInstance().onDailyRankOpened();
        UsageTracker.trackDayRank();
        startActivityByClass(DailyTimelineActivity.class);
    }

    @OnClick(R.id.home_top_liner_compression_level)
    public void onClickSaveRate(View v) {
        UsageTracker.trackSaveRate();
        startActivityByClass(AppControlCompressionLevelActivity.class);
    }

    /**
     * When sleep mode is on, a long toast is shown, but the blocked-apps screen still opens.
     */
    @OnClick(R.id.home_top_liner_networked_apps)
    public void onClickNetworkApp(View v) {
        if (SleepModeManager.getInstance().isEnabled()) {
            ToastUtils.show(R.string.v5_ac_disable_tip, Toast.LENGTH_LONG);
        }
        UsageTracker.trackNetworkApp();
        startActivityByClass(AppControlBlockedActivity.class);
    }

    /**
     * Launches the user center, then clears the notifier flag of whichever icon
     * refreshUserCenterIcon made visible. The red package is checked first; that method never
     * shows both icons at once.
     */
    @OnClick(R.id.home_top_right_user_center)
    public void onClickUserCenter(View v) {
        // start user center activity

        UserCenterActivity.launch();
        UsageTracker.trackUserCenter();
        if (mRedPackageIcon.getVisibility() == View.VISIBLE) {
            NotifierManager.getInstance().clearFlags("traffic_red_package");
        } else if (mUsercenterIcon.getVisibility() == View.VISIBLE) {
            NotifierManager.getInstance().clearFlags("user_center");
        }
    }

    /**
     * Builds the menu on first use and then toggles it. A call made while the menu is showing
     * dismisses it instead of reopening it.
     */
    @OnClick(R.id.pop_anchor_center_bottom)
    public void onClickMore(View v) {
        if (moreMenu == null) {
            // 顶部下拉快捷菜单，相关项目在初始化。
            moreMenu = new MenuPopupWindow(this, MenuType.ImageMenu);
            moreMenu.setListener(this);
            // 扩展菜单功能
            MenuPopupWindow popup = moreMenu;

            // Item order is fixed: the free-wifi entry first when wifi queries are enabled, then
            // each entry of the v5_more_menu resource in its order, then quit last.
            if (WifiNetworkHelper.isQueryEnabled()) {
                Resources resources = getResources();
                popup.addItem(new MenuItem2(R.string.SS_WIFI_FREE_T, resources
                        .getString(R.string.SS_WIFI_FREE_T), resources
                        .getDrawable(R.drawable.v5_dropdownmenu_0008),
                        "wifi"));
            }

            // 扩展菜单功能
            PopupMenu menu = new PopupMenu(this, mPopAnchorView);
            // The PopupMenu serves only to inflate the menu resource. It is never shown; its items
            // are copied into the custom popup.
            getMenuInflater().inflate(R.menu.v5_more_menu, menu.getMenu());
            // Each copied item keeps its resource id, title, icon and condensed title. The
            // condensed title becomes the subtitle that onItemSelected later uses as a notifier
            // flag key. The switch has only a default branch, so every item is copied.
            for (int i = 0; i < menu.getMenu().size(); ++i) {
                MenuItem item = menu.getMenu().getItem(i);
                int mId = item.getItemId();
                switch (mId) {
                    default:
                        popup.addItem(new MenuItem2(item.getItemId(), (String) item.getTitle(),
                                item.getIcon(), (String) item.getTitleCondensed()));
                        break;
                }
            }
            popup.addItem(new MenuItem2(R.string.v5_tab_more_quit, getResources().getString(
                            R.string.v5_tab_more_quit),
                            getResources().getDrawable(R.drawable.v5_dropdownmenu_0004)));
        }

        if (moreMenu.isShowing()) {
            moreMenu.dismiss();
        } else {
            moreMenu.showAsDropDown(v);
        }
    }

    /**
     * There are three outcomes. With sleep mode on, the night mode settings open. With saving on,
     * the saving statistics open. Otherwise saving is requested from here.
     */
    public void onClickHomeCenter(View v) {
        if (SleepModeManager.getInstance().isEnabled()) {
            startActivityByClass(NightModSettingsActivity.class);
        } else {
            if (SavingController.isSavingOn(this)) {
                UsageStats.getInstance().onSavingStatsOpened();
                startActivityByClass(SavingStatsActivity.class);
                UsageTracker.trackSavingStats();
            } else {
                UsageTracker.trackSavingToggle(true, TrackingSource.ON_HOME_CENTER);
                // 打开savemode
                mSaveOperationBt.setEnabled(false);
                // Both controls are disabled and the indicator is set to ON before saving is
                // requested, so the screen shows the target state at once. setSaving itself is
                // skipped while a PopupGuard popup is showing.
                mHomeCenterView.setEnabled(false);
                mSaveOperationBt.setText(R.string.dashboard_vpn_state_off);
                mHomeCenterView.setDisplayState(IndicatorState.ON);

                if (!PopupGuard.isShowing()) {
                    SavingController.setSaving(this, true);
                }
            }
        }
    }

    @OnClick(R.id.home_top_left_bt)
    public void onClickSaveOnOffButton(View v) {
        // The current saving state is read once and used by every branch, so the label, the
        // indicator and the request all aim at the opposite state. Example: with saving off and
        // sleep mode on, the button gets the dashboard_vpn_state_off label and the indicator shows
        // NIGHT_MODE. setSaving(true) is then called unless a PopupGuard popup is showing. With
        // saving on, the button gets the dashboard_vpn_state_on label, the indicator shows OFF,
        // and setSaving(false) is called unconditionally.
        boolean _isOpen = SavingController.isSavingOn(this);

        mSaveOperationBt.setEnabled(false);
        mHomeCenterView.setEnabled(false);

        if (!_isOpen) {
            // 打开savemode
            mSaveOperationBt.setText(R.string.dashboard_vpn_state_off);
            UsageTracker.trackSavingToggle(true, TrackingSource.ON_HOME_TOP_LEFT);
        } else {
            // 关闭已经保存好的savemode
            mSaveOperationBt.setText(R.string.dashboard_vpn_state_on);
            UsageTracker.trackSavingToggle(false, TrackingSource.ON_HOME_TOP_LEFT);
        }

        if (_isOpen) {
            mHomeCenterView.setDisplayState(IndicatorState.OFF);
        } else {
            if (SleepModeManager.getInstance()
                    .isEnabled()) {
                mHomeCenterView.setDisplayState(IndicatorState.NIGHT_MODE);
            } else {
                mHomeCenterView.setDisplayState(IndicatorState.ON);
            }
        }


        if (!_isOpen) {
            if (!PopupGuard.isShowing()) {
                SavingController.setSaving(this, true);
            }

        } else {
            SavingController.setSaving(this, false);
        }

    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                // The menu key is always consumed and never reaches super. It opens the quick menu
                // only while the drawer is collapsed and not animating; otherwise it does nothing.
                // Other keys fall through to the default handling.
                if (mDrawerView.isCollapsed() && !mDrawerView.isAnimating()) {
                    onClickMore(mPopAnchorView);
                }
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    @Override public void onBackPressed() {
        // Back leaves the activity only when the drawer is collapsed; otherwise it calls
        // expandSlowly at most once per 500 ms. Example: presses at uptime 1000, 1300 and 1600 act
        // at 1000 and 1600, because 1300 minus 1000 is 300, which does not exceed 500.
        if (!mDrawerView.isCollapsed()) {
            long uptimeMillis = SystemClock.uptimeMillis();
            if (uptimeMillis - lastBackPressTime > 500) {
                lastBackPressTime = uptimeMillis;
                mDrawerView.expandSlowly();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns null before any onCreate and after the current instance's onDestroy.
     */
    public static MainActivity getInstance() {
        return instance;
    }

    @Override public void onDestroy() {
        // The static reference is cleared only if no newer activity has replaced it. The listeners
        // and EventBus registration made in onCreate are undone, and running animations are
        // cancelled, before super.onDestroy.
        if (instance == this) {
            instance = null;
        }

        mDrawerView.setDrawerListener(null);
        mDrawerView.cancelAnimation();
        mHomeCenterView.setOnCenterClickListener(null);
        mHomeCenterView.cancelCenterAnimation();
        EventBus.unregister(this);
        super.onDestroy();
    }

    /**
     * Routes on the "EXTRA_SHOW_FRAGMENT" value, matched against PageId enum names. A missing or
     * unknown value skips the routing, but the steps after the if-chain still run.
     */
    private void handleIntent(Intent intent) {
        // Every branch compares with equals on the enum name, so a null extra matches nothing and
        // falls through to the common steps below.
        String extraValue = intent.getStringExtra("EXTRA_SHOW_FRAGMENT");
        if (PageId.PackageUsage.name().equals(extraValue)) {
            if (mDrawerView.isCollapsed()) {
                mDrawerView.expand();
            }
            // Only an explicit false returns early. That return also skips the notification
            // cancel, the saving request and the tip dismissal after the if-chain. A missing extra
            // defaults to true, so handling continues to the purchase hint.
            if (!intent.getBooleanExtra("EXTRA_BUY_TRAFFIC", true)) {
                return;
            }
            int buySlotId = intent.getIntExtra("SLOT_ID", SimManager.DEFAULT_SLOT);
            // This depends on the fragment already being in the content container; onCreate
            // flushes pending transactions before its first call for that reason.
            SimSlotFragment fragment = (SimSlotFragment) getFragmentManager()
                    .findFragmentById(R.id.content);
            fragment.setPendingHint(buySlotId);

        } else if (PageId.EnableSaving.name().equals(extraValue)) {
            // 收起抽屉
            if (!mDrawerView.isCollapsed()) {
                mDrawerView.collapse();
            }

            // 收起notification bar
            int sdkInt = Build.VERSION.SDK_INT;
            // The close-system-dialogs broadcast is sent only on API levels 14 and 15.
            if (sdkInt >= 14 && sdkInt <= 15) {
                sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
            }

            if (!PopupGuard.isShowing()) {
                SavingController.setSaving(this, true);
            }

        } else if (PageId.HomePage.name().equals(extraValue)) {
            // 收起抽屉
            if (!mDrawerView.isCollapsed()) {
                mDrawerView.collapse();
            }
        } else if (PageId.HomePagePackageMgr.name().equals(extraValue)) {
            // 打开抽屉
            mDrawerView.expand();
        } else if (PageId.FreeWifi.name().equals(extraValue)) {
            // start free wifi activity
            startActivityByClass(FreeWifiActivity.class);
        } else if (PageId.UpgradeFailed.name().equals(extraValue)) {
            // 收起抽屉
            if (!mDrawerView.isCollapsed()) {
                mDrawerView.collapse();
            }
        } else if (PageId.DailyTimeline.name().equals(extraValue)) {
            startActivityByClass(DailyTimelineActivity.class);
        } else if (PageId.UserCenter.name().equals(extraValue)) {
            UserCenterActivity.launch();
        } else if (PageId.DrarinoConversationActivity.name().equals(extraValue)) {
            startActivityByClass(DrarinoConversationActivity.class);
        } else if (PageId.SettingsActivity.name().equals(extraValue)) {
            startActivityByClass(SettingsActivity.class);
        }

        // Zero means there is no notification to cancel. It is also the value used when the extra
        // is absent.
        int cancleNotificationId = intent
                .getIntExtra("CANCLE_NOTIFICATION_ID", 0);
        if (cancleNotificationId != 0) {
            BoostNotificationManager.cancelNotification(this, cancleNotificationId);
        }

        // This step is independent of the routed page. Any intent carrying this flag requests
        // saving, provided saving is off and no PopupGuard popup is showing.
        if (intent.getBooleanExtra(LaunchExtra.ENABLE_SAVING.name(), false)
                && !SavingController.isSavingOn(this)) {
            if (!PopupGuard.isShowing()) {
                SavingController.setSaving(this, true);
            }
        }

        // Any free-wifi tip is closed once the intent has been handled.
        if (wifiTipPopup != null) {
            wifiTipPopup.dismiss();
        }

    }

    /**
     * A missing target activity is ignored silently, so the call does nothing instead of crashing.
     */
    private void startActivityByClass(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignore) {
        }
    }

    @Override
    public final void onItemSelected(MenuItem2 item) {
        // The id is a string resource id for items added in code and a menu item id for entries
        // copied from the menu resource. Ids not listed here take no action. After the switch, the
        // subtitle is still used as a notifier flag key.
        switch (item.id) {
            case R.string.SS_WIFI_FREE_T:
                UsageTracker.trackFreeWifi();
                startActivityByClass(FreeWifiActivity.class);
                break;
            case R.string.main_activity_0008:
                DebugSwitch.getInstance().setEnabled(true);
                break;
            case R.string.main_activity_0009: {
                // 调试：显示当前套餐用量
                String simAauthCode = "";
                String telPhone = "";
                String connectType = "";
                TrafficPackageManager packageManager = TrafficPackageManager.getInstance();
                TrafficPackage currentPackage = packageManager.forSlot(menuFragment.getSelectedSlot())
                        .getCurrentPackage();
                // Quota fields equal to Integer.MIN_VALUE are skipped, and their text stays empty.
                // Example: total 3072, used 1536 and remaining 1536 give "3", "1.50" and "1.50".
                // The total uses integer division, so 2047 gives "1".
                if (currentPackage != null) {
                    TrafficQuota quota = currentPackage.getQuota();
                    if (quota.total != Integer.MIN_VALUE) {
                        simAauthCode = quota.total / 1024 + "";
                    }
                    if (quota.used != Integer.MIN_VALUE) {
                        telPhone = String.format("%.2f", (double) quota.used / 1024);
                    }
                    if (quota.remaining != Integer.MIN_VALUE) {
                        connectType = String.format("%.2f", (double) quota.remaining / 1024);
                    }
                }
                // The dialog is shown even when there is no current package, with all three values
                // empty.
                showDialog(DrarinoPackageUsageDebugDialog.newInstance(menuFragment.getSelectedSlot(), simAauthCode, telPhone, connectType));
                break;
            }
            case R.string.main_activity_000a: {
                // 调试：把数据库导出到sdcard
                FileInputStream input = null;
                FileOutputStream output = null;
                try {
                    // Copies the database only if the file exists. Any failure is printed, and
                    // both streams are closed in finally whether or not they were opened.
                    if (new File("/data/data/com.drarino.max/databases/boost.db").exists()) {
                        input = new FileInputStream("/data/data/com.drarino.max/databases/boost.db");
                        output = new FileOutputStream("/sdcard/boost.db");
                        StreamUtils.copy(input, output);
                        output.flush();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IoUtils.closeQuietly(input);
                    IoUtils.closeAll(output);
                }
                break;
            }
            case R.string.main_activity_000b:
                // 调试：打包导出应用数据目录
                new AsyncTask<Void, Void, Void>() {
                    // Written in doInBackground and read in onPostExecute, which AsyncTask runs on
                    // the main thread after the background work completes.
                    String str;

                    @Override
                    protected Void doInBackground(final Void... params) {
                        try {
                            String path = getApplicationInfo().dataDir;
                            String backupFilePath = Environment.getExternalStorageDirectory().getPath() + "/" + getPackageName();
                            String compressFpath = backupFilePath + ".tar.gz";
                            Shell mShell = Shell.open();
                            try {
                                ShellCommand copyCommand = new ShellCommand("cp -rf " + path + " "
                                        + Environment.getExternalStorageDirectory().getPath());
                                ShellCommand tarCommand = new ShellCommand("tar -czf " + compressFpath + " " + backupFilePath);
                                // Each command is waited for before the next is added, so tar runs
                                // only after cp has finished. The shell is closed in finally even
                                // if a command throws.
                                mShell.add(copyCommand).waitFor();
                                mShell.add(tarCommand).waitFor();
                            } finally {
                                mShell.close();
                            }
                            str = "Successfully export data to " + backupFilePath;
                        } catch (Exception e) {
                            str = "Failed to export data : " + e.toString();
                        }

                        return null;
                    }


                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
                    }
                }.execute(new Void[0]);
                break;
            case R.string.main_activity_0052:
                ActivityLauncher.launch(this, com.opera.max.ui.v2.BoostDebugActivity.class);
                break;
            case R.string.main_activity_0119:
                startActivityByClass(LegacyActivity.class);
                break;
            case R.string.v5_tab_more_quit:
                // Quitting directly ends the AppSession begun in onCreate before finishing the
                // activity; otherwise a QuitDialog is shown instead.
                if (SavingController.canQuitDirectly()) {
                    AppSession.getInstance().end();
                    finish();
                } else {
                    showDialog(new QuitDialog());
                }
                break;
            case R.id.tab_more_check_update:
                UsageTracker.trackCheckUpdate();
                UpdateChecker.check();
                break;
            case R.id.tab_more_exception_diagnose:
                startActivityByClass(ExceptionDiagnoseActivity.class);
                break;
            case R.id.tab_more_feedback:
                startActivityByClass(DrarinoConversationActivity.class);
                break;
            case R.id.tab_more_setting:
                startActivityByClass(SettingsActivity.class);
                break;
            default:
                break;
        }

        // Clears the notifier flag named by the subtitle unless the subtitle is null, empty or
        // "upgrade"; an "upgrade" flag is left set. TextUtils.isEmpty also keeps the equals call
        // from running on a null subtitle.
        if (!(
                TextUtils.isEmpty(item.subtitle) || item.subtitle.equals("upgrade"))) {
            NotifierManager.getInstance().clearFlags(item.subtitle);
        }

    }

    /**
     * Any fragment already tagged dialog is removed in the same transaction that show commits, so
     * a dialog shown here replaces the previous one.
     */
    private void showDialog(DialogFragment line) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragmentByTag = fm.findFragmentByTag("dialog");
        if (fragmentByTag != null) {
            ft.remove(fragmentByTag);
        }

        line.show(ft, "dialog");
    }

    @Override
    public final void onDrawerOpened() {
        // A fully open drawer fills the wave completely; the next slide callback turns the full
        // fill off again.
        mWaveView.setFullFilled(true);
    }

    @Override
    public final void onDrawerSlide(float slideOffset) {
        // The handle takes the offset first, and the fragment is then moved using the handle's
        // translation read after that update. The wave shows the inverse fraction: an offset of
        // 0.25 sets wave percent 0.75.
        mHandle.setPercent(slideOffset);
        menuFragment.animateTranslation(mHandle.getTranslationY(), slideOffset);
        mWaveView.setFullFilled(false);
        mWaveView.setPercent(1.0F - slideOffset);
    }

    public void onEventMainThread(VpnEvent event) {
        // EventBus delivers both events on the main thread, where the icon views can be changed.
        refreshUserCenterIcon();
    }

    public void onEventMainThread(AccountUpdateEvent event) {
        refreshUserCenterIcon();
    }

    private void refreshUserCenterIcon() {
        // Shows exactly one of the two icons and sets the button description to the matching flag
        // key, which onClickUserCenter clears. With a red package, the package icon wins.
        // Otherwise a logged-in user gets the saved head portrait, or the default avatar when none
        // is stored, and a logged-out user gets the plain top-right drawable.
        if (VpnController.getInstance().getAccountInfo().hasRedPackage()) {
            // show red package icon
            mUsercenterIcon.setVisibility(View.GONE);
            mRedPackageIcon.setVisibility(View.VISIBLE);

            mUsercenterBt.setDescription("traffic_red_package");
        } else {
            // show user center default icon
            mUsercenterIcon.setVisibility(View.VISIBLE);
            if (UserManager.getInstance().isLoggedIn()) {
                Bitmap bitmap = UserManager.getInstance().loadLocalHeadPortrait();
                if (bitmap != null) {
                    mUsercenterIcon.setImageBitmap(bitmap);
                } else {
                    mUsercenterIcon.setImageResource(R.drawable.v5_usercenter_default_icon);
                }
            } else {
                mUsercenterIcon.setImageResource(R.drawable.v5_top_right_bt_usercenter_0001);
            }
            mRedPackageIcon.setVisibility(View.GONE);

            mUsercenterBt.setDescription("user_center");
        }
    }
}
