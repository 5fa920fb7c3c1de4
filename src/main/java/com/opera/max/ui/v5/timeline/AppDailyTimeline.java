package com.opera.max.ui.v5.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opera.max.R;
import com.opera.max.core.AppManager;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.AppStatsFilter;
import com.opera.max.core.web.DataUsageTimelines;
import com.opera.max.core.web.TimelineData;
import com.opera.max.core.web.TimelineEntry;
import com.opera.max.core.web.TrafficRecord;
import com.opera.max.core.web.UsageListener;

import java.util.List;
import java.util.Map;

/**
 * A timeline that has the data for only one app, one row per day.
 */
public class AppDailyTimeline extends BaseTimeline {

    /**
     * The placeholder row used when not fetching; it is kept hidden.
     */
    private View emptyView;
    /**
     * The view that is shown while the data is being fetched.
     */
    private View fetchingView;

    /**
     * The app whose data is shown; -3 until an app is set, in which case nothing is requested.
     */
    private int appId = -3;

    //------------------------------------------------------------
    // C'tor

    public AppDailyTimeline(Context context) {
        super(context);
    }

    public AppDailyTimeline(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppDailyTimeline(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //------------------------------------------------------------
    // Implementation

    @Override
    protected final TimeSpan getTimeSpanAt(TimeSpan daySpan, int index) {
        // Only index 0 maps to a span, the day passed in. Every other index gets null, so this
        // timeline never places a second day.
        return index == 0 ? daySpan : null;
    }

    @Override
    protected final TimelineData createRequest(TimeSpan span, UsageListener usageListener) {
        TimelineData request;

        // -3 means no app has been set yet. A null request means nothing is fetched until setAppId
        // supplies a real id.
        if (appId == -3) {
            request = null;
        } else {
            // The request covers this one app, narrowed further by the app-wide traffic filter
            // read at the time of the call.
            AppStatsFilter appFilter = AppStatsFilter.forApp(
                    appId,
                    AppManager.getInstance(getContext()).getTrafficFilter());

            request = DataUsageTimelines.getInstance(getContext()).requestTimeline(span, appFilter, usageListener);
        }

        return request;
    }

    @Override
    protected final List<AppUsage> buildRows(Map<Long, List<TimelineEntry>> timelineData,
            List<TrafficRecord> active, boolean roaming) {
        return TimelineBuilder.buildAppRows(timelineData, active, roaming);
    }

    /**
     * Returns the view to be displayed for the current load state.
     *
     * @param inflater The inflater to use to make the view if necessary.
     * @param reuse The return value from the last call to this function.
     * @param parent The parent the view is inflated for.
     * @param state The current state of the load.
     * @param timeSpan The time span that the loading was about.
     * @return The view that reflects the current state.
     */
    @Override
    protected final View getView(LayoutInflater inflater, View reuse, ViewGroup parent,
            LoadState state, TimeSpan timeSpan) {
        // Both cached views are reused across calls and the reuse argument is ignored. FETCHING
        // gets the visible fetching row; every other state, HAS_DATA included, gets the hidden
        // empty row.
        View view;
        switch (state) {
            case FETCHING:
                if (fetchingView == null) {
                    fetchingView = inflater.inflate(R.layout.v5_timeline_fetching_row, parent, false);
                }
                view = fetchingView;
                view.setVisibility(VISIBLE);
                break;
            case HAS_DATA:
                // Fall through
            default:
                if (emptyView == null) {
                    emptyView = inflater.inflate(R.layout.v5_timeline_empty_row, parent, false);
                }
                view = emptyView;
                view.setVisibility(GONE);
                break;
        }
        return view;
    }

    public void setAppId(int appId) {
        // The timeline reloads only when the id actually changes, so setting the same id again
        // causes no refetch.
        if (this.appId != appId) {
            this.appId = appId;
            reload();
        }
    }

    @Override
    protected StampMode getFormat() {
        return StampMode.DAILY;
    }
}
