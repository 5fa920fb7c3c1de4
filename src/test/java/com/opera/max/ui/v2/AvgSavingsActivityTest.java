/*
 * Checks the average-savings screen, which lists this month's apps that saved at least 30 percent
 * of their traffic and shows their average. The test records mobile usage for installed apps early
 * in the current month, then launches the screen through its own launch method. It reads each
 * row's name and percentage through the adapter. With fewer than three qualifying apps the screen
 * finishes at once.
 */
package com.opera.max.ui.v2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.opera.max.R;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.DataUsageTimelines;
import com.opera.max.core.web.NetworkType;
import com.opera.max.web.InstalledApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The apps that saved at least 30% of their traffic this month, under their average. */
@RunWith(RobolectricTestRunner.class)
public class AvgSavingsActivityTest {
    private static final long MB = 1024L * 1024L;

    /**
     * Each record lands one hour after the month's start, so it counts as this month's usage.
     */
    private static void record(String packageName, int uid, String label, long used, long saved) {
        int id = InstalledApps.install(packageName, uid, label).getId();
        DataUsageTimelines.getInstance(RuntimeEnvironment.getApplication()).record(id, packageName,
                NetworkType.MOBILE, TimeSpan.monthStart(System.currentTimeMillis()) + 3600000L, used, saved);
    }

    /**
     * The screen is started through its launch helper from a plain activity, and the started
     * intent is then built, so any extras the helper sets are present.
     */
    private static AvgSavingsActivity launch() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AvgSavingsActivity.launch(caller, false, false);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(AvgSavingsActivity.class, intent).setup().get();
    }

    /**
     * Joins a row's app name and savings text with a space, for example "News 66%".
     */
    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.v2_widget_item_app_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.v2_widget_item_savings)).getText();
    }

    @Test
    public void listsTheAppsSavingAtLeastThirtyPercent() {
        // With fewer than three such apps the screen closes at once.
        record("org.example.news", 10301, "News", 1 * MB, 2 * MB);
        // Game saves 1 of 10 MB, 10 percent, so it is below the cut; News, at 2 of 3 MB, is the
        // only qualifying app so far.
        record("org.example.game", 10304, "Game", 9 * MB, 1 * MB);
        assertTrue(launch().isFinishing());

        // Video saves 3 of 6 MB, 50 percent, and Maps saves 5 of 16 MB, 31.25 percent, giving
        // three qualifying apps.
        record("org.example.video", 10302, "Video", 3 * MB, 3 * MB);
        record("org.example.maps", 10303, "Maps", 11 * MB, 5 * MB);
        AvgSavingsActivity savings = launch();
        assertFalse(savings.isFinishing());
        ListView list = (ListView) savings.findViewById(R.id.v2_list);
        ListAdapter adapter = list.getAdapter();
        // Three rows, with Game left out; they are ordered by percentage, highest first.
        assertEquals(3, adapter.getCount());
        // 2 / 3 is 66.67 percent, shown as 66, so percentages are cut down rather than rounded.
        assertEquals("News 66%", row(list, 0));
        assertEquals("Video 50%", row(list, 1));
        // 5 / 16 is 31.25 percent, shown as 31.
        assertEquals("Maps 31%", row(list, 2));
        // (2/3 + 1/2 + 5/16) / 3
        assertEquals("First run savings msg: 49%",
                ((TextView) savings.findViewById(R.id.total_avg_saving)).getText().toString());

        // The scan picture gives way to the result after three seconds.
        ViewFlipper flipper = (ViewFlipper) savings.findViewById(R.id.switcher);
        // Child 0 is the scan picture shown while the result is still pending.
        assertEquals(0, flipper.getDisplayedChild());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, flipper.getDisplayedChild());
    }
}
