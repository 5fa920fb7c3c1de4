/*
 * Drives the saving statistics screen the way a user reaches it. The home screen is built, saving
 * is switched on with VPN approval already granted, and the home centre click must start the
 * statistics screen, which is then built from that intent. The first test records traffic through
 * UsageTestData and runs the main looper until the background loads fill the views. It then checks
 * the monthly totals, the top day and the two top apps with their click targets. The second test
 * builds the screen directly and only checks where the card heads lead.
 */
package com.opera.max.ui.v5;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.core.AppManager;
import com.opera.max.core.PreferenceKey;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.web.SavingController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

import java.util.concurrent.Callable;

import static com.opera.max.ui.v5.UsageTestData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The saving statistics, opened from the home centre while saving is on. */
@RunWith(RobolectricTestRunner.class)
public class SavingStatsActivityTest {

    /**
     * Fails the test if saving does not turn on or the home centre does not target
     * SavingStatsActivity, so later assertions only run on a screen reached this way.
     */
    private SavingStatsActivity openFromHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The user has approved the VPN before.
        ShadowVpnService.setPrepareResult(null);
        AppManager.getInstance(home).setBoolean(PreferenceKey.VPN_DIRECT_MODE, true);
        home.findViewById(R.id.save_operation_bt_01e8).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(SavingController.isSavingOn(home));
        // Drops the intents queued while starting the home screen and switching saving on, so the
        // next started activity read below is the one the home centre click starts.
        shadowOf(home.getApplication()).clearNextStartedActivities();

        home.onClickHomeCenter(null);
        Intent next = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(SavingStatsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SavingStatsActivity.class, next).setup().get();
    }

    @Test
    public void showsTheMonthsTotalsTopDayAndTopApps() {
        record();
        final SavingStatsActivity stats = openFromHome();
        final TextView used = (TextView) stats.findViewById(R.id.v5_saving_stats_used);
        final TextView saved = (TextView) stats.findViewById(R.id.v5_saving_stats_saved);
        final TextView topUsage = (TextView) stats.findViewById(R.id.v5_top_traffic_highest_usage_number);
        final ViewGroup topApps = (ViewGroup) stats.findViewById(R.id.v5_saving_stats_top_apps);
        // The values load on background threads, so the test waits until the saved label, the top
        // day's usage and exactly two top-app rows are present before reading any of them.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return saved.getText().toString().startsWith("Saved")
                        && topUsage.getText().length() > 0 && topApps.getChildCount() == 2;
            }
        });

        // The month's totals add both apps' traffic today to Maps's traffic on the first: used 3 +
        // 1 + 8 = 12 MB, saved 1 + 2 + 4 = 7 MB. The labels drop the space the formatter puts
        // between number and unit.
        long monthUsed = TODAY_MAPS_USED + TODAY_NEWS_USED + FIRST_MAPS_USED;
        long monthSaved = TODAY_MAPS_SAVED + TODAY_NEWS_SAVED + FIRST_MAPS_SAVED;
        assertEquals("Used this month: " + DataSizeFormatter.format(monthUsed).replace(" ", ""),
                used.getText().toString());
        assertEquals("Saved this month: " + DataSizeFormatter.format(monthSaved).replace(" ", ""),
                saved.getText().toString());

        // When today is the first, both records fall on one day holding all 12 MB. Otherwise the
        // first's 8 MB beats today's 4 MB, so the top day is 01 in both cases.
        long topDay = todayIsFirst() ? monthUsed : FIRST_MAPS_USED;
        assertEquals("01", ((TextView) stats.findViewById(R.id.v5_top_traffic_day)).getText().toString());
        assertEquals("Highest daily usage: " + DataSizeFormatter.format(topDay), topUsage.getText().toString());

        // The top apps by used bytes, the largest first; the bar opens the app's month.
        assertEquals("Maps", ((TextView) topApps.getChildAt(0).findViewById(R.id.titlevalue)).getText().toString());
        assertEquals("News", ((TextView) topApps.getChildAt(1).findViewById(R.id.titlevalue)).getText().toString());
        // The second row is News; DAILY read as false below means its details open in the monthly
        // view.
        topApps.getChildAt(1).performClick();
        Intent details = shadowOf(stats).getNextStartedActivity();
        assertEquals(AppDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(NEWS, details.getIntExtra(AppDetailsExtra.APP_ID.name(), 0));
        assertEquals(false, details.getBooleanExtra(AppDetailsExtra.DAILY.name(), true));

        // The top day opens its own timeline.
        stats.findViewById(R.id.v5_top_traffic_day).performClick();
        Intent timeline = shadowOf(stats).getNextStartedActivity();
        assertEquals(DailyTimelineActivity.class.getName(), timeline.getComponent().getClassName());
        // The top day is the first, so its timeline starts at the month's start.
        assertEquals(firstOfMonth(), timeline.getLongExtra(TimelineExtra.SPAN_START.name(), 0));

        // The banner is an advert; the stand-in has none to show.
        assertNull(stats.bannerView);
    }

    @Test
    public void cardHeadsOpenTheRankingAndTheTimeline() {
        // Built without an intent and with no recorded traffic, so only the card heads' click
        // targets are checked, not their numbers.
        SavingStatsActivity stats = Robolectric.buildActivity(SavingStatsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        ((ViewGroup) stats.findViewById(R.id.v5_apps_used_saved_traffic)).getChildAt(0).performClick();
        assertEquals(SavingsRankingActivity.class.getName(),
                shadowOf(stats).getNextStartedActivity().getComponent().getClassName());

        ((ViewGroup) stats.findViewById(R.id.v5_daily_data_usage)).getChildAt(0).performClick();
        Intent timeline = shadowOf(stats).getNextStartedActivity();
        assertEquals(DailyTimelineActivity.class.getName(), timeline.getComponent().getClassName());
        // The daily usage card's head asks the timeline for one day.
        assertEquals(1, timeline.getIntExtra(TimelineExtra.DAYS.name(), 0));
    }
}
