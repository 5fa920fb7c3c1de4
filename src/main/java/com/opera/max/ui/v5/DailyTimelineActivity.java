/*
 * An activity that hosts a TimelineFragment for a span of days and titles itself with the data
 * totals for the current span. start packs the span start, day count and title flags into the
 * intent. createFragment reads them back and registers this activity as the fragment's listener.
 * onSpanChanged then rebuilds the title each time the fragment reports a span.
 */
package com.opera.max.ui.v5;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.TimeSpan;
import com.drarino.max.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DailyTimelineActivity extends SingleFragmentActivity implements TimelineListener {

    private TimeSpan span;
    private int days;
    private boolean showDate;
    private boolean showUsed;

    public static void start(Context context, long spanStart) {
        Intent intent = new Intent(context, DailyTimelineActivity.class);
        // A non-positive start is left out, so createFragment keeps span null and passes null to
        // newInstance.
        if (spanStart > 0) {
            intent.putExtra(TimelineExtra.SPAN_START.name(), spanStart);
        }
        intent.putExtra(TimelineExtra.DAYS.name(), 1);
        intent.putExtra(TimelineExtra.TITLE_SHOW_DATE.name(), true);
        intent.putExtra(TimelineExtra.TITLE_SHOW_USED.name(), false);
        context.startActivity(intent);
    }

    @Override
    protected final Fragment createFragment() {
        Intent intent = getIntent();
        if (intent != null) {
            long startTime = intent.getLongExtra(TimelineExtra.SPAN_START.name(), 0);
            if (startTime > 0) {
                span = TimeSpan.fromStart(startTime);
            }
            days = intent.getIntExtra(TimelineExtra.DAYS.name(), 0);
            showDate = intent.getBooleanExtra(TimelineExtra.TITLE_SHOW_DATE.name(), false);
            // Defaults used when an extra is absent: 0 days, no date and showUsed true, whereas
            // start always sends false for showUsed.
            showUsed = intent.getBooleanExtra(TimelineExtra.TITLE_SHOW_USED.name(), true);
        }

        TimelineFragment fragment = TimelineFragment.newInstance(span, days);
        fragment.setListener(this);
        return fragment;
    }

    @Override
    public final void onSpanChanged(TimeSpan timeSpan, long savedBytes, long totalBytes) {
        // The title changes only for today's span or when showDate is set; for other spans the
        // previous title stays.
        if (TimeSpan.isToday(timeSpan.getStartTime()) || showDate) {
            String date = null;
            if (TimeSpan.isToday(timeSpan.getStartTime())) {
                date = getString(R.string.daily_timeline_activity_011c);
            } else {
                // The pattern is month number, a resource text, day number, then another resource
                // text, formatted in the default locale.
                date = new SimpleDateFormat("M" + getString(R.string.daily_timeline_activity_0014) + "d"
                        + getString(R.string.daily_timeline_activity_0015), Locale.getDefault())
                        .format(new Date(timeSpan.getStartTime()));
            }

            String text = null;
            // With traffic, showUsed picks the template with total and saved, otherwise saved
            // only. A zero or negative total uses the date-only template.
            if (totalBytes > 0) {
                if (showUsed) {
                    text = getString(R.string.daily_timeline_activity_0223, date,
                            DataSizeFormatter.format(totalBytes),
                            DataSizeFormatter.format(savedBytes));
                } else {
                    text = getString(R.string.daily_timeline_activity_0224, date,
                            DataSizeFormatter.format(savedBytes));
                }
            } else {
                text = getString(R.string.daily_timeline_activity_0226, date);
            }
            // Every whitespace run is deleted, including any inside the formatted sizes.
            setTitle(text.replaceAll("\\s+", ""));
        }
    }
}
