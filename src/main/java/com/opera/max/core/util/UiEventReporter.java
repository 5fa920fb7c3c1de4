/*
 * Turns UI and system occurrences into analytics events. Each static report method picks an event
 * name from EventName and builds a parameter map whose keys, with one exception, are ParamKey
 * names. It then hands both to the AnalyticsTracker singleton. Values are enum constant names,
 * fixed strings chosen by a boolean, or caller strings passed through unchanged, and every map is
 * built by toEventParams from alternating key and value arguments. Three failure reports (cluster,
 * unsupported device, dual-SIM check) also send the same event name and the same map object to
 * ExtraTracker. initAnalytics and releaseAnalytics pass a Context to the same tracker singleton
 * that the report methods log through.
 */
package com.opera.max.core.util;

import android.content.Context;
import android.os.Build;

import com.opera.max.core.CapsuleStyle;
import com.opera.max.core.FloWinPermissionChoice;
import com.opera.max.core.FloWinPermissionResult;
import com.opera.max.core.FloWinShowMode;
import com.opera.max.core.analytics.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields and every member is static, so callers never create an instance and no state is
 * kept between reports.
 */
public class UiEventReporter {
    /**
     * The on/off flag is recorded as an approval constant: true becomes ApprovalDecision.ALLOWED's
     * name and false becomes DENIED's, under the DECISION key.
     */
    public static void reportTrafficLimitToggle(boolean limitOn) {
        String decision = limitOn ? ApprovalDecision.ALLOWED.name() : ApprovalDecision.DENIED.name();
        Map<String, String> params = toEventParams(
            ParamKey.DECISION.name(), decision);
        AnalyticsTracker.getInstance().logEvent(EventName.TRAFFIC_LIMIT_TOGGLE.name(), params);
    }

    /**
     * isRatio true records TrafficLimitType.RATIO and false records VALUE, so the event carries a
     * constant name rather than the raw boolean.
     */
    public static void reportTrafficLimitType(boolean isRatio) {
        String limitType = isRatio ? TrafficLimitType.RATIO.name() : TrafficLimitType.VALUE.name();
        Map<String, String> params = toEventParams(ParamKey.TRAFFIC_LIMIT_TYPE.name(), limitType);
        AnalyticsTracker.getInstance().logEvent(EventName.TRAFFIC_LIMIT_TYPE.name(), params);
    }

    /**
     * The two flags act independently: isMobile picks the NETWORK_TYPE value ("2G/3G" or "WIFI"),
     * and blockAll picks which of two event names is logged. For example, isMobile=false and
     * blockAll=true logs BLOCK_ALL_VIA_BLOCKED_PAGE with NETWORK_TYPE=WIFI.
     */
    public static void reportNetworkTypeBlockAll(boolean isMobile, boolean blockAll) {
        String type = isMobile ? "2G/3G" : "WIFI";
        Map<String, String> params = toEventParams(
            ParamKey.NETWORK_TYPE.name(), type);
        String eventType = blockAll ? EventName.BLOCK_ALL_VIA_BLOCKED_PAGE.name() : EventName.UNBLOCK_ALL_VIA_BLOCKED_PAGE.name();
        AnalyticsTracker.getInstance().logEvent(eventType, params);
    }

    /**
     * trigger.name() is evaluated while the arguments are built, so a null trigger throws
     * NullPointerException before anything is logged. packageName is stored unchanged under
     * APP_NAME.
     */
    public static void reportAppDetailsDisplayed(String packageName, AppDetailsTrigger trigger) {
        Map<String, String> params = toEventParams(
            ParamKey.APP_NAME.name(), packageName,
            ParamKey.TRIGGER_BY.name(), trigger.name());
        AnalyticsTracker.getInstance().logEvent(EventName.APP_DETAILS_DISPLAYED.name(), params);
    }

    /**
     * Four caller strings are stored under CLUSTER_NAME, APN, LOCATION and IDC in that order of
     * arguments, with no checks on their contents.
     */
    public static void reportClusterNotAvailable(String clusterType, String apnName, String location, String idc) {
        Map<String, String> params = toEventParams(
            ParamKey.CLUSTER_NAME.name(), clusterType,
            ParamKey.APN.name(), apnName,
            ParamKey.LOCATION.name(), location,
            ParamKey.IDC.name(), idc);
        // The same event name and map object go first to AnalyticsTracker and then to
        // ExtraTracker, so both trackers see identical parameters.
        AnalyticsTracker.getInstance().logEvent(EventName.CLUSTER_NOT_AVAILABLE.name(), params);
        ExtraTracker.getInstance().logEvent(EventName.CLUSTER_NOT_AVAILABLE.name(), params);
    }

