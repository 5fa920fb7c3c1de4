/*
 * Timeline row showing one message about the active state beside a flat, inactive segment line.
 * onFinishInflate binds mMessage and styles the segment child. setActive switches the text between
 * two string resources, but only on a real change of the flag.
 */
package com.opera.max.ui.v5.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.R;

public class TimelineItemWifiActive extends LinearLayout {

    @InjectView(R.id.v5_timeline_wifi_active_text)
    private TextView mMessage;
    /**
     * Starts true in every constructor, so the layout's initial text stays until setActive(false)
     * is called at least once.
     */
    private boolean active;

    public TimelineItemWifiActive(Context context) {
        super(context);
        active = true;
    }

    public TimelineItemWifiActive(Context context, AttributeSet attrs) {
        super(context, attrs);
        active = true;
    }

    public TimelineItemWifiActive(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        active = true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);

        TimelineSegment segment = (TimelineSegment) findViewById(R.id.v5_timeline_segment);
        segment.setProps(SegmentProps.forLine(SegmentPattern.SOLID, SegmentState.INACTIVE));
    }

    public final void setActive(boolean active) {
        if (this.active != active) {
            this.active = active;
            mMessage.setText(active ? R.string.v5_timeline_wifi_active : R.string.v5_timeline_wifi_inactive);
        }
    }

}
