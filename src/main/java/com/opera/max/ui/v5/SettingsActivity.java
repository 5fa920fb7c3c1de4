/*
 * Shows the settings screen and writes each change straight to its store: AppSettings,
 * WifiController, VpnController or DailyLimitSettings. onCreate must inflate the layout and run
 * ButterKnife before any view field is touched. It then draws the stored values and only
 * afterwards attaches switch listeners and registers observers and the EventBus, which onDestroy
 * undoes. A floating-window mode needing the overlay permission goes through a confirmation dialog
 * and a permission screen, with pendingShowMode carrying the choice until onActivityResult. A
 * launch intent can ask for the daily-limit dialog, which onResume opens once.
 */
package com.opera.max.ui.v5;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.opera.max.BoostApplication;
import com.opera.max.core.AppSettings;
import com.opera.max.core.AppManager;
import com.opera.max.core.CapsuleStyle;
import com.opera.max.core.FloWinPermissionChoice;
import com.opera.max.core.FloWinPermissionResult;
import com.opera.max.core.FloWinShowMode;
import com.opera.max.core.VpnMode;
import com.opera.max.core.util.ByteFormatter;
import com.opera.max.core.util.DialogUtils;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.NetworkUtils;
import com.opera.max.core.util.PermissionUtils;
import com.opera.max.core.util.UiEventReporter;
import com.opera.max.core.vpn.VpnController;
import com.opera.max.core.vpn.VpnStateEvent;
import com.opera.max.core.web.ConfirmResult;
import com.opera.max.core.web.ThemeChangeEvent;
import com.opera.max.ui.LimitMode;
import com.opera.max.ui.DailyLimitSettings;
import com.opera.max.ui.BaseDialogFragment;
import com.opera.max.ui.notifier.NotifierManager;
import com.opera.max.ui.notifier.TextLabelNotifier;
import com.opera.max.ui.drarino.BaseDrarinoActivity;
import com.opera.max.ui.drarino.DrarinoAboutActivity;
import com.opera.max.ui.drarino.DrarinoSmsSettingsActivity;
import com.opera.max.ui.drarino.RadioListDialog;
import com.opera.max.ui.drarino.SelectionListener;
import com.opera.max.ui.traffic_alert.DailyTrafficLimitSettingDialog;
import com.opera.max.ui.traffic_alert.TrafficPlanManager;
import com.opera.max.wifi.WifiController;

import java.util.Observable;
import java.util.Observer;
import com.drarino.max.R;

/**
 * Settings screen. Switch changes are routed through onCheckedChanged. The activity observes
 * AppSettings and TrafficLimitManager so that outside changes redraw the switches and the daily limit
 * row.
 */
public class SettingsActivity extends BaseDrarinoActivity implements CompoundButton.OnCheckedChangeListener, Observer, QueryHost {
    /**
     * Captured once at construction. onCreate registers through AppSettings.getInstance() but
     * onDestroy unregisters through this field, so both must be the same instance for the observer
     * to be removed.
     */
    final AppSettings settings = AppSettings.getInstance();

    /**
     * Read from the launch extra that createPopDialogIntent adds. onResume clears it after showing
     * the dialog, so later resumes do not reopen it.
     */
    private boolean showDailyLimitDialog;

    /**
     * These private fields are filled by SettingsActivity$$ViewInjector by field name. They stay
     * null until ButterKnife.inject runs in onCreate, and the injector's reset sets them back to
     * null.
     */
    @InjectView(R.id.logo_main_switch)
    private ToggleBox mSwitchNotification;

    @InjectView(R.id.app_control_entrance_bypass_vpn)
    private ToggleBox mSwitchBypassVpn;

    @InjectView(R.id.logo_wifi_switch)
    private ToggleBox mFreeWifiNotification;

    @InjectView(R.id.logo_daily_traffic_switch)
    private ToggleBox mSwitchDailyLimit;

    @InjectView(R.id.daily_traffic_editor_box)
    private ClickableBox mDailyLimitEditorEntrance;

    /**
     * Found by fragment id in the inflated layout. findFragmentById returns null when the layout
     * has no such fragment, which is why onStatusUpdate checks for null.
     */
    private NightModSettingFragment nightModFragment;

    @InjectView(R.id.flo_win_show_mode)
    private ClickableBox mFloWinShowMode;

    @InjectView(R.id.flo_win_show_style)
    private ClickableBox mFloWinShowStyle;