    public static void reportDailyTabDisplayed() {
        AnalyticsTracker.getInstance().logEvent(EventName.DAILY_TAB_DISPLAYED.name());
    }

    public static void reportSavingRateClick() {
        AnalyticsTracker.getInstance().logEvent(EventName.SAVEING_RATE_CLICK.name());
    }

    public static void reportNetworkAppClick() {
        AnalyticsTracker.getInstance().logEvent(EventName.NETWORK_APP_CLICK.name());
    }

    /**
     * Unlike reportDualSimCheckResult, brand, model and version come from the caller rather than
     * from Build. They are stored as given, then sent to both trackers.
     */
    public static void reportDeviceNotSupported(String brand,String model,String androidVersion) {
        Map<String, String> params = toEventParams(
            ParamKey.BRAND.name(), brand,
            ParamKey.MODEL.name(), model,
            ParamKey.ANDROID_VERSION.name(), androidVersion);
        AnalyticsTracker.getInstance().logEvent(EventName.DEVICE_NOT_SUPPORTED.name(), params);
        ExtraTracker.getInstance().logEvent(EventName.DEVICE_NOT_SUPPORTED.name(), params);
    }

    /**
     * Model and version are read from the running device: Build.MODEL passes through
     * NetworkUtils.normalize, and the integer API level becomes its decimal string, so SDK_INT 23
     * is stored as "23". result.name() is evaluated first, so a null result throws before either
     * tracker is called.
     */
    public static void reportDualSimCheckResult(DualSimCheckResult result) {
        Map<String, String> params = toEventParams(
            ParamKey.DUAL_SIM_CHECK_RESULT_TYPE.name(), result.name(),
            ParamKey.MODEL.name(), NetworkUtils.normalize(Build.MODEL),
            ParamKey.ANDROID_VERSION.name(), String.valueOf(Build.VERSION.SDK_INT));
        AnalyticsTracker.getInstance().logEvent(EventName.DUAL_SIM_CHECK_RESULT.name(), params);
        ExtraTracker.getInstance().logEvent(EventName.DUAL_SIM_CHECK_RESULT.name(), params);
    }

    /**
     * Events like this one carry no parameter map; the one-argument logEvent receives only the
     * event name.
     */
    public static void reportMainUiLaunched() {
        AnalyticsTracker.getInstance().logEvent(EventName.MAIN_UI_LAUNCHED.name());
    }

    public static void reportManuallyUpgradeClicked() {
        AnalyticsTracker.getInstance().logEvent(EventName.MANUALLY_UPGRADE_CLICKED.name());
    }

    public static void reportFreeWifiMenuClicked() {
        AnalyticsTracker.getInstance().logEvent(EventName.FREE_WIFI_MENU_CLICKED.name());
    }

    public static void reportUserCenterClicked() {
        AnalyticsTracker.getInstance().logEvent(EventName.USERCENTER_CLICKED.name());
    }

    public static void reportUserCenterLoginState() {
        AnalyticsTracker.getInstance().logEvent(EventName.USERCENTER_LOGIN_STATE.name());
    }

    public static void reportUserCenterLoginRequest() {
        AnalyticsTracker.getInstance().logEvent(EventName.USERCENTER_LOGIN_REQ.name());
    }

    public static void reportUserCenterLoginSuccess() {
        AnalyticsTracker.getInstance().logEvent(EventName.USERCENTER_LOGIN_SUC.name());
    }

    /**
     * The key here is the literal string "platform" rather than a ParamKey name, so renaming
     * ParamKey constants leaves it untouched. The success report below uses the same literal key.
     */
    public static void reportThirdPartyLoginRequest(String platform) {
        Map<String, String> params = toEventParams(
                "platform", platform);
        AnalyticsTracker.getInstance().logEvent(EventName.USERCENTER_THIRD_PARTY_LOGIN_REQ.name(), params);
    }

