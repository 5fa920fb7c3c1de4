/*
 * Robolectric tests of two home-screen usage views fed by UsageTestData.record(). The networked
 * apps count must drop by one when MAPS is blocked on mobile data. A tap on the day rank must open
 * DailyTimelineActivity, whose title gives today's used and saved totals. These views update
 * asynchronously, so each check waits through UsageTestData.await on a condition.
 */
package com.opera.max.ui.v5;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.web.NetworkType2;
import com.opera.max.web.ApplicationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static com.opera.max.ui.v5.UsageTestData.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's usage boxes: the networked apps count and the day rank. */
@RunWith(RobolectricTestRunner.class)
public class NetworkAppViewTest {

    @Test
    public void countsTheAppsAllowedOnMobileData() {
        // Usage is recorded before the activity is built, so the home screen loads it on start.
        record();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView count = (TextView) home.findViewById(R.id.v5_home_networked_apps_count);
        // Robolectric leaves the window's visibility at GONE; the system reports it shown.
        home.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any count of at least two is taken as loaded; the exact count is read afterwards
                // as the baseline.
                return Integer.parseInt(count.getText().toString()) >= 2;
            }
        });
        final int allowed = Integer.parseInt(count.getText().toString());

        // Blocking MAPS on mobile data should cut the count by exactly one, for example from 5 to
        // 4.
        ApplicationManager.getInstance().getApp(MAPS).setBlocked(true, true, NetworkType2.MOBILE);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count.getText().toString().equals(String.valueOf(allowed - 1));
            }
        });
    }

    @Test
    public void dayRankOpensTodaysTimelineWithItsTotals() {
        record();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the home screen finish loading before the day rank is tapped.
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.main_activity_01f0).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DailyTimelineActivity.class.getName(), next.getComponent().getClassName());

        DailyTimelineActivity timeline = Robolectric.buildActivity(DailyTimelineActivity.class, next).setup().get();
        // The title is the view with id home inside the themed action bar.
        final TextView title = (TextView) timeline.getThemedActionBar().findView(R.id.home);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The title is set once the day's totals load; until then it does not start with
                // "Todayused".
                return title.getText().toString().startsWith("Todayused");
            }
        });
        // When todayIsFirst() holds, the first recorded MAPS figures also fall on today, so they
        // join the day's totals.
        long used = TODAY_MAPS_USED + TODAY_NEWS_USED + (todayIsFirst() ? FIRST_MAPS_USED : 0);
        long saved = TODAY_MAPS_SAVED + TODAY_NEWS_SAVED + (todayIsFirst() ? FIRST_MAPS_SAVED : 0);
        // Spaces are removed from each formatted size to match the title, which has none.
        assertEquals("Todayused" + DataSizeFormatter.format(used).replace(" ", "")
                + "saved" + DataSizeFormatter.format(saved).replace(" ", ""), title.getText().toString());
    }
}
