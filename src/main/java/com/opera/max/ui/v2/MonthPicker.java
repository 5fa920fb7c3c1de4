/*
 * Gives BasePicker month arithmetic. Each period starts where TimeSpan.monthStart puts a time,
 * steps move by whole months through TimeSpan.addMonths, and labels show the month and year.
 */
package com.opera.max.ui.v2;

import android.content.Context;
import android.util.AttributeSet;

import com.opera.max.core.util.TimeSpan;
import com.opera.max.ui.format.DateFormatter;

/**
 * Picks a calendar month.
 */
public class MonthPicker extends BasePicker {
    public MonthPicker(Context context) {
        super(context);
    }

    public MonthPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonthPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final long periodStart(long time) {
        return TimeSpan.monthStart(time);
    }

    @Override
    protected final long addPeriods(long start, int count) {
        return TimeSpan.addMonths(start, count);
    }

    @Override
    protected final String formatPeriod(long start) {
        // Labels are month and year only, so unlike DayPicker no period is ever named as today.
        return DateFormatter.format(DateFormatter.MONTH_YEAR, start);
    }
}