    public static void reportThirdPartyLoginSuccess(String platform) {
        Map<String, String> params = toEventParams(
                "platform", platform);
        AnalyticsTracker.getInstance().logEvent(EventName.USERCENTER_THIRD_PARTY_LOGIN_SUC.name(), params);
    }

    public static void reportUserCenterRegisterRequest() {
        AnalyticsTracker.getInstance().logEvent(EventName.USERCENTER_REGISTER_REQ.name());
    }

    public static void reportUserCenterRegisterSuccess() {
        AnalyticsTracker.getInstance().logEvent(EventName.USERCENTER_REGISTER_SUC.name());
    }

    /**
     * The caller supplies the decision constant directly, and its name is stored under DECISION.
     */
    public static void reportVpnDisconnectedDialog(ApprovalDecision decision) {
        Map<String, String> params = toEventParams(
            ParamKey.DECISION.name(), decision.name());
        AnalyticsTracker.getInstance().logEvent(EventName.VPN_DISCONNECTED_DIALOG_DISPLAYED.name(), params);
    }

    /**
     * expectedVpnFunction selects the event: 1 logs VPN_APPROVAL_RESULT_APP_SCAN, 2 logs
     * VPN_APPROVAL_RESULT_SAVING and 3 logs VPN_APPROVAL_RESULT_FIREWALL. Any other value matches
     * no case, so the map is built but nothing is logged.
     */
    public static void reportVpnApprovalResult(ApprovalDecision decision, int expectedVpnFunction) {
        Map<String, String> params = toEventParams(
            ParamKey.DECISION.name(), decision.name());
        switch (expectedVpnFunction) {
            case 1:
                AnalyticsTracker.getInstance().logEvent(EventName.VPN_APPROVAL_RESULT_APP_SCAN.name(), params);
                break;
            case 2:
                AnalyticsTracker.getInstance().logEvent(EventName.VPN_APPROVAL_RESULT_SAVING.name(), params);
                break;
            case 3:
                AnalyticsTracker.getInstance().logEvent(EventName.VPN_APPROVAL_RESULT_FIREWALL.name(), params);
                break;
        }
    }

    /**
     * One event carries both fields: on becomes "ON" or "OFF" under MODE, and the entry constant's
     * name goes under ENTRY.
     */
    public static void reportSavingButtonToggle(boolean on, SavingButtonEntry entry) {
        String mode = on ? "ON" : "OFF";
        Map<String, String> params = toEventParams(
                ParamKey.MODE.name(), mode,
                ParamKey.ENTRY.name(), entry.name());
        AnalyticsTracker.getInstance().logEvent(EventName.SAVING_BUTTON_TOGGLE.name(), params);
    }

    /**
     * Pairs consecutive arguments, with index 2i as a key and 2i+1 as its value. For
     * ("MODE","ON","ENTRY","X") the loop runs twice and yields {MODE=ON, ENTRY=X}. The assert runs
     * only when the JVM has assertions enabled. Without it, an odd count leaves the last argument
     * unused because length/2 rounds down, and an empty array yields an empty map. A repeated key
     * keeps the later value, because HashMap.put replaces the earlier one.
     */
    private static Map<String, String> toEventParams(String... paramArray) {
        assert paramArray.length % 2 == 0 && paramArray.length > 0;
        // The pair count is only the initial capacity hint; it affects resizing, not which entries
        // end up in the map.
        Map<String, String> params = new HashMap<String, String>(paramArray.length / 2);
        for (int i = 0; i < paramArray.length / 2; i++) {
            params.put(paramArray[i * 2], paramArray[i * 2 + 1]);
        }
        return params;
    }

    /**
     * Forwards the Context to the tracker singleton's init. releaseAnalytics below passes a
     * Context to release on the same singleton.
     */
    public static void initAnalytics(Context context) {
        AnalyticsTracker.getInstance().init(context);
    }

    public static void releaseAnalytics(Context context) {
        AnalyticsTracker.getInstance().release(context);
    }

    /**
     * The choice constant's name is stored under DECISION, the key that approval decisions also
     * use, so the event name is what tells the two apart.
     */
    public static void reportBlockDialogChoice(BlockDialogChoice choice) {
        Map<String, String> params = toEventParams(
                ParamKey.DECISION.name(), choice.name());
        AnalyticsTracker.getInstance().logEvent(EventName.BLOCK_DIALOG_CHOICE.name(), params);
    }

