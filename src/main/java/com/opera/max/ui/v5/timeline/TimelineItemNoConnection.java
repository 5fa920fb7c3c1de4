/*
 * Timeline row that shows one message about the data connection next to a flat, inactive segment
 * line. After inflation it binds mMessage and styles its segment child. setOnline then switches
 * the message between two string resources, but only when the flag actually changes.
 */
package com.opera.max.ui.v5.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.R;

public class TimelineItemNoConnection extends LinearLayout {

    @InjectView(R.id.v5_timeline_no_connection_text)
    private TextView mMessage;

    /**
     * Starts true, so a first setOnline(true) changes nothing and the layout's own text stays
     * until the flag goes false and back.
     */
    private boolean online;

    public TimelineItemNoConnection(Context context) {
        super(context);
        online = true;
    }

    public TimelineItemNoConnection(Context context, AttributeSet attrs) {
        super(context, attrs);
        online = true;
    }

    public TimelineItemNoConnection(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        online = true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);

        TimelineSegment segment = (TimelineSegment) findViewById(R.id.v5_timeline_segment);
        segment.setProps(SegmentProps.forLine(SegmentPattern.SOLID, SegmentState.INACTIVE));
    }

    public final void setOnline(boolean online) {
        if (this.online != online) {
            this.online = online;
            mMessage.setText(online ? R.string.v5_timeline_data_connection : R.string.v5_timeline_no_data_connection);
        }
    }

}
