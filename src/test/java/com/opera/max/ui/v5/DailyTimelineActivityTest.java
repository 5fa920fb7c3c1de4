/*
 * Covers DailyTimelineActivity for a day with usage and for one without. The first test records
 * Maps and News traffic ten days back and opens the screen by the start() path at noon of that
 * day. It waits for the action-bar title and the News row, then checks the title, each row's used
 * size, and that clicking News starts AppDetailsActivity for NEWS on that day. The second test
 * opens a day forty days back and expects a single labelled row that is not a DataUsageHeader.
 * Recursive helpers collect texts and find the list in the window.
 */
package com.opera.max.ui.v5;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.DataUsageTimelines;
import com.opera.max.core.web.NetworkType;
import com.opera.max.ui.v5.timeline.DataUsageHeader;
import com.opera.max.ui.v5.timeline.TimelineItemApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import static com.opera.max.ui.v5.UsageTestData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One day of usage by app, titled with its date and what was saved. */
@RunWith(RobolectricTestRunner.class)
public class DailyTimelineActivityTest {

    /**
     * Adds, depth first and in layout order, the text of every TextView under the view; other leaf
     * views add nothing.
     */
    static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns the first ListView met in a depth-first walk, or null.
     */
    static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** The app row that names the app, or null. */
    static View appRow(ListView list, String name) {
        // Walks only the list's child views, so a row is found only once it is laid out, unlike
        // the adapter-bound rows the other tests read.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> row = new ArrayList<String>();
            texts(list.getChildAt(i), row);
            // The type check keeps rows of other kinds from matching even when their text contains
            // the name.
            if (list.getChildAt(i) instanceof TimelineItemApp && row.contains(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Opened as the saving statistics' top day opens it. */
    private DailyTimelineActivity open(long day) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DailyTimelineActivity.start(caller, day);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(DailyTimelineActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheDaysAppsUnderItsDateAndSavings() {
        record();
        final long day = TimeSpan.addDays(today(), -10);
        DataUsageTimelines store = DataUsageTimelines.getInstance(RuntimeEnvironment.getApplication());
        // Maps uses 2 MB and saves 1 MB at 9:00, and News uses 5 MB and saves 3 MB at 15:00, so
        // the day saved 4 MB.
        store.record(MAPS, "org.example.maps", NetworkType.MOBILE, day + 9 * 3600000L, 2 * MB, MB);
        store.record(NEWS, "org.example.news", NetworkType.MOBILE, day + 15 * 3600000L, 5 * MB, 3 * MB);

        // Opened at noon, while the checks below use the day's start, so any time in the day
        // stands for the whole day.
        final DailyTimelineActivity timeline = open(day + 12 * 3600000L);
        final TextView title = (TextView) timeline.getThemedActionBar().findView(R.id.home);
        final ListView list = findList(timeline.getWindow().getDecorView());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return title.getText().toString().contains("saved") && appRow(list, "News") != null;
            }
        });

        // The title joins the M/d date, the word saved and the 4 MB total without spaces; for
        // example, if the formatter writes 4 MB, a March 5 day gives 3/5saved4MB.
        String date = new SimpleDateFormat("M/d").format(new Date(day));
        assertEquals(date + "saved" + DataSizeFormatter.format(4 * MB).replace(" ", ""),
                title.getText().toString());
        List<String> maps = new ArrayList<String>();
        texts(appRow(list, "Maps"), maps);
        assertTrue(maps.toString(), maps.contains(DataSizeFormatter.format(2 * MB)));
        List<String> news = new ArrayList<String>();
        texts(appRow(list, "News"), news);
        assertTrue(news.toString(), news.contains(DataSizeFormatter.format(5 * MB)));

        // A row opens the app's details for that day.
        appRow(list, "News").performClick();
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(NEWS, details.getIntExtra(AppDetailsExtra.APP_ID.name(), 0));
        // Compares only the starts of the days, so the extra may hold any time within that day.
        assertEquals(TimeSpan.startOfDay(day), TimeSpan.startOfDay(
                details.getLongExtra(AppDetailsExtra.SPAN_START.name(), 0)));
    }

    @Test
    public void aDayWithoutUsageShowsTheEmptyRow() {
        // record() is not called in this test, so the day has no usage.
        final long day = TimeSpan.addDays(today(), -40);
        DailyTimelineActivity timeline = open(day);
        final ListView list = findList(timeline.getWindow().getDecorView());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for exactly one adapter row whose header label has text, because the list
                // fills after loading.
                if (list.getAdapter() == null || list.getAdapter().getCount() != 1) {
                    return false;
                }
                View label = list.getAdapter().getView(0, null, list).findViewById(R.id.v5_timeline_header_text);
                return label != null && ((TextView) label).getText().length() > 0;
            }
        });
        View row = list.getAdapter().getView(0, null, list);
        assertFalse(row instanceof DataUsageHeader);
        TextView label = (TextView) row.findViewById(R.id.v5_timeline_header_text);
        // buildLabel with zero used and zero saved gives the text the empty row must show.
        assertEquals(DataUsageHeader.buildLabel(TimeSpan.fromStart(day), 0, 0), label.getText().toString());
        assertTrue(label.getText().toString().startsWith("Date row no usage"));
    }
}