    @InjectView(R.id.in_flo_win_new)
    private View mFloWinNewSettings;

    @InjectView(R.id.flo_win_settings)
    private View mFloWinSettingsTitle;

    @InjectView(R.id.in_flo_win_settings_div)
    private View mFloWinSettingsDivider;

    @InjectView(R.id.main_container)
    private LinearLayout mContainer;

    @InjectView(R.id.advanced_settings)
    private View mAdvancedTitle;

    @InjectView(R.id.in_advanced_settings_div)
    private View mAdvancedDivider;

    /**
     * The reconnecting dialog opened when bypass is switched on. While it is non-null, further
     * switch-ons open no second dialog; onEventMainThread closes it and clears the field.
     */
    private BaseDialogFragment progressDialog;

    /**
     * Counts the advanced rows that onCreate made visible. Only the bypass branch increments it,
     * and a count of zero hides the advanced title and divider.
     */
    private int advancedCount = 0;

    /**
     * These three rows are bound in the injector as click-only, so repeated taps are debounced
     * before the screen is launched.
     */
    @OnClick(R.id.in_about_us)
    public void onClickAboutUs() {
        launchActivity(DrarinoAboutActivity.class);
    }

    @OnClick(R.id.in_compression_level)
    public void onClickCompressLevel() {
        launchActivity(AppControlCompressionLevelActivity.class);
    }

    @OnClick(R.id.traffic_setting_app_control)
    public void onClickFirewallEntrance() {
        launchActivity(AppControlBlockedActivity.class);
    }

    /**
     * Opens the settings of the automatic package query, which runs by SMS.
     */
    public void onClickAutoQueryEntrance() {
        launchActivity(DrarinoSmsSettingsActivity.class);
    }

    /**
     * The same dialog also opens from onCheckedChanged when the limit is switched on with no plan
     * and no stored value.
     */
    @OnClick(R.id.daily_traffic_editor_box)
    public void onClickDailyTrafficLimitEditorEntrance() {
        DailyTrafficLimitSettingDialog.show();
    }

    /**
     * Holds the mode picked in the confirmation dialog while the overlay permission is requested.
     * onActivityResult applies it on success and clears it either way.
     */
    FloWinShowMode pendingShowMode;

    @OnClick(R.id.flo_win_show_mode)
    public void onClickFloWinShowMode() {
        clearFloWinNewMark();

        // The current index is recovered by matching the row's detail text against the label list.
        // refreshSwitches writes that text from the same ByteFormatter labels; indexOf gives -1
        // when nothing matches.
        int curShowModeIndex = ByteFormatter.getShowModeLabels().indexOf(mFloWinShowMode.getDetail());
        RadioListDialog dlg = RadioListDialog.newInstance(BoostApplication.getAppContext().getResources()
                .getString(R.string.flo_win_settings_title_show_mode), ByteFormatter.getShowModeLabels(), curShowModeIndex, new SelectionListener() {
            @Override
            public void onItemSelected(String item) {
                int selectedIndex = ByteFormatter.getShowModeLabels().indexOf(item);
                // Labels and FloWinShowMode constants are paired by position, so the label list
                // must follow the enum's declaration order: the label at index 2 selects
                // values()[2].
                final FloWinShowMode mode = FloWinShowMode.values()[selectedIndex];
                UiEventReporter.reportFloWinSettingsShowMode(mode);
                if (!mode.isPermissionFree()) {
                    final Intent intent = PermissionUtils.getOverlayPermissionIntent();
                    // A null intent skips the confirmation and saves the mode at once, as the
                    // permission-free branch does.
                    if (intent != null) {
                        ConfirmationDialog confirmDialog = new ConfirmationDialog();
                        confirmDialog.setDialogResultListener(new DialogResultListener() {
                            @Override
                            public boolean onDialogResult(DialogResult result) {
                                switch (result) {
                                    case OK_CLICKED:
                                        // The choice is held rather than saved, because it takes
                                        // effect only once onActivityResult sees the overlay
                                        // permission. Request code 1 is the code onActivityResult
                                        // checks for.
                                        pendingShowMode = mode;
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivityForResult(intent, 1);
                                        UiEventReporter.reportFloWinSettingsRequestPermissionChoice(FloWinPermissionChoice.OK);
                                        break;
                                    case CANCEL_CLICKED:
                                        // Declining stores HIDE instead of the selected mode, so a
                                        // mode that needs the declined permission is not stored.
                                        settings.setFloWinShowMode(FloWinShowMode.HIDE);
                                        UiEventReporter.reportFloWinSettingsRequestPermissionChoice(FloWinPermissionChoice.CANCEL);
                                        break;
                                    default:
                                        break;
                                }

                                return false;
                            }
                        });
                        DialogUtils.show(getFragmentManager(), confirmDialog);
                        UiEventReporter.reportFloWinSettingsRequestPermission();
                    } else {
                        settings.setFloWinShowMode(mode);
                    }
                } else {
                    settings.setFloWinShowMode(mode);
                }


            }
        });

        DialogUtils.show(getFragmentManager(), dlg);
    }