    /**
     * sleepOn becomes "ON" or "OFF" under MODE, the same strings the saving button toggle uses.
     */
    public static void reportSleepModeToggle(boolean sleepOn) {
        Map<String, String> params = toEventParams(
            ParamKey.MODE.name(), sleepOn ? "ON" : "OFF");
        AnalyticsTracker.getInstance().logEvent(EventName.SLEEP_MODE_TOGGLE.name(), params);
    }

    /**
     * The confirm flag is stored as the words "Exit" or "Cancel" under MODE, not as a boolean.
     */
    public static void reportExitDialogChoice(boolean isOK) {
        Map<String, String> params = toEventParams(
                ParamKey.MODE.name(), isOK ? "Exit" : "Cancel");
        AnalyticsTracker.getInstance().logEvent(EventName.EXIT_DIALOG_CHOICE.name(), params);
    }

    public static void reportApnGuideDialogChoice(ApnGuideChoice choice) {
        Map<String, String> params = toEventParams(
                ParamKey.DECISION.name(), choice.name());
        AnalyticsTracker.getInstance().logEvent(EventName.APN_GUIDE_DIALOG_CHOICE.name(), params);
    }

    /**
     * The floating-window show reports are parameterless, so each screen is told apart only by its
     * event name.
     */
    public static void reportFloWinMainViewShow() {
        AnalyticsTracker.getInstance().logEvent(EventName.FLO_WIN_MAIN_VIEW_SHOW.name());
    }

    public static void reportFloWinTimelineShow() {
        AnalyticsTracker.getInstance().logEvent(EventName.FLO_WIN_TIMELINE_SHOW.name());
    }

    public static void reportFloWinHomeShow() {
        AnalyticsTracker.getInstance().logEvent(EventName.FLO_WIN_HOME_SHOW.name());
    }

    public static void reportFloWinTrafficShow() {
        AnalyticsTracker.getInstance().logEvent(EventName.FLO_WIN_TRAFFIC_SHOW.name());
    }

    public static void reportFloWinFreeWifiShow() {
        AnalyticsTracker.getInstance().logEvent(EventName.FLO_WIN_FREE_WIFI_SHOW.name());
    }

    public static void reportFloWinMainViewSettingsShow() {
        AnalyticsTracker.getInstance().logEvent(EventName.FLO_WIN_MAIN_VIEW_SETTINGS_SHOW.name());
    }

    /**
     * The show mode and capsule style reports store the constant's name under a key specific to
     * that setting, so a null argument throws before logging.
     */
    public static void reportFloWinSettingsShowMode(FloWinShowMode showMode) {
        Map<String, String> params = toEventParams(
                ParamKey.FLO_WIN_SHOW_MODE.name(), showMode.name());
        AnalyticsTracker.getInstance().logEvent(EventName.FLO_WIN_SETTINGS_SHOW_MODE.name(), params);
    }

    public static void reportFloWinSettingsCapsuleStyle(CapsuleStyle capsuleStyle) {
        Map<String, String> params = toEventParams(
                ParamKey.FLO_WIN_CAPSULE_STYLE.name(), capsuleStyle.name());
        AnalyticsTracker.getInstance().logEvent(EventName.FLO_WIN_SETTINGS_CAPSULE_STYLE.name(), params);
    }

    public static void reportFloWinSettingsRequestPermission() {
        AnalyticsTracker.getInstance().logEvent(EventName.FLO_WIN_SETTINGS_REQUST_PERMISSION.name());
    }

    /**
     * The permission flow is split into three events: the request itself, the user's choice, and
     * the result. The choice and result each store their constant's name under their own key.
     */
    public static void reportFloWinSettingsRequestPermissionChoice(FloWinPermissionChoice choice) {
        Map<String, String> params = toEventParams(
                ParamKey.FLO_WIN_REQUEST_PERMISSION_CHOICE.name(), choice.name());
        AnalyticsTracker.getInstance().logEvent(EventName.FLO_WIN_SETTINGS_REQUST_PERMISSION_CHOICE.name(), params);
    }

