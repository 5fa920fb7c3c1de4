/*
 * Checks the monthly ranking screen in its used-traffic and saved-traffic modes. After
 * UsageTestData records traffic, the test waits for two rows and the general heading. It then
 * compares each row's label and size, the heading's total and the pie chart's total. Finally it
 * flips the switch and repeats the checks against saved bytes. Rows are read through fixed child
 * positions, and the pie's total through a private field.
 */
package com.opera.max.ui.v5;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.ui.drarino.chart.BoostPieChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static com.opera.max.ui.v5.UsageTestData.*;
import static org.junit.Assert.assertEquals;

/** The ranking of this month's apps by used or saved traffic, with its pie chart. */
@RunWith(RobolectricTestRunner.class)
public class SavingsRankingActivityTest {

    /**
     * Reads a row from fixed positions: the row's second child holds the texts, whose first child
     * is a line with the label and then the size. A change to the row layout breaks this.
     */
    private static String row(ViewGroup list, int index) {
        ViewGroup texts = (ViewGroup) ((ViewGroup) list.getChildAt(index)).getChildAt(1);
        ViewGroup line = (ViewGroup) texts.getChildAt(0);
        return ((TextView) line.getChildAt(0)).getText() + " " + ((TextView) line.getChildAt(1)).getText();
    }

    /** The total of the pie's slices, as the chart library holds them. */
    private static double pieTotal(BoostPieChart pie) {
        try {
            // Reaches the chart's private dataset by field name; a renamed field ends in an
            // AssertionError rather than a skipped check.
            Field dataset = BoostPieChart.class.getDeclaredField("pieDataset");
            dataset.setAccessible(true);
            return ((b.a.b.a_2) dataset.get(pie)).getTotal();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void switchTogglesBetweenUsedAndSavedRankings() {
        record();
        SavingsRankingActivity ranking = Robolectric.buildActivity(SavingsRankingActivity.class).setup().get();
        final ViewGroup list = (ViewGroup) ranking.findViewById(R.id.v5_app_usage_card);
        final TextView heading = (TextView) ranking.findViewById(R.id.v5_data_usage_view);
        final BoostPieChart pie = (BoostPieChart) ranking.findViewById(R.id.v5_data_usage_chart);
        CheckBox savedSwitch = (CheckBox) ranking.findViewById(R.id.v5_chart_switch);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 2 && heading.getText().toString().startsWith("General");
            }
        });

        // Maps adds today's 3 MB to 8 MB on the first (11 MB used, 1 + 4 = 5 MB saved). News has
        // only today's 1 MB used and 2 MB saved, so Maps ranks first in both modes.
        long mapsUsed = TODAY_MAPS_USED + FIRST_MAPS_USED;
        long mapsSaved = TODAY_MAPS_SAVED + FIRST_MAPS_SAVED;
        assertEquals("Maps " + DataSizeFormatter.format(mapsUsed), row(list, 0));
        assertEquals("News " + DataSizeFormatter.format(TODAY_NEWS_USED), row(list, 1));
        assertEquals("General rankings: " + DataSizeFormatter.format(mapsUsed + TODAY_NEWS_USED).replace(" ", ""),
                heading.getText().toString());
        // The pie's total is a double, compared within one byte of the 12 MB used.
        assertEquals(mapsUsed + TODAY_NEWS_USED, pieTotal(pie), 1.0);

        // Inverting the current state flips whichever mode the switch starts in; the wait then
        // keys on the savings heading.
        savedSwitch.setChecked(!savedSwitch.isChecked());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return heading.getText().toString().startsWith("Savings");
            }
        });
        assertEquals("Maps " + DataSizeFormatter.format(mapsSaved), row(list, 0));
        assertEquals("News " + DataSizeFormatter.format(TODAY_NEWS_SAVED), row(list, 1));
        assertEquals("Savings rankings: " + DataSizeFormatter.format(mapsSaved + TODAY_NEWS_SAVED).replace(" ", ""),
                heading.getText().toString());
        // Saved bytes total 5 + 2 = 7 MB.
        assertEquals(mapsSaved + TODAY_NEWS_SAVED, pieTotal(pie), 1.0);
    }
}
