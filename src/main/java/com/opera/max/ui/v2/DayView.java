/*
 * A status card for one calendar day. refresh2 labels it with the two-digit day of the month and a
 * formatted date, then loads traffic for the one-day span that starts at startMillis.
 */
package com.opera.max.ui.v2;

import com.opera.max.core.util.TimeSpan;
import com.opera.max.ui.format.DateFormatter;

import java.util.Calendar;
import java.util.GregorianCalendar;

final class DayView extends TrafficStatusCard {
    long startMillis;

    public DayView(TrafficStatusHost host, int type, long now) {
        super(host, type);
        this.startMillis = now;
        refresh2();
    }

    final void refresh2() {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(this.startMillis);
        // Field 5 is Calendar.DAY_OF_MONTH, so the 7th becomes 07.
        int date = calendar.get(5);
        this.summary = String.format("%02d", new Object[] {
            Integer.valueOf(date)
        }) + ", " + DateFormatter.format(1, this.startMillis);
        long endMillis = TimeSpan.addDays(this.startMillis, 1);
        TimeSpan day = new TimeSpan(this.startMillis, endMillis - this.startMillis);
        load(day);
    }
}