    public static void reportFloWinSettingsRequestPermissionResult(FloWinPermissionResult result) {
        Map<String, String> params = toEventParams(
                ParamKey.FLO_WIN_REQUEST_PERMISSION_RESULT.name(), result.name());
        AnalyticsTracker.getInstance().logEvent(EventName.FLO_WIN_SETTINGS_REQUST_PERMISSION_RESULT.name(), params);
    }

    /**
     * day is passed through as a string, with no parsing or range check here.
     */
    public static void reportSmsSetTrafficRefreshDay(String day) {
        Map<String, String> params = toEventParams(
                ParamKey.TRAFFIC_REFRESH_DAY.name(), day);
        AnalyticsTracker.getInstance().logEvent(EventName.SMS_SET_TRAFFIC_REFRESH_DAY.name(), params);
    }
    public static void reportSmsResultUiManualQuery() {
        AnalyticsTracker.getInstance().logEvent(EventName.SMS_RESULT_UI_MANUAL_QUERY.name());
    }
    public static void reportSmsResultUiReportPackage() {
        AnalyticsTracker.getInstance().logEvent(EventName.SMS_RESULT_UI_REPORT_PACKAGE.name());
    }
    public static void reportSmsResultUiSetPackage() {
        AnalyticsTracker.getInstance().logEvent(EventName.SMS_RESULT_UI_SET_PACKAGE.name());
    }
    /**
     * Each carrier's package purchase is its own parameterless event, rather than one event with a
     * carrier parameter.
     */
    public static void reportCuPackageBuy() {
        AnalyticsTracker.getInstance().logEvent(EventName.CU_PACKAGE_BUY.name());
    }
    public static void reportCtPackageBuy() {
        AnalyticsTracker.getInstance().logEvent(EventName.CT_PACKAGE_BUY.name());
    }
    public static void reportCmccPackageBuy() {
        AnalyticsTracker.getInstance().logEvent(EventName.CMCC_PACKAGE_BUY.name());
    }

    public static void reportCtResultUiManualQuery() {
        AnalyticsTracker.getInstance().logEvent(EventName.CT_RESULT_UI_MANUAL_QUERY.name());
    }
    public static void reportCtResultUiSetPackage() {
        AnalyticsTracker.getInstance().logEvent(EventName.CT_RESULT_UI_SET_PACKAGE.name());
    }

    public static void reportCtUsageQuerySucceeded() {
        AnalyticsTracker.getInstance().logEvent(EventName.CT_USAGE_QUERY_SUCCEEDED.name());
    }

    public static void reportCtPollingCheckFailed() {
        AnalyticsTracker.getInstance().logEvent(EventName.CT_POLLING_CHECK_FAILED.name());
    }

    public static void reportTrafficPackagesOpen() {
        AnalyticsTracker.getInstance().logEvent(EventName.TRAFFIC_PACKAGES_OPEN.name());
    }
    public static void reportTrafficStat() {
        AnalyticsTracker.getInstance().logEvent(EventName.TRAFFIC_STAT.name());
    }

    /**
     * The blocked flag goes under MODE as "Blocked" or "Unblocked", and the app string goes under
     * ENTRY, the same key reportSavingButtonToggle uses for its entry constant.
     */
    public static void reportAppMobileBlocked(boolean blocked, String app) {
        Map<String, String> params = toEventParams(
                ParamKey.MODE.name(), blocked ? "Blocked" : "Unblocked",
                ParamKey.ENTRY.name(), app);
        AnalyticsTracker.getInstance().logEvent(EventName.APP_MOBILE_BLOCKED.name(), params);
    }

    /**
     * Maps 1 to LOW, 2 to MID and 3 to HIGH. Any other level returns early, so neither the map nor
     * the event is produced. The empty-string start value is never logged, because every path that
     * reaches the map assigns a name first.
     */
    public static void reportTotalCompressLevel(int level) {
        String levelString = "";
        switch (level) {
            case 1:
                levelString = CompressLevel.LOW.name();
                break;
            case 2:
                levelString = CompressLevel.MID.name();
                break;
            case 3:
                levelString = CompressLevel.HIGH.name();
                break;
            default:
                return;
        }

        Map<String, String> params = toEventParams(
                ParamKey.COMPRESS_LEVEL.name(), levelString);
        AnalyticsTracker.getInstance().logEvent(EventName.TOTAL_COMPRESS_LEVEL.name(), params);
    }

