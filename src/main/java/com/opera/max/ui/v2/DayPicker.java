package com.opera.max.ui.v2;

import android.content.Context;
import android.util.AttributeSet;

import com.drarino.max.R;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.ui.format.DateFormatter;

/**
 * Picks a calendar day; today is named as such.
 */
public class DayPicker extends BasePicker {
    public DayPicker(Context context) {
        super(context);
    }

    public DayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DayPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Told by the week view that it moved to another week; the figures are loaded again.
     */
    final void onRangeChanged() {
        refresh();
    }

    @Override
    protected final long periodStart(long time) {
        return TimeSpan.startOfDay(time);
    }

    @Override
    protected final long addPeriods(long start, int count) {
        return TimeSpan.addDays(start, count);
    }

    @Override
    protected final String formatPeriod(long start) {
        if (TimeSpan.isToday(start)) {
            return getResources().getString(R.string.ow_today);
        }
        return DateFormatter.format(DateFormatter.DATE, start);
    }
}
