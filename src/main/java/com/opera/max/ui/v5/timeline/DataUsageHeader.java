package com.opera.max.ui.v5.timeline;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.BoostApplication;
import com.opera.max.core.AppManager;
import com.opera.max.core.PreferenceKey;
import com.opera.max.core.PreferenceListener;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.AppEventType;
import com.opera.max.core.web.AppStatsFilter;
import com.opera.max.core.web.DataUsageTimelines;
import com.opera.max.core.web.FetchOptions;
import com.opera.max.core.web.RefreshCallback;
import com.opera.max.core.web.TrafficRequest;
import com.opera.max.core.web.UsageChange;
import com.opera.max.core.web.UsageListener;
import com.opera.max.core.web.UsageRecord;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Header at the top of a page of timeline rows, showing the data usage of the rows below.
 */
public class DataUsageHeader extends LinearLayout implements RefreshCallback {
    /**
     * Text showing data usage for the day.
     */
    private TextView usageText;
    /**
     * The object that requests and receives data about usage for the current span and app.
     */
    private TrafficRequest usageRequest;
    /**
     * The filters on how to fetch the usage data.
     */
    private FetchOptions filter;
    /**
     * The time span whose usage to display.
     */
    private TimeSpan timeSpan;
    /**
     * The filter index to pass to usageRequest; -4 until set, in which case nothing is requested.
     */
    private int appId = -4;
    /**
     * The object to notify about the usage data.
     */
    private HeaderListener listener;
    /**
     * The number of saved bytes currently displayed. Updated by updateUsage().
     */
    private long saved;
    /**
     * The number of used bytes currently displayed. Updated by updateUsage().
     */
    private long used;

    /**
     * true if collections should be running for this view, false if not.
     */
    private boolean visible;

    /**
     * Callback to receive notifications from the usage request.
     */
    private final UsageListener dataListener = new UsageListener() {
        @Override
        public void onUsageChanged(UsageChange event) {
            updateUsage();
        }
    };

    private final PreferenceListener settingsListener = new PreferenceListener() {

        @Override
        public void onPreferenceChanged(PreferenceKey key, boolean reset) {
            // Only SHOW_WIFI_TRAFFIC leads to a refresh. A refresh rebuilds the filter from
            // getTrafficFilter(); every other key is ignored.
            if (key == PreferenceKey.SHOW_WIFI_TRAFFIC) {
                refresh();
            }
        }
    };

    public DataUsageHeader(Context context) {
        super(context);
    }