    @OnClick(R.id.flo_win_show_style)
    public void onClickFloWinShowStyle() {
        clearFloWinNewMark();

        // Uses the same position pairing as the show-mode dialog: icons, labels and CapsuleStyle
        // constants share indexes. Styles need no permission check, so the pick is saved directly.
        int curShowStyleIndex = ByteFormatter.getShowStyleLabels().indexOf(mFloWinShowStyle.getDetail());
        RadioListDialog dlg = RadioListDialog.newInstance(BoostApplication.getAppContext().getResources()
                .getString(R.string.flo_win_settings_title_show_style), ByteFormatter.getShowStyleIcons(), ByteFormatter.getShowStyleLabels(), curShowStyleIndex, new SelectionListener() {
            @Override
            public void onItemSelected(String item) {
                int selectedIndex = ByteFormatter.getShowStyleLabels().indexOf(item);
                CapsuleStyle style = CapsuleStyle.values()[selectedIndex];
                UiEventReporter.reportFloWinSettingsCapsuleStyle(style);
                settings.setCapsuleStyle(style);
            }
        });

        DialogUtils.show(getFragmentManager(), dlg);
    }

    /**
     * onCreate shows the new-settings marker only while the "flo_win" flags are set. Opening
     * either floating-window row clears those flags and hides the marker immediately.
     */
    private void clearFloWinNewMark() {
        if (NotifierManager.getInstance().isAnyEnabled("flo_win")) {
            NotifierManager.getInstance().clearFlags("flo_win");
            mFloWinNewSettings.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // The extra is keyed by the enum constant's name, matching what createPopDialogIntent
            // writes.
            showDailyLimitDialog = intent.getBooleanExtra(TrafficLimitDialogType.POP_DAILY_TRAFFIC_LIMIT_SETTING_DIALOG.name(), false);
        }
        setContentView(R.layout.activity_main_settings);

        nightModFragment = (NightModSettingFragment) getFragmentManager().findFragmentById(R.id.logo_night_model);
        // Fills the @InjectView fields and binds the click methods. Every view access below
        // depends on this running after setContentView.
        ButterKnife.inject(this);

        // Stored values are drawn before any switch listener is attached below, so these
        // setChecked calls run with no listener in place.
        refreshSwitches();
        refreshDailyLimit();

        mFloWinNewSettings.setVisibility(NotifierManager.getInstance().isAnyEnabled("flo_win") ? View.VISIBLE : View.GONE);

        mSwitchNotification.setOnSwitchListener(this);

        // The bypass switch is only offered when every restriction check passes
        if (!AppManager.restricted
                && TextUtils.equals("auto", VpnMode.AUTO.getValue())
                && !PermissionUtils.isBypassUnavailable()) {
            advancedCount++;
            mSwitchBypassVpn.setVisibility(View.VISIBLE);
            mSwitchBypassVpn.setOnSwitchListener(this);
            // The row stays visible but disabled when neither tunman check passes.
            mSwitchBypassVpn.setEnabled(NetworkUtils.isTunmanAvailable() || VpnController.isTunmanSupported());
        } else {
            mSwitchBypassVpn.setVisibility(View.GONE);
            mSwitchBypassVpn.setEnabled(false);
        }

        mFreeWifiNotification.setOnSwitchListener(this);
        // LayoutTransition.enableTransitionType exists from API 16, hence the version check.
        // CHANGING, off by default, animates layout changes that are not child adds or removes,
        // for example when rows are shown or hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            LayoutTransition lt = new LayoutTransition();
            lt.enableTransitionType(LayoutTransition.CHANGING);
            mContainer.setLayoutTransition(lt);
        }
        mFreeWifiNotification.setVisibility(View.VISIBLE);



