/*
 * Opens AppDetailsActivity through its static start() from a throwaway caller, captures the intent
 * and builds the screen from it over the shared UsageTestData records. The day view must show
 * today's total and the timeline, but not the line chart. Picking index 1 of the picker type
 * spinner switches to the month total, the line chart and the month picker. The firewall toggle
 * then blocks and unblocks mobile data, and index 2 of the compression spinner stores level 3.
 */
package com.opera.max.ui.v5;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.UsageEntrance;
import com.opera.max.core.web.CompressionSettings;
import com.opera.max.core.web.NetworkType2;
import com.opera.max.web.AppInfo;
import com.opera.max.web.ApplicationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;

import java.util.concurrent.Callable;

import static com.opera.max.ui.v5.UsageTestData.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One app's usage by day or by month, with its mobile-data block and compression level. */
@RunWith(RobolectricTestRunner.class)
public class AppDetailsActivityTest {

    /**
     * Depth-first search that returns the first Spinner under the view, the view itself included,
     * or null when there is none.
     */
    private static Spinner spinnerIn(View view) {
        if (view instanceof Spinner) {
            return (Spinner) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Spinner spinner = spinnerIn(((ViewGroup) view).getChildAt(i));
                if (spinner != null) {
                    return spinner;
                }
            }
        }
        return null;
    }

    private static void awaitText(final TextView view, final String text) {
        // Hands await a condition that holds once the view's text equals the expected string
        // exactly, because totals appear only after loading.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getText().toString().equals(text);
            }
        });
    }

    @Test
    public void showsTheDayAndTheMonthAndChangesTheAppsRules() {
        record();
        // Null marks the VPN as already approved.
        ShadowVpnService.setPrepareResult(null);
        // Opened as a timeline row opens it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppDetailsActivity.start(caller, MAPS, System.currentTimeMillis(), true, UsageEntrance.TIMELINE);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        AppDetailsActivity details = Robolectric.buildActivity(AppDetailsActivity.class, intent).setup().get();

        TextView total = (TextView) details.findViewById(R.id.total_usage_0165);
        // The month total is today's Maps usage plus the Maps record on the first of the month.
        long month = TODAY_MAPS_USED + FIRST_MAPS_USED;
        // When today is the first, both records fall on today, so the day total equals the month
        // total.
        awaitText(total, "Two wrapped states: "
                + DataSizeFormatter.format(todayIsFirst() ? month : TODAY_MAPS_USED));
        assertEquals(View.VISIBLE, details.findViewById(R.id.timeline_0198).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.line_chart_018d).getVisibility());

        // The picker type switches to the month's line chart.
        ((Spinner) details.findViewById(R.id.picker_type_0167)).setSelection(1);
        ShadowLooper.idleMainLooper();
        awaitText(total, "Two wrapped states: " + DataSizeFormatter.format(month));
        assertEquals(View.GONE, details.findViewById(R.id.timeline_0198).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.line_chart_018d).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.month_picker_0105).getVisibility());

        // Unchecking the toggle blocks the app's mobile data.
        AppInfo maps = ApplicationManager.getInstance().getApp(MAPS);
        CheckBox allowMobile = (CheckBox) details.findViewById(R.id.firewall_toggle_0163);
        // Checked means mobile data is allowed, so the first click blocks it and the second allows
        // it again.
        assertTrue(allowMobile.isChecked());
        allowMobile.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(maps.isBlocked(NetworkType2.MOBILE));
        allowMobile.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(maps.isBlocked(NetworkType2.MOBILE));

        // The compression box stores the level one above the picked index.
        spinnerIn(details.findViewById(R.id.compress_level_combo_0164)).setSelection(2);
        ShadowLooper.idleMainLooper();
        assertEquals(3, CompressionSettings.getLevel(maps));
    }
}
