package com.opera.max.ui.v5.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.core.AppManager;
import com.opera.max.core.util.UsageEntrance;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.web.ApplicationManager;
import com.opera.max.core.web.AppEventType;
import com.opera.max.core.web.AppStatsFilter;
import com.opera.max.core.web.DataUsageTimelines;
import com.opera.max.core.web.FetchOptions;
import com.opera.max.core.web.TimelineData;
import com.opera.max.core.web.TimelineEntry;
import com.opera.max.core.web.TrafficRecord;
import com.opera.max.core.web.UsageListener;
import com.opera.max.ui.v5.AppDetailsActivity;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A large timeline with a row per day interleaved with rows per app.
 */
public class MixedTimeline extends BaseTimeline implements HeaderListener {

    /**
     * The headers currently displayed.
     */
    private final Set<DataUsageHeader> headers = new HashSet<DataUsageHeader>();
    /**
     * Listener to notify when a header changes the amount of data it displays.
     */
    private GroupListener groupListener;

    public MixedTimeline(Context context) {
        super(context);
        loadStrings(context);
    }

    public MixedTimeline(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadStrings(context);
    }

    public MixedTimeline(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadStrings(context);
    }


    public void setGroupDataUsageChangedListener(GroupListener listener) {
        groupListener = listener;
    }

    @Override
    public final void onGroupDataUsageChanged(TimeSpan currentTimeSpan, long savedbytes, long usedBytes) {
        // Without a group listener the change is dropped.
        if (groupListener != null) {
            groupListener.onGroupDataUsageChanged(currentTimeSpan, savedbytes, usedBytes);
        }
    }

    @Override
    public final void onStateChanged(AppEventType type) {
        // The timeline handles the event first, then each header receives the same event.
        super.onStateChanged(type);

        Iterator<DataUsageHeader> iter = headers.iterator();
        while (iter.hasNext()) {
            DataUsageHeader header = iter.next();
            header.onStateChanged(type);
        }

        // After REMOVE the headers have released their requests, so they are forgotten.
        if (type == AppEventType.REMOVE) {
            headers.clear();
        }
    }


    /**
     * Title of the day row that has no date.
     */
    private String unknownLabel;
    private void loadStrings(Context context) {
        unknownLabel = context.getString(R.string.v5_unknown);
    }

