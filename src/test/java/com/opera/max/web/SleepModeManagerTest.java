/*
 * Checks how much of a traffic span computeSleepDuration counts as night time.
 */
package com.opera.max.web;

import com.opera.max.util.DateUtil;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/** The night hours (23:00 to 07:00) that a traffic span counts as sleep time. */
public class SleepModeManagerTest {
    private static final long HOUR = 3600000L;

    @Test
    public void aSpanAfterMidnightCountsInThePreviousNightsWindow() {
        Calendar oneAm = Calendar.getInstance();
        oneAm.set(2026, Calendar.DECEMBER, 17, 1, 0, 0);
        oneAm.set(Calendar.MILLISECOND, 0);

        // The span runs from 01:00 to 03:00, wholly inside the 23:00 to 07:00 window, so all 2
        // hours count.
        assertEquals(2 * HOUR, SleepModeManager.computeSleepDuration(
                new DateUtil(oneAm.getTimeInMillis(), 2 * HOUR)));
    }
}
