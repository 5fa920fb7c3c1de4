/*
 * Timeline row that reports a usage amount between two inactive solid segment lines.
 * onFinishInflate binds mMessage, reads the prompt format once and styles both segment children.
 * After that, setUsage fills the format with the formatted amount on every call, without checking
 * whether the text changed.
 */
package com.opera.max.ui.v5.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.R;

public class TimelineItemWifiUsagePeriod extends LinearLayout {

    @InjectView(R.id.v5_timeline_wifi_usage_text)
    private TextView mMessage;

    private String usageFormat;

    public TimelineItemWifiUsagePeriod(Context context) {
        super(context);
    }

    public TimelineItemWifiUsagePeriod(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimelineItemWifiUsagePeriod(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
        // Read only here, so setUsage must wait until inflation; before it usageFormat is null and
        // String.format throws a NullPointerException.
        usageFormat = getResources().getString(R.string.v5_wifi_usage_prompt_format);

        TimelineSegment segment = (TimelineSegment) findViewById(R.id.v5_timeline_wifi_segment);
        segment.setProps(SegmentProps.forLine(SegmentPattern.SOLID, SegmentState.INACTIVE));

        segment = (TimelineSegment) findViewById(R.id.v5_timeline_segment);
        segment.setProps(SegmentProps.forLine(SegmentPattern.SOLID, SegmentState.INACTIVE));
    }

    public final void setUsage(UsageData usage) {
        String usageText = String.format(usageFormat, UsageFormatter.format(getContext(), usage.getAmount()));
        mMessage.setText(usageText);
    }
}
