/*
 * Draws a small gap in the timeline as a solid segment with a single INACTIVE state, set once
 * after inflation on the TimelineSegment child found by id.
 */
package com.opera.max.ui.v5.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.opera.max.R;

public class TimelineItemGapSmall extends LinearLayout {

    public TimelineItemGapSmall(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TimelineItemGapSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimelineItemGapSmall(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        TimelineSegment segment = (TimelineSegment) findViewById(R.id.TimelineSegment);

        segment.setProps(SegmentProps.of(SegmentPattern.SOLID, SegmentState.INACTIVE));
    }
}
