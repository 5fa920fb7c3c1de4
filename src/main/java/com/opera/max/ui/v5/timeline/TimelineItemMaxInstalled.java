/*
 * Marks an app's install point on the timeline with a collapsed segment and a stamp of the install
 * time. onFinishInflate injects the views, builds both props objects and shows the plain one.
 * updateStamp then switches between the plain and compressed props and writes the stamp as a date
 * or a time. It relies on the props built at inflation, so it must not run before onFinishInflate.
 */
package com.opera.max.ui.v5.timeline;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.R;
import com.opera.max.core.util.StringUtils;
import com.opera.max.web.LocaleUtils;
import com.opera.max.ui.format.DateFormatter;

public class TimelineItemMaxInstalled extends LinearLayout {
    @InjectView(R.id.TimelineSegment)
    private TimelineSegment mSegment;

    @InjectView(R.id.TimelineStamp)
    private TextView mStamp;

    /**
     * Built once after inflation and reused on every update. They differ only in the INACTIVE
     * second state carried by compressedProps.
     */
    private SegmentProps compressedProps;
    private SegmentProps plainProps;

    public TimelineItemMaxInstalled(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TimelineItemMaxInstalled(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimelineItemMaxInstalled(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Make View Injector perform the member injection
        ButterKnife.inject(this);

        compressedProps = SegmentProps.collapsed(
                SegmentState.UNCOMPRESSED, SegmentState.INACTIVE, null);

        plainProps = SegmentProps.collapsed(
                SegmentState.UNCOMPRESSED, null, null);

        mSegment.setProps(plainProps);
    }

    /**
     * hide selects the plain props, otherwise the compressed ones. A date-showing stampMode gets a
     * date from DateFormatter; any other mode is expected to show the time with marker as
     * spannable text. The stamp is rewritten only when its text changes.
     */
    public final void updateStamp(long installTime, StampMode stampMode, boolean hide) {
        mSegment.setProps(hide ? plainProps : compressedProps);
        if (stampMode.showsDate()) {
            String installDate = DateFormatter.format(3, installTime);
            if (!StringUtils.areEqual(installDate, mStamp.getText().toString())) {
                mStamp.setText(installDate);
            }
        } else {
            assert stampMode.showsTime();
            SpannableString installTimeStr = LocaleUtils.formatTimeWithMarker(getContext(), installTime);
            if (!StringUtils.areEqual(installTimeStr.toString(), mStamp.getText().toString())) {
                mStamp.setText(installTimeStr, TextView.BufferType.SPANNABLE);
            }
        }
    }
}
