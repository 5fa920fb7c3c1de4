/*
 * Tests the app-blocking screen, opened through BlockAppsActivity.start at a tab index, with apps
 * installed and given launcher activities. The mobile tab test toggles one app, checks that only
 * it is blocked, reopens the screen to see the blocked style kept, then blocks all from the
 * toolbar. The background tab test records traffic for two apps, opens the card's manage dialog,
 * expects both apps offered and confirms to block them in the background. Fragments are found by
 * class and rows by their app label.
 */
package com.opera.max.ui.v6;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.core.web.NetworkType;
import com.opera.max.ui.v2.BadAppsToBlockDialog;
import com.opera.max.ui.v2.BlockAppsFragment;
import com.opera.max.ui.v2.BlockAppsLists;
import com.opera.max.web.TrafficRecorder;
import com.opera.max.web.AppInfo;
import com.opera.max.web.InstalledApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The v2 home's app-blocking screen: the mobile tab blocks an app (kept on return) or all; the background tab offers its heavy users. */
@RunWith(RobolectricTestRunner.class)
public class BlockAppsActivityTest {
    /**
     * Besides installing the app, gives its package a main activity with a launcher filter, so the
     * package manager reports it as launchable.
     */
    private static AppInfo installLaunchable(String packageName, int uid, String label) {
        AppInfo app = InstalledApps.install(packageName, uid, label);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        return app;
    }

    /** Opens the screen at the tab with the intent that v2 MainActivity builds. */
    private static ActivityController<BlockAppsActivity> open(int tab) {
        // Starting through the application queues the intent; building the screen from it passes
        // the same extras, including the tab.
        BlockAppsActivity.start(RuntimeEnvironment.getApplication(), tab);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<BlockAppsActivity> screen =
                Robolectric.buildActivity(BlockAppsActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /**
     * Searches the screen's added fragments for the tab's class; fails if that tab's fragment was
     * never created.
     */
    private static BlockAppsLists list(ActivityController<BlockAppsActivity> screen, Class<?> tab) {
        for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return (BlockAppsLists) f.getView().findViewById(R.id.v2_block_apps);
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    /** The row of the app, or null when it is not listed. */
    private static android.view.View row(ListView list, String label) {
        // Builds each row fresh from the adapter, skipping header positions, and matches on the
        // name text; returns the first match.
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            android.view.View row = adapter.getView(i, null, list);
            if (label.equals(((TextView) row.findViewById(R.id.v2ctrl_app_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void mobileTabBlocksAnApp() {
        AppInfo browser = installLaunchable("org.example.browser", 10301, "Browser");
        AppInfo news = installLaunchable("org.example.news", 10302, "News");
        // Index 1 is expected to open the mobile tab, whose fragment class is looked up next.
        ActivityController<BlockAppsActivity> screen = open(1);
        ListView list = list(screen, BlockAppsFragment.MobileBlockAppsFragment.class);
        assertTrue(row(list, "Browser") != null);

        row(list, "News").findViewById(R.id.v2ctrl_app_toggle).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(news.isBlocked(NetworkType.MOBILE));
        assertFalse(browser.isBlocked(NetworkType.MOBILE));

        // Opened again, the screen shows News among the blocked apps (their greyed style).
        screen.pause().stop().destroy();
        screen = open(1);
        list = list(screen, BlockAppsFragment.MobileBlockAppsFragment.class);
        // A blocked app's name uses the grey colour, and the unblocked Browser's name must differ
        // from it.
        int blocked = screen.get().getResources().getColor(R.color.v2_material_gray_primary);
        assertEquals(blocked, ((TextView) row(list, "News").findViewById(R.id.v2ctrl_app_name)).getCurrentTextColor());
        assertTrue(blocked != ((TextView) row(list, "Browser").findViewById(R.id.v2ctrl_app_name)).getCurrentTextColor());

        // The toolbar menu's "block all" blocks every listed app.
        Toolbar toolbar = (Toolbar) screen.get().findViewById(R.id.v2_toolbar);
        // The check follows directly with no looper idle, so block-all must take effect
        // synchronously.
        toolbar.getMenu().performIdentifierAction(R.id.v2_block_all, 0);
        assertTrue(browser.isBlocked(NetworkType.MOBILE));
    }

    @Test
    public void backgroundTabOffersTheAppsUsingDataInTheBackground() {
        AppInfo sync = installLaunchable("org.example.sync", 10311, "Sync");
        AppInfo mail = installLaunchable("org.example.mail", 10312, "Mail");
        // Sync records 4 MB (4 << 20) and Mail 2 MB, both with 0 as the last argument.
        TrafficRecorder.getInstance(RuntimeEnvironment.getApplication()).record("org.example.sync", 4 << 20, 0);
        TrafficRecorder.getInstance(RuntimeEnvironment.getApplication()).record("org.example.mail", 2 << 20, 0);
        ActivityController<BlockAppsActivity> screen = open(3);

        // Opened at the background tab, the list's card names the apps; "manage" offers them.
        BlockAppsLists list = list(screen, BlockAppsFragment.BackgroundBlockAppsFragment.class);
        // The right-hand button of the list header's card opens the dialog found by its tag below.
        list.getHeader().findViewById(R.id.v2ctrl_card_right_button).performClick();
        ShadowLooper.idleMainLooper();
        BadAppsToBlockDialog dialog = (BadAppsToBlockDialog) screen.get().getSupportFragmentManager()
                .findFragmentByTag("BadAppsToBlockDialog");
        assertEquals(2, ((ListView) dialog.getView().findViewById(R.id.v2_bad_apps_list)).getAdapter().getCount());
        dialog.getView().findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming blocks Sync for both values of the flag, and Mail at least for true.
        assertTrue(sync.isBackgroundBlocked(true) && sync.isBackgroundBlocked(false));
        assertTrue(mail.isBackgroundBlocked(true));
    }
}
