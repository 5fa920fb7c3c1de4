/*
 * Exercises the settings screen through its views. Each switch is clicked on its inner check box,
 * and the main looper is run so the change reaches the settings singletons, which the test reads
 * back. The daily limit switch must show the limit dialog, whose entered megabytes end up both in
 * DailyLimitSettings and in the editor row's detail. The floating window mode picks an item in a
 * radio list and confirms, and a request for the overlay permission is expected before the mode is
 * stored. The about row must open the about screen.
 */
package com.opera.max.ui.v5;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.opera.max.R;
import com.opera.max.core.AppSettings;
import com.opera.max.core.FloWinShowMode;
import com.opera.max.core.util.ByteFormatter;
import com.opera.max.ui.drarino.DrarinoAboutActivity;
import com.opera.max.ui.drarino.RadioListDialog;
import com.opera.max.ui.DailyLimitSettings;
import com.opera.max.ui.traffic_alert.DailyTrafficLimitSettingDialog;
import com.opera.max.wifi.WifiController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen: its switches, the daily limit dialog, the floating window rows and links. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Runs the main looper after setup so work posted during creation has finished before anything
     * is clicked.
     */
    private static SettingsActivity start() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Clicks the check box inside the toggle row rather than the row itself, then idles the looper
     * so anything posted by its listener has run before the setting is read.
     */
    private static void toggle(SettingsActivity activity, int boxId) {
        ToggleBox box = (ToggleBox) activity.findViewById(boxId);
        ((CheckBox) box.findViewById(R.id.v5_tb_toggle)).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void switchesSaveTheirSettingsAndTheDailyLimitDialogSavesItsValue() {
        // Starts from a disabled limit with value -1, so the 120 read at the end can only come
        // from the dialog.
        DailyLimitSettings.getInstance().setEnabled(false);
        DailyLimitSettings.getInstance().setValueMb(-1);
        SettingsActivity activity = start();
        // Each switch is compared with its own value before the click, so the checks hold whatever
        // the stored defaults are.
        boolean notification = AppSettings.getInstance().isNotificationEnabled();
        toggle(activity, R.id.logo_main_switch);
        assertEquals(!notification, AppSettings.getInstance().isNotificationEnabled());

        boolean wifi = WifiController.getInstance().isFreeWifiNotificationEnabled();
        toggle(activity, R.id.logo_wifi_switch);
        assertEquals(!wifi, WifiController.getInstance().isFreeWifiNotificationEnabled());

        toggle(activity, R.id.logo_daily_traffic_switch);
        assertTrue(DailyLimitSettings.getInstance().isEnabled());
        // The dialog is found by its fragment tag; if the switch did not show it, the next line
        // fails.
        DailyTrafficLimitSettingDialog dialog = (DailyTrafficLimitSettingDialog)
                activity.getFragmentManager().findFragmentByTag("PROMPT_DIALOG");
        ((EditText) dialog.getView().findViewById(R.id.limit_setting_01c3)).setText("120");
        dialog.mOkBtn.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(120, DailyLimitSettings.getInstance().getValueMb());
        // The editor row shows the value with its unit and no space between them.
        assertEquals("120MB", ((ClickableBox) activity.findViewById(R.id.daily_traffic_editor_box)).getDetail());
    }

    @Test
    public void showModeAsksForTheOverlayPermissionAndAppliesTheModeOnceGranted() {
        // Registers an activity that resolves the overlay permission intent for this package, as a
        // device's settings app would.
        ResolveInfo permissionScreen = new ResolveInfo();
        permissionScreen.activityInfo = new ActivityInfo();
        permissionScreen.activityInfo.packageName = "com.android.settings";
        permissionScreen.activityInfo.name = "OverlayPermissionActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + RuntimeEnvironment.getApplication().getPackageName())),
                permissionScreen);
        SettingsActivity activity = start();
        activity.findViewById(R.id.flo_win_show_mode).performClick();
        ShadowLooper.idleMainLooper();
        RadioListDialog modes = (RadioListDialog) activity.getFragmentManager()
                .findFragmentByTag(RadioListDialog.class.getName());
        ListView list = (ListView) modes.getView().findViewById(R.id.radio_list_dialog_00d8);
        // Clicks the item at the mode's ordinal, so the list's order must follow FloWinShowMode's
        // declaration order.
        list.performItemClick(null, FloWinShowMode.HOME_SCREEN_ONLY.ordinal(), 0);
        ShadowLooper.idleMainLooper();

        ConfirmationDialog confirm = (ConfirmationDialog) activity.getFragmentManager()
                .findFragmentByTag(ConfirmationDialog.class.getName());
        confirm.mOkBtn.performClick();
        ShadowLooper.idleMainLooper();
        // The permission is asked for through startActivityForResult, and its answer is delivered
        // by hand below.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());

        // Grants the permission before the result arrives, so the activity finds it granted when
        // handling request code 1.
        ShadowSettings.setCanDrawOverlays(true);
        activity.onActivityResult(1, android.app.Activity.RESULT_OK, null);
        assertEquals(FloWinShowMode.HOME_SCREEN_ONLY, AppSettings.getInstance().getFloWinShowMode());
        assertEquals(ByteFormatter.getShowModeLabel(FloWinShowMode.HOME_SCREEN_ONLY),
                ((ClickableBox) activity.findViewById(R.id.flo_win_show_mode)).getDetail());
    }

    @Test
    public void aboutRowOpensTheAboutScreen() {
        SettingsActivity activity = start();
        activity.findViewById(R.id.in_about_us).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(DrarinoAboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