    /**
     * Numbering runs the other way from reportTotalCompressLevel: 0 is HIGH, 1 MID, 2 LOW and 3
     * NOT_SAVING. So level 2 logs LOW here but MID there, and values outside 0 to 3 return without
     * logging.
     */
    public static void reportCompressLevel(int level, String appName) {
        String levelString = "";
        switch (level) {
            case 0:
                levelString = CompressLevel.HIGH.name();
                break;
            case 1:
                levelString = CompressLevel.MID.name();
                break;
            case 2:
                levelString = CompressLevel.LOW.name();
                break;
            case 3:
                levelString = CompressLevel.NOT_SAVING.name();
                break;
            default:
                return;
        }

        Map<String, String> params = toEventParams(
                ParamKey.COMPRESS_LEVEL.name(), levelString,
                ParamKey.APP_NAME.name(), appName);
        AnalyticsTracker.getInstance().logEvent(EventName.COMPRESS_LEVEL.name(), params);
    }

    /**
     * Both click methods log NOTIFICATIONS_CLICK under the same key. This one stores the enum's
     * name, while reportNotificationsClickByType stores any string as given.
     */
    public static void reportNotificationsClick(NotificationType notificationType) {
        Map<String, String> params = toEventParams(
                ParamKey.NOTIFICATION_TYPE.name(), notificationType.name());
        AnalyticsTracker.getInstance().logEvent(EventName.NOTIFICATIONS_CLICK.name(), params);
    }

    public static void reportNotificationsClickByType(String notificationType) {
        Map<String, String> params = toEventParams(
                ParamKey.NOTIFICATION_TYPE.name(), notificationType);
        AnalyticsTracker.getInstance().logEvent(EventName.NOTIFICATIONS_CLICK.name(), params);
    }

    public static void reportNotificationsDisplay(String notificationType) {
        Map<String, String> params = toEventParams(
                ParamKey.NOTIFICATION_TYPE.name(), notificationType);
        AnalyticsTracker.getInstance().logEvent(EventName.NOTIFICATIONS_DISPLAY.name(), params);
    }

    /**
     * realSaving becomes "OPEN" or "CLOSE" under MODE, a different word pair from the toggle
     * reports that use "ON" and "OFF".
     */
    public static void reportRealSavingState(boolean realSaving) {
        Map<String, String> params = toEventParams(
                ParamKey.MODE.name(), realSaving ? "OPEN" : "CLOSE");
        AnalyticsTracker.getInstance().logEvent(EventName.REAL_SAVING_STATE.name(), params);
    }

    public static void reportPackageUsageRingClick() {
        AnalyticsTracker.getInstance().logEvent(EventName.PACKAGE_USAGE_RING_CLICK.name());
    }
    public static void reportPackageUsageTotal() {
        AnalyticsTracker.getInstance().logEvent(EventName.PACKAGE_USAGE_TOTAL.name());
    }
    public static void reportOperatorClick() {
        AnalyticsTracker.getInstance().logEvent(EventName.OPERATOR_CLICK.name());
    }

    public static void reportOpenBuyPackagePage() {
        AnalyticsTracker.getInstance().logEvent(EventName.OPEN_BUY_PACKAGE_PAGE.name());
    }
    /**
     * The value comes from toString() rather than name(), so it follows whatever string that type
     * returns.
     */
    public static void reportUpdateDialogChoice(UpdateDialogChoice choice) {
        Map<String, String> params = toEventParams(
                ParamKey.UPDATE_DIALOG_CHOICE.name(), choice.toString());
        AnalyticsTracker.getInstance().logEvent(EventName.UPDATE_DIALOG_CHOICE.name(), params);
    }
    public static void reportUpdateDialogShow() {
        AnalyticsTracker.getInstance().logEvent(EventName.UPDATE_DIALOG_SHOW.name());
    }
    public static void reportManuallyChangeTotalPackage() {
        AnalyticsTracker.getInstance().logEvent(EventName.MANUALLY_CHANGE_TOTAL_PACKAGE.name());
    }
    public static void reportManuallyChangeUsedPackage() {
        AnalyticsTracker.getInstance().logEvent(EventName.MANUALLY_CHANGE_USED_PACKAGE.name());
    }
    /**
     * isEnabled becomes "ENABLED" or "DISABLED" under MODE.
     */
    public static void reportFreeWifiSetWifiEnabled(boolean isEnabled) {
        Map<String, String> params = toEventParams(
                ParamKey.MODE.name(), isEnabled ? "ENABLED" : "DISABLED");
        AnalyticsTracker.getInstance().logEvent(EventName.FREE_WIFI_SET_WIFI_ENABLED.name(), params);
    }
    public static void reportFreeWifiShortcutButtonClicked() {
        AnalyticsTracker.getInstance().logEvent(EventName.FREE_WIFI_SHORTCUT_BUTTON_CLICKED.name());
    }