        // One availability check shows or hides the whole floating-window group: title, divider
        // and both rows.
        int visibility = ByteFormatter.isFloWinAvailable() ? View.VISIBLE : View.GONE;
        mFloWinSettingsTitle.setVisibility(visibility);
        mFloWinSettingsDivider.setVisibility(visibility);
        mFloWinShowMode.setVisibility(visibility);
        mFloWinShowStyle.setVisibility(visibility);

        // Observers are registered after the first refresh, so update() handles only later
        // changes.
        AppSettings.getInstance().addObserver(this);
        DailyLimitSettings.getInstance().addObserver(this);

        // When the bypass row was hidden, advancedCount is still 0 here and the advanced header
        // and divider disappear.
        if (advancedCount == 0) {
            mAdvancedTitle.setVisibility(View.GONE);
            mAdvancedDivider.setVisibility(View.GONE);
        } else {
            mAdvancedTitle.setVisibility(View.VISIBLE);
            mAdvancedDivider.setVisibility(View.VISIBLE);
        }

        mSwitchDailyLimit.setOnSwitchListener(this);
        // The cast assumes the label inside the switch is a TextLabelNotifier. Its key
        // "daily_traffic_limit" is the one updateDailyLimitUi clears when the limit is switched
        // on.
        TextLabelNotifier tln = (TextLabelNotifier) mSwitchDailyLimit.findViewById(R.id.logo_label);
        tln.setDescription("daily_traffic_limit");