    /**
     * Listener to use for row click events. For an app row it opens the app details activity for the
     * clicked row.
     */
    @Override
    protected final OnClickListener createClickListener(AppUsage appUsage, TimeSpan rowaTimeSpan) {
        // Only app rows with a non-reserved id open the details screen. A row without a span
        // passes 0 as the start.
        if (appUsage != null) {
            if (appUsage.isApp()) {
                final int appId = ((AppUsageItem)appUsage).getAppId();
                if (!ApplicationManager.isReservedId(appId)) {
                    final long timeSpanStart = rowaTimeSpan != null ? rowaTimeSpan.getStart() : 0;
                    return new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppDetailsActivity.start(getContext(),
                                    appId, timeSpanStart, true, UsageEntrance.TIMELINE);
                        }
                    };
                }
                AppKinds.isKnown(appId);
            } else if (appUsage.isState()) {
                TimelineState state = (TimelineState) appUsage;

                switch (state.getType()) {
                    case ROAMING: {
                        return new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        };
                    }
                    default:
                        break;
                }
            }
        }
        return null;
    }

    /**
     * This is the default number of day rows and also the cap applied by setDayCount.
     */
    private int dayCount = 7;

    /**
     * Returns the time span rel days before reference, if there should be a row with that
     * number, or null if not.
     *
     * @param currentSpan The time span of the day from which to subtract rel.
     * @param rel Days before the reference. For example, 0 for current day, 1 for yesterday.
     * @return The TimeSpan the specified number of days before span, or null if there should be no
     *         row at this location.
     */
    @Override
    protected final TimeSpan getTimeSpanAt(TimeSpan currentSpan, int rel) {
        assert currentSpan != null;

        TimeSpan timeSpan = null;
        // With assertions off, a null span yields no row.
        if (currentSpan != null) {
            // The day is aligned to its start and moved back rel days. It spans 86400000 ms, which
            // is 24 hours. For example, rel 1 gives the start of yesterday.
            long requestedDayJ2K = TimeSpan.startOfDay(currentSpan.getStart());

            requestedDayJ2K = TimeSpan.addDays(requestedDayJ2K, -rel);
            timeSpan = new TimeSpan(requestedDayJ2K, 86400000L);

            long origin = getTimelineOrigin();

            // The row is dropped when rel is beyond the last allowed day; with dayCount 7 that
            // leaves rel 0 to 6. Past rows are also dropped when the origin is unknown (0 or less)
            // or falls after that day's end. Row 0 is kept in both cases.
            if (rel > dayCount - 1 || ((rel > 0) && (origin <= 0 || origin > timeSpan.getEnd()))) {
                timeSpan = null;
            }
        }
        return timeSpan;
    }

    @Override
    protected final TimelineData createRequest(TimeSpan span, UsageListener listener) {
        AppStatsFilter appFilter = AppStatsFilter.forAllApps(
                AppManager.getInstance(getContext()).getTrafficFilter());

        // The mixed timeline requests all apps, narrowed only by the traffic filter.
        return DataUsageTimelines.getInstance(getContext()).requestTimeline(span, appFilter, listener);
    }

    @Override
    protected final List<AppUsage> buildRows(Map<Long, List<TimelineEntry>> timelineData, List<TrafficRecord> active,
                                             boolean roaming) {
        return TimelineBuilder.buildMixedRows(timelineData, active, roaming);
    }

    /**
     * Unsubscribes all views and clears references to them.
     */
    @Override
    public final void clearHeaders() {
        // Each header cancels its request and drops its listeners before the set is emptied.
        Iterator<DataUsageHeader> iter = headers.iterator();
        while (iter.hasNext()) {
            iter.next().onStateChanged(AppEventType.REMOVE);
        }
        headers.clear();
    }

    /**
     * Sets the number of days wide, starting from the current day, to aim for.
     *
     * @param day The current day. Used for computing the number of days currently required.
     * @param dayCount The desired number of days wide. Capped at 7; values below 1 are ignored.
     * @param fetchOptions Describes which data to load.
     */
    public final void setDayCount(TimeSpan day, int dayCount, FetchOptions fetchOptions) {
        // A count of 0 or below keeps the previous count but still reloads. A count of 10 becomes
        // 7.
        if (dayCount > 0) {
            this.dayCount = Math.min(dayCount, 7);
        }
        this.load(day, fetchOptions);
    }

    /**
     * Returns the view to be displayed for the current load state.
     *
     * @param inflater The inflater to use to make the view if necessary.
     * @param cached The return value from the last call to this function, which might be reused if
     *            it has the same state.
     * @param parent The parent the view is inflated for.
     * @param state The current state of the load.
     * @param timeSpan The time span that the loading was about.
     * @return The view that reflects the current state.
     */
    @Override
    protected final View getView(LayoutInflater inflater, View cached, ViewGroup parent,
            LoadState state, TimeSpan timeSpan) {
        // A non-null cached view is used as it is; a view is inflated only when none is passed.
        View view = cached;
        if (view == null) {
            switch (state) {
                case FETCHING:
                    view = inflater.inflate(R.layout.v5_timeline_fetching_row, parent, false);
                    break;

                case HAS_DATA:
                    view = inflater.inflate(R.layout.v5_mixedtimeline_header, parent, false);
                    break;

                case EMPTY:
                default:
                    view = inflater.inflate(R.layout.mixed_timeline_00b5, parent, false);
                    break;
            }
        }

        if (state == LoadState.FETCHING) {
            // Nothing to do.
        } else if (state == LoadState.HAS_DATA) {
            // -3 is the id matchesTimeSpan requires, so findHeader can locate this header. The set
            // keeps a reused header only once.
            DataUsageHeader header = (DataUsageHeader) view;
            header.setListener(this);
            header.setTimeSpan(timeSpan);
            header.setAppId(-3);
            // The header mirrors the timeline's current visibility, so its request runs only while
            // the timeline is shown.
            header.onStateChanged(this.visible ? AppEventType.SHOW : AppEventType.HIDE);
            headers.add(header);
        } else { // (state == LoadState.EMPTY)
            TextView headerText = (TextView) view.findViewById(R.id.v5_timeline_header_text);
            // The text is set only if the row contains the header text view.
            if (headerText != null) {
                headerText.setText(DataUsageHeader.buildLabel(timeSpan, 0, 0));
            }
        }

        // Fetching rows are left as inflated. For other rows only the children are hidden, so the
        // row itself keeps its place; this requires the row's root to be a ViewGroup.
        if (state != LoadState.FETCHING) {
            int visibility = VISIBLE;
            if (TimeSpan.isUnknown(timeSpan.getStart()) || this.dayCount == 1) {
                visibility = GONE;
            }

            // Hide the header's content for the day without a date or when only one day is shown.
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                viewGroup.getChildAt(i).setVisibility(visibility);
            }
        }
        return view;
    }

    /**
     * Locates and returns the view that shows usage for the specified time span, or null if none
     * can be found.
     *
     * @param timeSpan The span to look for.
     * @return The view showing usage for the specified time span, or null
     */
    public final DataUsageHeader findHeader(TimeSpan timeSpan) {

        // The first matching header is returned, or null when no header shows that span.
        Iterator<DataUsageHeader> iter = headers.iterator();
        while (iter.hasNext()) {
            DataUsageHeader header = iter.next();
            if (header.matchesTimeSpan(timeSpan)) {
                return header;
            }
        }

        return null;
    }

    @Override
    protected StampMode getFormat() {
        return StampMode.DAILY;
    }
}