    public DataUsageHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DataUsageHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the label that describes the specified day and number of used bytes.
     *
     * @param timeSpan The time span to describe, or null for no text.
     * @param saved The number of bytes that were saved.
     * @param used The number of bytes that were used.
     * @return The label.
     */
    public static String buildLabel(TimeSpan timeSpan, long saved, long used) {
        // With a null span the label is the empty string.
        String label = "";
        if (timeSpan != null) {
            Context context = BoostApplication.getAppContext();
            Resources resources = context.getResources();

            String description;
            // A span whose start is unknown gets the unknown text instead of a formatted date.
            if (TimeSpan.isUnknown(timeSpan.getStart())) {
                description = resources.getString(R.string.v5_unknown);
            } else {
                Date date = new Date(timeSpan.getStart());
                DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.LONG);
                description = dateFormat.format(date);
            }

            // Zero or negative usage gets the no-usage text. The saved count is then left out even
            // if it is nonzero.
            if (used > 0) {
                label = resources.getString(R.string.v5_date_row_usage_with_names,
                        description,
                        DataSizeFormatter.format(used),
                        DataSizeFormatter.format(saved));
            } else {
                label = resources.getString(R.string.v5_date_row_no_usage,
                        description);
            }
        }
        return label;
    }

    public final boolean matchesTimeSpan(TimeSpan aTimeSpan) {
        // A header matches only when both spans are non-null and equal and its appId is -3.
        // MixedTimeline gives its headers -3.
        return timeSpan != null && aTimeSpan != null && timeSpan.sameAs(aTimeSpan) && appId == -3;
    }

    public void setListener(HeaderListener aListener) {
        this.listener = aListener;
    }

    public final void setTimeSpan(TimeSpan timeSpan) {
        assert timeSpan != null;

        // A null span fails with an exception on this call even when assertions are off. Either a
        // new span or a leftover filter triggers a refresh, and both cases drop the fetch options.
        if (!timeSpan.sameAs(this.timeSpan) || this.filter != null) {
            this.timeSpan = timeSpan;
            this.filter = null;
            refresh();
        }
    }

    public TimeSpan getTimeSpan() {
        return timeSpan;
    }

    public long getSaved() {
        return saved;
    }

    public long getUsed() {
        return used;
    }

    /**
     * Ensures that the correct usage data is shown and updated, based on the current timeSpan and
     * filter.
     */
    final void refresh() {
        // Nothing is requested until both a span and an app id other than -4 are set.
        if (timeSpan == null || appId == -4) {
            return;
        }
        // The previous request is cancelled first, so its callback no longer overwrites the new
        // span's numbers.
        if (this.usageRequest != null) {
            this.usageRequest.cancel();
            this.usageRequest = null;
        }

        // The counts are zeroed and the label shows no usage until the new request delivers a
        // result.
        this.saved = this.used = 0;
        this.usageText.setText(buildLabel(timeSpan, this.saved, this.used));

        AppStatsFilter stats = AppStatsFilter.forApp(appId, AppManager.getInstance(getContext()).getTrafficFilter());

        this.usageRequest = DataUsageTimelines.getInstance(getContext()).queryUsage(this.timeSpan, stats, this.dataListener);
        this.usageRequest.setFetchOptions(filter);
        // A request made while hidden stays inactive. A later SHOW event activates it and pulls
        // its result.
        if (this.visible) {
            this.usageRequest.setActive(true);
            updateUsage();
        }
    }

    public void setAppId(int appId) {
        // -4 is ignored, so the unset state can't be restored. An unchanged id causes no refresh.
        if (appId != -4 && this.appId != appId) {
            this.appId = appId;
            refresh();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.usageText = (TextView) this.findViewById(R.id.v5_timeline_header_text);

        // In the layout editor no listener is registered and no data is read.
        if (!isInEditMode()) {
            AppManager.getInstance(getContext()).addListener(settingsListener);
            updateUsage();
        }
    }

    /**
     * Changes whether collection of data for this row should be running, according to the
     * specified event.
     *
     * @param event The event describing what is happening.
     */
    @Override
    public final void onStateChanged(AppEventType event) {
        // SHOW and HIDE act only on a real change of visibility, so repeated events don't toggle
        // the request twice. REMOVE leaves the visible flag untouched.
        switch (event) {

            case SHOW:
                if (!this.visible) {
                    this.visible = true;
                    if (this.usageRequest != null) {
                        this.usageRequest.setActive(true);
                    }
                    // This picks up any result that arrived while the header was hidden.
                    updateUsage();
                }
                break;

            case HIDE:
                if (this.visible) {
                    this.visible = false;
                    if (this.usageRequest != null) {
                        this.usageRequest.setActive(false);
                    }
                }
                break;

            // After REMOVE the header has no request and no listener. A later refresh() would
            // create a new request, but the settings listener stays unregistered.
            case REMOVE:
                AppManager.getInstance(getContext()).removeListener(settingsListener);
                if (this.usageRequest != null) {
                    this.usageRequest.cancel();
                    this.usageRequest = null;
                }
                this.listener = null;
                break;

            default:
                break;
        }
    }

    /**
     * Copies the usage data from the usage request, refreshes the UI, and notifies the listener if
     * there is one.
     */
    final void updateUsage() {
        // This is called before inflation or before a span is set; it does nothing then.
        if (this.usageText == null || timeSpan == null) {
            return;
        }
        if (this.usageRequest != null) {
            // A request that is not ready or has no result leaves the last shown values, which are
            // zeros right after a refresh. The listener hears only about real results.
            if (this.usageRequest.isReady() && this.usageRequest.hasResult()) {
                UsageRecord usageRecord = this.usageRequest.getResult();
                this.used = usageRecord.getUsedBytes();
                this.saved = usageRecord.getSavedBytes();
                this.usageText.setText(buildLabel(timeSpan, this.saved, this.used));
                if (this.listener != null) {
                    this.listener.onGroupDataUsageChanged(this.timeSpan, this.saved, this.used);
                }
            }
        } else {
            // With no request the label shows zero usage.
            this.usageText.setText(buildLabel(timeSpan, 0, 0));
        }
    }
}
