/*
 * Drives the blocked-app path under Robolectric. An installed app is blocked on the current
 * network, and a foreground usage event plus a posted AppBlockedEvent make the app start
 * BlockDialogActivity, which the test builds from the captured intent. Ticking the no-more-prompt
 * box and pressing cancel finishes the dialog and records the block as remembered. After that,
 * five more blocked events start no activity and give exactly three toasts.
 */
package com.opera.max.ui.v5;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.web.AppBlockedEvent;
import com.opera.max.core.web.NetworkType;
import com.opera.max.web.AppInfo;
import com.opera.max.web.InstalledApps;
import com.opera.max.web.NetworkStateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A blocked app in the foreground trying the network: the dialog, or the toast once it is off. */
@RunWith(RobolectricTestRunner.class)
public class AppBlockedDialogTest {
    private static final String PACKAGE = "org.example.chat";

    /** Installs an app with network access, blocked on the current network. */
    private AppInfo blockedApp(Application app) {
        AppInfo chat = InstalledApps.install(PACKAGE, 10150, "Chat");
        // Blocks on whatever type the state manager reports now, so the app counts as blocked
        // whichever network the run reports.
        chat.setBlocked(true, NetworkStateManager.getCurrentType());
        return chat;
    }

    /** The app comes to the foreground and tries the network; the engine reports it blocked. */
    private void blockedInForeground(Application app, AppInfo chat) {
        // A MOVE_TO_FOREGROUND event stamped 100 ms in the past, so a usage-stats query finds this
        // package as the last one brought to the foreground.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addEvent(
                PACKAGE, System.currentTimeMillis() - 100, UsageEvents.Event.MOVE_TO_FOREGROUND);
        EventBus.post(new AppBlockedEvent(chat));
        // Runs the main looper so the work posted for the event, and any activity start it makes,
        // is done before the caller checks.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void blockedEventShowsTheDialogAndBlockForeverTurnsItIntoToasts() {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo chat = blockedApp(app);

        blockedInForeground(app, chat);
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(BlockDialogActivity.class.getName(), shown.getComponent().getClassName());

        ActivityController<BlockDialogActivity> controller =
                Robolectric.buildActivity(BlockDialogActivity.class, shown).setup();
        Activity dialog = controller.get();
        // Lets work posted during setup fill in the dialog's text before it is read.
        ShadowLooper.idleMainLooper();
        TextView content = (TextView) dialog.findViewById(R.id.content);
        assertTrue(content.getText().toString().contains("Chat"));
        ((CheckBox) dialog.findViewById(R.id.no_more_prompt)).setChecked(true);
        dialog.findViewById(R.id.cancel_btn_01b3).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isFinishing());
        // The dialog is destroyed before the check, and the argument turns the current type into
        // the boolean isBlockRemembered takes, true for mobile.
        controller.pause().stop().destroy();
        assertTrue(chat.isBlockRemembered(NetworkStateManager.getCurrentType() == NetworkType.MOBILE));

        // From now on a toast, three times at most for this version of the app.
        for (int i = 0; i < 5; i++) {
            blockedInForeground(app, chat);
        }
        // None of the five rounds queued an activity start, so the dialog is no longer used once
        // the block is remembered.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
