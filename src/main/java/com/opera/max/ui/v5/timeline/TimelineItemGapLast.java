/*
 * Draws the final gap of the timeline as a dotted segment with INACTIVE for both states, set once
 * after inflation from the TimelineSegment child it finds by id, with no data to bind.
 */
package com.opera.max.ui.v5.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.opera.max.R;

public class TimelineItemGapLast extends LinearLayout {

    public TimelineItemGapLast(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TimelineItemGapLast(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimelineItemGapLast(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        TimelineSegment segment = (TimelineSegment) findViewById(R.id.TimelineSegment);

        segment.setProps(SegmentProps.of(SegmentPattern.DOTTED,
                SegmentState.INACTIVE,
                SegmentState.INACTIVE));
    }
}