    /**
     * Connection attempts and their outcomes are separate parameterless events, split by free, not
     * free and saved networks, so each outcome is its own event name.
     */
    public static void reportFreeWifiConnectFreeWifi() {
        AnalyticsTracker.getInstance().logEvent(EventName.FREE_WIFI_CONNECT_FREE_WIFI.name());
    }
    public static void reportFreeWifiConnectFreeWifiError() {
        AnalyticsTracker.getInstance().logEvent(EventName.FREE_WIFI_CONNECT_FREE_WIFI_ERR.name());
    }
    public static void reportFreeWifiConnectFreeWifiOk() {
        AnalyticsTracker.getInstance().logEvent(EventName.FREE_WIFI_CONNECT_FREE_WIFI_OK.name());
    }
    public static void reportFreeWifiConnectNotFreeWifi() {
        AnalyticsTracker.getInstance().logEvent(EventName.FREE_WIFI_CONNECT_NOTFREE_WIFI.name());
    }
    public static void reportFreeWifiConnectNotFreeWifiError() {
        AnalyticsTracker.getInstance().logEvent(EventName.FREE_WIFI_CONNECT_NOTFREE_WIFI_ERR.name());
    }
    public static void reportFreeWifiConnectNotFreeWifiOk() {
        AnalyticsTracker.getInstance().logEvent(EventName.FREE_WIFI_CONNECT_NOTFREE_WIFI_OK.name());
    }
    public static void reportFreeWifiConnectSavedWifi() {
        AnalyticsTracker.getInstance().logEvent(EventName.FREE_WIFI_CONNECT_SAVED_WIFI.name());
    }
    public static void reportFreeWifiDisconnectWifi() {
        AnalyticsTracker.getInstance().logEvent(EventName.FREE_WIFI_DISCONNECT_WIFI.name());
    }
    public static void reportFreeWifiDeleteWifi() {
        AnalyticsTracker.getInstance().logEvent(EventName.FREE_WIFI_DELETE_WIFI.name());
    }
    public static void reportFreeWifiShareWifiOk() {
        AnalyticsTracker.getInstance().logEvent(EventName.FREE_WIFI_SHARE_WIFI_OK.name());
    }

    /**
     * isManually true stores UpgradeType.MANUALLy's name and false stores AUTO's.
     * reportUpgradeDownloadSucceed uses the same key and mapping with a different event name.
     */
    public static void reportUpgradeDownload(boolean isManually) {
        String type = isManually ? UpgradeType.MANUALLy.name() : UpgradeType.AUTO.name();
        Map<String, String> params = toEventParams(
                ParamKey.UPGRADE_DOWNLOAD.name(), type);
        AnalyticsTracker.getInstance().logEvent(EventName.UPGRADE_DOWNLOAD.name(), params);
    }
    public static void reportUpgradeDownloadSucceed(boolean isManually) {
        String type = isManually ? UpgradeType.MANUALLy.name() : UpgradeType.AUTO.name();
        Map<String, String> params = toEventParams(
                ParamKey.UPGRADE_DOWNLOAD.name(), type);
        AnalyticsTracker.getInstance().logEvent(EventName.UPGRADE_DOWNLOAD_SUCCEED.name(), params);
    }
    /**
     * Carries no parameters; only the event name reaches the tracker.
     */
    public static void reportGeoIpBlocked() {
        AnalyticsTracker.getInstance().logEvent(EventName.GEO_IP_BLOCKED.name());
    }
}
