package com.opera.max.ui.v5;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.AppEventType;
import com.opera.max.ui.BaseFragment;
import com.opera.max.ui.v5.timeline.GroupListener;
import com.opera.max.ui.v5.timeline.MixedTimeline;

/**
 * Shows a MixedTimeline of a number of days, starting from a given span (today when none is
 * given). Each time the timeline reports the totals of the span it shows, the listener hears them.
 * The timeline loads while the fragment is resumed.
 */
public class TimelineFragment extends BaseFragment {
    private static final String ARG_SPAN_START = "span_start";
    private static final String ARG_DAYS = "days";

    private MixedTimeline timeline;
    private TimelineListener listener;

    /**
     * A null span starts at today. Days below 1 keep the timeline's own day count.
     */
    public static TimelineFragment newInstance(TimeSpan span, int days) {
        TimelineFragment fragment = new TimelineFragment();
        Bundle args = new Bundle();
        if (span != null) {
            args.putLong(ARG_SPAN_START, span.getStartTime());
        }
        args.putInt(ARG_DAYS, days);
        fragment.setArguments(args);
        return fragment;
    }

    public final void setListener(TimelineListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        timeline = new MixedTimeline(inflater.getContext());
        timeline.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        timeline.setGroupDataUsageChangedListener(new GroupListener() {
            @Override
            public void onGroupDataUsageChanged(TimeSpan span, long savedBytes, long usedBytes) {
                if (listener != null) {
                    listener.onSpanChanged(span, savedBytes, usedBytes);
                }
            }
        });

        Bundle args = getArguments();
        long spanStart = args == null ? 0 : args.getLong(ARG_SPAN_START, 0);
        int days = args == null ? 0 : args.getInt(ARG_DAYS, 0);
        TimeSpan span = spanStart > 0 ? TimeSpan.fromStart(spanStart) : TimeSpan.today();
        timeline.setDayCount(span, days, null);
        return timeline;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (timeline != null) {
            timeline.onStateChanged(AppEventType.SHOW);
        }
    }

    @Override
    public void onPause() {
        if (timeline != null) {
            timeline.onStateChanged(AppEventType.HIDE);
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (timeline != null) {
            timeline.onStateChanged(AppEventType.REMOVE);
            timeline.setGroupDataUsageChangedListener(null);
            timeline = null;
        }
        super.onDestroyView();
    }
}
