package com.opera.max.ui.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opera.max.core.AppManager;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.AppStatsFilter;
import com.opera.max.core.web.DataUsageTimelines;
import com.opera.max.core.web.TrafficRequest;
import com.opera.max.core.web.UsageChange;
import com.opera.max.core.web.UsageListener;

/**
 * Picks one period of time, such as a day or a month, with buttons for the period before and the
 * one after; periods after the current one cannot be picked. Beside the period it shows the
 * bytes one app (or all apps) used in it. Only the user's taps tell the listener; the select
 * methods do not.
 */
public abstract class BasePicker extends LinearLayout {
    private final TextView titleView;
    private final TextView usageView;
    private final ImageButton previousButton;
    private final ImageButton nextButton;

    private PickerListener listener;
    private int appId = AppStatsFilter.ALL_APPS;
    private long selectedStart;
    private TrafficRequest request;

    private final UsageListener usageListener = new UsageListener() {
        @Override
        public void onUsageChanged(UsageChange change) {
            updateUsage();
        }
    };

    public BasePicker(Context context) {
        this(context, null);
    }

    public BasePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        previousButton = arrowButton(context, android.R.drawable.ic_media_previous);
        previousButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(addPeriods(selectedStart, -1), true);
            }
        });
        addView(previousButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setGravity(Gravity.CENTER);
        texts.addView(titleView);
        usageView = new TextView(context);
        usageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        usageView.setGravity(Gravity.CENTER);
        texts.addView(usageView);
        addView(texts, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        nextButton = arrowButton(context, android.R.drawable.ic_media_next);
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(addPeriods(selectedStart, 1), true);
            }
        });
        addView(nextButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static ImageButton arrowButton(Context context, int drawable) {
        ImageButton button = new ImageButton(context);
        button.setImageResource(drawable);
        button.setBackgroundColor(0);
        return button;
    }

    //------------------------------------------------------------
    // For subclasses

    /** The start of the period containing the time. */
    protected abstract long periodStart(long time);

    /** The start of the period count periods after (before, when negative) the one starting at start. */
    protected abstract long addPeriods(long start, int count);

    /** The name of the period starting at start. */
    protected abstract String formatPeriod(long start);

    //------------------------------------------------------------
    // Public interface

    public final void setListener(PickerListener listener) {
        this.listener = listener;
    }

    /**
     * The app whose bytes are shown; AppStatsFilter.ALL_APPS for all apps. Takes effect on the
     * next refresh.
     */
    public final void setAppId(int appId) {
        this.appId = appId;
    }

    /**
     * Selects the period the given number of periods before the current one, 0 for the current
     * one.
     */
    public final void setWhere(int periodsBack) {
        select(addPeriods(periodStart(TimeSpan.getNow()), -Math.max(0, periodsBack)), false);
    }

    /** Selects the period containing the time. */
    public final void selectTime(long time) {
        select(periodStart(time), false);
    }

    /** The period selected. */
    private TimeSpan getSelectedSpan() {
        long start = selectedStart != 0 ? selectedStart : periodStart(TimeSpan.getNow());
        return new TimeSpan(start, addPeriods(start, 1) - start);
    }

    /**
     * Shows the selected period again and loads the bytes used in it.
     */
    public final void refresh() {
        if (selectedStart == 0) {
            selectedStart = periodStart(TimeSpan.getNow());
        }
        releaseRequest();
        titleView.setText(formatPeriod(selectedStart));
        nextButton.setEnabled(selectedStart < periodStart(TimeSpan.getNow()));
        usageView.setText("");
        if (!isInEditMode()) {
            Context context = getContext();
            AppStatsFilter filter = AppStatsFilter.forApp(appId,
                    AppManager.getInstance(context).getTrafficFilter());
            request = DataUsageTimelines.getInstance(context).queryUsage(getSelectedSpan(), filter,
                    usageListener);
            updateUsage();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (request == null && selectedStart != 0) {
            refresh();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        releaseRequest();
        super.onDetachedFromWindow();
    }

    //------------------------------------------------------------
    // Implementation

    private void select(long start, boolean notify) {
        long current = periodStart(TimeSpan.getNow());
        if (start > current) {
            start = current;
        }
        if (start != selectedStart) {
            selectedStart = start;
            refresh();
            if (notify && listener != null) {
                listener.onTimeRangeChanged(getSelectedSpan());
            }
        }
    }

    private void releaseRequest() {
        if (request != null) {
            request.release();
            request = null;
        }
    }

    private void updateUsage() {
        if (request != null && request.hasResult()) {
            usageView.setText(DataSizeFormatter.format(request.getResult().getUsed()));
        }
    }
}
