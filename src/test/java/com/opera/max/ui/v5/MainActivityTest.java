/*
 * Robolectric tests of MainActivity: the saving switch and its analytics report, the sliding
 * drawer and the back key, the more menu and quit, the EXTRA_SHOW_FRAGMENT launch extra, the user
 * centre button and the free Wi-Fi tip popup. Most tests build the activity through start(), which
 * runs setup and drains the main looper once. The tests then check the activity starts recorded by
 * Robolectric shadows rather than showing the next screens.
 */
package com.opera.max.ui.v5;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.core.AppManager;
import com.opera.max.core.PreferenceKey;
import com.opera.max.core.util.AnalyticsUploads;
import com.opera.max.ui.PageId;
import com.opera.max.ui.feedback.DrarinoConversationActivity;
import com.opera.max.ui.v5.drawer.SlidingDrawer;
import com.opera.max.usercenter.UserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: the saving switch, the data-plan drawer and the "more" menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Idling after setup runs work the activity posted while starting, so views and listeners are
     * ready before the test taps them.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    // A sandbox of its own: the analytics tracker keeps the first application of its class loader,
    // as it keeps the one application of a process.
    @Test
    @Config(instrumentedPackages = "com.talrezo.analytics")
    public void savingSwitchTurnsSavingOnThroughTheControllerAndIsReported() throws Exception {
        MainActivity activity = start();
        // The preference starts true, so the assertion below can show that the taps leave it
        // false.
        AppManager.getInstance(activity).setBoolean(PreferenceKey.VPN_DIRECT_MODE, true);

        TextView button = (TextView) activity.findViewById(R.id.save_operation_bt_01e8);
        // The tracker uploads its events two at a time: the switch is tapped on and off.
        String report = AnalyticsUploads.reportAfter(() -> {
            button.performClick();
            // Idling between the taps lets the first tap's work finish before the second one runs.
            ShadowLooper.idleMainLooper();
            button.performClick();
        });
        // The report must name the switch event and ON_HOME_TOP_LEFT; it is also the failure
        // message, so a mismatch shows what was uploaded.
        assertTrue(report, report.contains("节省开关") && report.contains("ON_HOME_TOP_LEFT"));

        assertFalse(AppManager.getInstance(activity).getBoolean(PreferenceKey.VPN_DIRECT_MODE));
        // Each queue is read once: switching on either starts a service directly or first asks for
        // approval through an activity, and either counts.
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        Intent approval = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertTrue("the VPN starts or its approval is asked for", service != null || approval != null);
    }

    @Test
    public void drawerOpensFromItsHandleAndBackClosesItFirst() {
        MainActivity activity = start();
        SlidingDrawer drawer = activity.getDrawerView();
        assertTrue(drawer.isCollapsed());

        activity.findViewById(R.id.handle_01dc).performClick();
        // Two seconds of looper time let the drawer's open animation finish before its state is
        // read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(drawer.isCollapsed());

        // Back must collapse the open drawer and not finish the activity.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(drawer.isCollapsed());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void moreMenuEntriesOpenTheirScreens() {
        MainActivity activity = start();
        // The anchor's menu is opened first, and its entries are then chosen by calling
        // onItemSelected directly with their ids.
        activity.findViewById(R.id.pop_anchor_view_01ed).performClick();
        ShadowLooper.idleMainLooper();

        activity.onItemSelected(new MenuItem2(R.id.tab_more_setting, "", null, "setting"));
        // Each selection's started activity is popped from the activity's shadow in order, so each
        // check sees only the latest start.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());

        activity.onItemSelected(new MenuItem2(R.id.tab_more_exception_diagnose, "", null, "diagnose"));
        assertEquals(ExceptionDiagnoseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onItemSelected(new MenuItem2(R.id.tab_more_feedback, "", null, "feedback"));
        assertEquals(DrarinoConversationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onItemSelected(new MenuItem2(R.string.SS_WIFI_FREE_T, "", null, "wifi"));
        assertEquals(FreeWifiActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With saving off, quit needs no question.
        activity.onItemSelected(new MenuItem2(R.string.v5_tab_more_quit, "", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showFragmentExtraOpensThatPage() {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("EXTRA_SHOW_FRAGMENT", PageId.SettingsActivity.name());
        // The page is opened during setup itself, so its start is already queued without idling.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userIconOpensTheUserCentre() {
        MainActivity activity = start();
        activity.findViewById(R.id.usercenter_bt_01e9).performClick();
        ShadowLooper.idleMainLooper();

        // The start is recorded on the application's shadow, not the activity's, so it is read
        // from there.
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void freeWifiTipShowsUntilDismissedOnce() {
        MainActivity activity = start();
        // Gaining window focus is what shows the tip.
        activity.onWindowFocusChanged(true);
        PopupWindow tip = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());

        tip.dismiss();
        // A second focus gain after dismissal must not show the tip again: the latest popup is
        // still the same dismissed window.
        activity.onWindowFocusChanged(true);
        assertFalse(tip.isShowing());
        assertTrue(shadowOf(activity.getApplication()).getLatestPopupWindow() == tip);
    }
}
