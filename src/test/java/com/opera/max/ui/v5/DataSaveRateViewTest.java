/*
 * Builds MainActivity over the shared usage records and waits for the save-rate text to end in a
 * percent sign and differ from 0.0%. It then compares the text with saved divided by used plus
 * saved, to one decimal place. The first-of-month Maps record is added when today is the first.
 */
package com.opera.max.ui.v5;

import android.widget.TextView;

import com.opera.max.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static com.opera.max.ui.v5.UsageTestData.*;
import static org.junit.Assert.assertEquals;

/** The home screen's save-rate box shows the share of today's mobile traffic that saving spared. */
@RunWith(RobolectricTestRunner.class)
public class DataSaveRateViewTest {

    @Test
    public void showsTodaysSavedShareAsAPercentage() {
        record();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView rate = (TextView) home.findViewById(R.id.main_activity_01f1)
                .findViewById(R.id.v5_home_save_rate);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rate.getText().toString().endsWith("%") && !rate.getText().toString().equals("0.0%");
            }
        });
        // Today 4 MB used and 3 MB saved: 3 / 7 of the traffic, 42.9 %.
        long used = TODAY_MAPS_USED + TODAY_NEWS_USED + (todayIsFirst() ? FIRST_MAPS_USED : 0);
        long saved = TODAY_MAPS_SAVED + TODAY_NEWS_SAVED + (todayIsFirst() ? FIRST_MAPS_SAVED : 0);
        // The multiplication by 100f makes the division float, so 3 / 7 gives 42.857 and not 0
        // before %.1f rounds it.
        assertEquals(String.format("%.1f%%", 100f * saved / (used + saved)), rate.getText().toString());
    }
}
