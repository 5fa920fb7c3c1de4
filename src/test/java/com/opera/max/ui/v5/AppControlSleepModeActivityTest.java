/*
 * Checks the order and the ticking in the sleep-mode list. Chat is blocked on mobile in sleep
 * mode, Video gets mobile traffic from a minute ago, and Maps gets neither. start() builds a new
 * activity and polls, with real sleeps, until the background-loaded list has Video first. The test
 * then expects Chat second, ticks Maps' box and checks that only the sleep-mode mobile manager
 * blocks Maps. A second screen shows Maps third and ticked.
 */
package com.opera.max.ui.v5;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.drarino.max.R;
import com.opera.max.core.web.DataUsageTimelines;
import com.opera.max.core.web.NetworkType;
import com.opera.max.web.AppInfo;
import com.opera.max.web.ApplicationManager;
import com.opera.max.web.InstalledApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The sleep-mode app list: apps with recent mobile traffic first, then those blocked in sleep
 * mode, then the rest; a box ticked blocks the app in sleep mode, for the engine and the next
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppControlSleepModeActivityTest {
    private static String name(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)
                .findViewById(R.id.ctrl2_sleep_app_name)).getText().toString();
    }

    /** The list once the statistics, loaded in the background, have reached it. */
    private static ListView start() throws InterruptedException {
        ListView list = (ListView) Robolectric.buildActivity(AppControlSleepModeActivity.class)
                .setup().get().findViewById(R.id.blocked_apps_list_view);
        // Polls at most 250 times with 20 ms sleeps, about five seconds, because the statistics
        // arrive from another thread. The loop ends early once row 0 is Video; on time-out the
        // list is returned as it is and the assertions fail.
        for (int i = 0; i < 250 && (list.getAdapter().getCount() == 0 || !"Video".equals(name(list, 0))); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return list;
    }

    @Test
    public void listsByTrafficThenSleepBlockAndKeepsABlockTicked() throws InterruptedException {
        AppInfo maps = InstalledApps.install("org.example.maps", 10301, "Maps");
        AppInfo video = InstalledApps.install("org.example.video", 10302, "Video");
        AppInfo chat = InstalledApps.install("org.example.chat", 10303, "Chat");
        ApplicationManager apps = ApplicationManager.getInstance();
        // The final true picks the sleep-mode manager, the one read back below with
        // getManager(MOBILE, true).
        apps.setBlockState(Collections.singleton(chat), true, NetworkType.MOBILE, true);
        DataUsageTimelines.getInstance(RuntimeEnvironment.getApplication()).record(video.getId(),
                "org.example.video", NetworkType.MOBILE, System.currentTimeMillis() - 60000L, 4096, 1024);

        ListView list = start();
        assertEquals("Video", name(list, 0));
        assertEquals("Chat", name(list, 1));

        // Video and Chat hold rows 0 and 1, so the search for Maps starts at 2.
        int mapsRow = 2;
        while (!"Maps".equals(name(list, mapsRow))) {
            mapsRow++;
        }
        list.getAdapter().getView(mapsRow, null, list).findViewById(R.id.ctrl2_sleep_app_blocked).performClick();
        assertTrue(apps.getManager(NetworkType.MOBILE, true).isBlocked(maps.getId()));
        assertTrue(!apps.getManager(NetworkType.MOBILE, false).isBlocked(maps.getId()));

        list = start();
        assertEquals("Maps", name(list, 2));
        assertTrue(((CheckBox) list.getAdapter().getView(2, null, list)
                .findViewById(R.id.ctrl2_sleep_app_blocked)).isChecked());
    }
}