        EventBus.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (showDailyLimitDialog) {
            DailyTrafficLimitSettingDialog.show(this);
            showDailyLimitDialog = false;
        }
    }

    @Override
    protected void onDestroy() {
        // java.util.Observable keeps strong references to its observers. Without these removals
        // the singletons would go on calling update on the destroyed activity.
        settings.deleteObserver(this);
        DailyLimitSettings.getInstance().deleteObserver(this);
        EventBus.unregister(this);
        super.onDestroy();
    }

    /**
     * Any VPN state event closes the reconnecting dialog. Clearing the field lets the next bypass
     * switch-on open a fresh dialog; a dialog that is not visible is left as it is.
     */
    public void onEventMainThread(VpnStateEvent event) {
        if (progressDialog != null && progressDialog.isVisible()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /** The night-mode fragment asks through its host; the answer comes back in onStatusUpdate. */
    @Override
    public final void requestVpnPermission() {
        onDone();
    }

    @Override
    public final void onStatusUpdate(ThemeChangeEvent event) {
        // Only ThemeChangeEvent.ACCEPT maps to ACCEPT; every other event reaches the night-mode
        // fragment as DECLINE.
        if (nightModFragment != null) {
            nightModFragment.onVpnStateChanged(event == ThemeChangeEvent.ACCEPT ? ConfirmResult.ACCEPT : ConfirmResult.DECLINE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each ToggleBox wraps its CompoundButton, so the row is identified through the button's
        // parent id. The cast requires every listened button to sit directly inside a ToggleBox.
        switch (((ToggleBox) buttonView.getParent()).getId()) {
            case R.id.logo_main_switch:
                settings.setNotificationEnabled(isChecked);
                break;
            case R.id.app_control_entrance_bypass_vpn:
                // Checked selects TUNMAN and unchecked selects VPN. Only switching on triggers a
                // reconnect, with the progress dialog covering it.
                settings.setVpnMode(isChecked ? VpnMode.TUNMAN : VpnMode.VPN);
                if (isChecked) {
                    if (progressDialog == null) {
                        progressDialog = MessageDialog.newInstance()
                                .setMessage(getString(R.string.session_dialog_reconnecting));
                        DialogUtils.show(getFragmentManager(), progressDialog);
                    }
                    VpnController.getInstance().reconnect();
                }
                break;
            case R.id.logo_wifi_switch:
                WifiController.getInstance().setFreeWifiNotification(isChecked);
                break;
            case R.id.logo_daily_traffic_switch:
                // Saves the enabled flag and redraws the editor row before deciding whether to
                // open the dialog.
                updateDailyLimitUi(isChecked);
                // The editor opens only when there is nothing to derive a limit from: a monthly
                // plan of 0 or below and a stored value below 0. With a 1000 MB plan, or a stored
                // value of exactly 0, it stays closed.
                if (isChecked && TrafficPlanManager.getMonthlyPlan() <= 0 && DailyLimitSettings.getInstance().getValueMb() < 0) {
                    DailyTrafficLimitSettingDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The outcome is read from canDrawOverlays rather than resultCode, so it reflects the real
        // permission state whatever the permission screen returned.
        if (requestCode == 1) {
            if (PermissionUtils.canDrawOverlays()) {
                if (pendingShowMode != null) {
                    settings.setFloWinShowMode(pendingShowMode);
                    pendingShowMode = null;
                }
                UiEventReporter.reportFloWinSettingsRequestPermissionResult(FloWinPermissionResult.SUCCEEDED);
            } else {
                // On refusal the held choice is dropped and HIDE is stored, the same as cancelling
                // the confirmation.
                pendingShowMode = null;
                settings.setFloWinShowMode(FloWinShowMode.HIDE);
                UiEventReporter.reportFloWinSettingsRequestPermissionResult(FloWinPermissionResult.FAILED);
            }
        }
    }

    /**
     * Reads both switches, the Wi-Fi flag and both floating-window details from their stores. It
     * runs at startup and on each AppSettings notification.
     */
    private void refreshSwitches() {
        mSwitchNotification.setChecked(settings.isNotificationEnabled());
        mSwitchBypassVpn.setChecked(settings.getVpnMode() == VpnMode.TUNMAN);
        mFreeWifiNotification.setChecked(WifiController.getInstance().isFreeWifiNotificationEnabled());
        mFloWinShowMode.setDetail(ByteFormatter.getShowModeLabel(settings.getFloWinShowMode()));
        mFloWinShowStyle.setDetail(ByteFormatter.getShowStyleLabel(settings.getCapsuleStyle()));
    }

    private void updateDailyLimitUi(boolean isChecked) {
        DailyLimitSettings.getInstance().setEnabled(isChecked);
        // Visibility follows the switch's own checked state, not the parameter. refreshDailyLimit
        // sets the switch first so the two agree.
        mDailyLimitEditorEntrance.setVisibility(mSwitchDailyLimit.isChecked() ? View.VISIBLE : View.GONE);
        if (mDailyLimitEditorEntrance.getVisibility() == View.VISIBLE) {
            int dailyLimit = DailyLimitSettings.getInstance().getValueMb();
            if (dailyLimit <= 0) {
                // Derive a daily limit from the monthly plan when a ratio is configured
                int monthlyPlan = TrafficPlanManager.getMonthlyPlan();
                int ratio = DailyLimitSettings.getInstance().getRatio();
                if (DailyLimitSettings.getInstance().getMode() == LimitMode.RATIO && ratio > 0) {
                    // Integer arithmetic truncates: a 1000 MB plan with ratio 3 gives 30, a 50 MB
                    // plan gives 1, and a plan of 0 gives 0. The result is stored back even when
                    // it is 0, and 0 still shows the "none" label.
                    dailyLimit = monthlyPlan * ratio / 100;
                    DailyLimitSettings.getInstance().setValueMb(dailyLimit);
                }
            }
            // Zero or negative shows the "none" string; a limit of 30 shows as "30MB".
            mDailyLimitEditorEntrance.setDetail(dailyLimit > 0 ? String.valueOf(dailyLimit) + "MB" : getString(R.string.advanced_settings_daily_traffic_limit_label_none));
        }

        // Switching the limit on clears the notifier flags under the key set on the switch label
        // in onCreate.
        if (isChecked && NotifierManager.getInstance().isAnyEnabled("daily_traffic_limit")) {
            NotifierManager.getInstance().clearFlags("daily_traffic_limit");
        }
    }

    private void refreshDailyLimit() {
        boolean isDailyLimitEnabled = DailyLimitSettings.getInstance().isEnabled();
        mSwitchDailyLimit.setChecked(isDailyLimitEnabled);
        updateDailyLimitUi(isDailyLimitEnabled);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Dispatches by which store notified; the data argument is not used.
        if (observable instanceof AppSettings) {
            refreshSwitches();
        } else if (observable instanceof DailyLimitSettings) {
            refreshDailyLimit();
        }
    }

    /**
     * The extra makes onCreate set showDailyLimitDialog, so the first onResume opens the
     * daily-limit dialog.
     */
    public static Intent createPopDialogIntent(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra(TrafficLimitDialogType.POP_DAILY_TRAFFIC_LIMIT_SETTING_DIALOG.name(), true);
        return intent;
    }
}
