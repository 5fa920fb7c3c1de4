/*
 * Shows a large gap in the timeline as a dotted, inactive segment with a text saying how long the
 * gap lasted. The detail format string is loaded in every constructor. onFinishInflate injects
 * mDetails and fixes the segment props, so setDuration must only be called after inflation.
 * setDuration picks the largest fitting unit, builds a plural phrase from it, and wraps the phrase
 * in the detail format.
 */
package com.opera.max.ui.v5.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.R;
import com.opera.max.core.util.StringUtils;

public class TimelineItemGapLarge extends LinearLayout {
    @InjectView(R.id.TimelineDetails)
    private TextView mDetails;

    /**
     * Format string with one string argument, into which setDuration puts the plural duration
     * phrase.
     */
    private String detailFormat;

    public TimelineItemGapLarge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        loadDetailFormat(context);
    }

    public TimelineItemGapLarge(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadDetailFormat(context);
    }

    public TimelineItemGapLarge(Context context) {
        super(context);

        loadDetailFormat(context);
    }

    private void loadDetailFormat(Context context) {
        detailFormat = context.getString(R.string.v5_timeline_large_gap_text);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Make View Injector perform the member injection
        ButterKnife.inject(this);

        // The segment is looked up by id here instead of being injected, and its dotted props
        // never change afterwards.
        TimelineSegment segment = (TimelineSegment) findViewById(R.id.TimelineSegment);

        segment.setProps(SegmentProps.of(SegmentPattern.DOTTED, null, SegmentState.INACTIVE));
    }

    /**
     * Uses the same thresholds as the app row's duration, but with plural resources. For example,
     * 7260000 ms gives 2 hours and 1 minute joined by a space. Under one minute the description
     * stays empty, skips the detail format, and so clears the text.
     */
    public void setDuration(long gapDuration) {
        String description = "";
        if (gapDuration >= 31536000000L) {
            int years = (int) (gapDuration / 31536000000L);
            description = getResources().getQuantityString(R.plurals.v5_large_gap_years, years,
                    years);
        } else if (gapDuration >= 86400000L) {
            int days = (int) (gapDuration / 86400000L);
            description = getResources().getQuantityString(R.plurals.v5_large_gap_days, days, days);
        } else if (gapDuration >= 60000L) {
            int hours = (int) (gapDuration / 3600000L);
            int minutes = (int) ((gapDuration % 3600000L)
                    / 60000L);

            if (hours > 0) {
                description = getResources().getQuantityString(R.plurals.v5_large_gap_hours, hours,
                        hours);
                if (minutes > 0) {
                    description = description + " ";
                }
            }

            if (minutes > 0) {
                description = description + getResources()
                        .getQuantityString(R.plurals.v5_large_gap_minutes, minutes, minutes);
            }
        }

        if (!description.isEmpty())
            description = String.format(detailFormat, description);

        if (!StringUtils.areEqual(description, mDetails.getText().toString())) {
            mDetails.setText(description);
        }
    }
}
