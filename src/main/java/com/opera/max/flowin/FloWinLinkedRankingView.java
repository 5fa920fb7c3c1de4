/*
 * Shows the apps with the most data use over a time span (today by default), at most four, as
 * anchor views in a flow layout. Each view's size is computed from its usage by
 * UsageSizeCalculator. On attach the view builds a timeline with the user's traffic filter and
 * Wi-Fi preference, merges app entries by uid, and sorts them largest first. It then inflates a
 * view for each top app and posts a RankingUpdateEvent. The icon cache lives from attach to
 * detach, and a tap opens the daily timeline page.
 */
package com.opera.max.flowin;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import com.opera.max.BoostApplication;
import com.opera.max.core.AppManager;
import com.opera.max.core.PreferenceKey;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.util.UsageTracker;
import com.opera.max.web.AppInfo;
import com.opera.max.core.web.AppStatsFilter;
import com.opera.max.web.ApplicationManager;
import com.opera.max.core.web.DataUsageTimelines;
import com.opera.max.core.web.RankingUpdateEvent;
import com.opera.max.core.web.TimelineData;
import com.opera.max.core.web.TimelineEntry;
import com.opera.max.core.web.TrafficRecord;
import com.opera.max.custom_views.FlowLayout;
import com.opera.max.custom_views.FlowLayoutCalculator;
import com.opera.max.custom_views.FlowLayoutParams;
import com.opera.max.ui.PageId;
import com.opera.max.ui.cache.AppIconProvider;
import com.opera.max.ui.helpers.FloWinOptions;
import com.opera.max.ui.v5.timeline.AppUsage;
import com.opera.max.ui.v5.timeline.AppUsageItem;
import com.opera.max.ui.v5.timeline.TimelineBuilder;
import com.drarino.max.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class FloWinLinkedRankingView extends FlowLayout {
    /**
     * Caps both the number of ranking views and the capacity of the icon cache.
     */
    private static final int MAX_ITEM_COUNT = 4;
    private AppIconProvider iconCache;
    /**
     * Read only in onAttachedToWindow, so a new span takes effect at the next attach.
     */
    private TimeSpan span = TimeSpan.today();

    // Sorts by usage, largest first
    private static final Comparator<AppUsageItem> usageComparator = new Comparator<AppUsageItem>() {
        @Override
        public int compare(AppUsageItem lhs, AppUsageItem rhs) {
            // Returns +1 when lhs is smaller, so larger totals sort first. For example, 500
            // against 200 gives -1, placing 500 ahead.
            return (lhs.getTotalUsage() < rhs.getTotalUsage()) ? +1 : ((lhs.getTotalUsage() == rhs.getTotalUsage()) ? 0 : -1);
        }
    };

    public FloWinLinkedRankingView(Context context) {
        super(context);
    }

    public FloWinLinkedRankingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloWinLinkedRankingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(new OnClickListener() {
            public final void onClick(View v) {
                Intent intent = HomePageIntents.create(PageId.DailyTimeline);
                BoostApplication.getAppContext().startActivity(intent);
                UsageTracker.onFloWinTimelineClicked();
                FloWinManager.getInstance().onVisibilityChanged(false);
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // In the layout editor no data is loaded and no icon cache is created.
        if (isInEditMode()) {
            return;
        }

        // Created lazily because onDetachedFromWindow releases it and sets it to null.
        if (iconCache == null) {
            iconCache = new AppIconProvider(MAX_ITEM_COUNT);
        }
        // Removes each view in the inherited trackedViews list before the new ranking views are
        // added.
        int count = trackedViews.size();
        for (int i = 0; i < count; i++) {
            removeView(trackedViews.get(i));
        }
        List<AppUsageItem> appDataUsage = getMergedAppDataUsage();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The calculator sees the whole merged list, not only the views that are shown.
        FlowLayoutCalculator calculator = new UsageSizeCalculator(appDataUsage);
        int max = appDataUsage.size();
        // Bounded by both limits. Two apps give two views, and ten apps give four.
        for (int i = 0; i < max && i < MAX_ITEM_COUNT; i++) {
            FloWinAnchorView view = (FloWinAnchorView) inflater.inflate(R.layout.flo_win_linked_ranking_view_000b, null);
            AppUsageItem item = appDataUsage.get(i);
            AppInfo appInfo = ApplicationManager.getInstance().getAppInfo(item.getUid());
            // Display text and view size both use total bytes, while the ordering used
            // getTotalUsage.
            long appUsage = item.getTrafficStats().getTotalBytes();

            view.setTraffic(FloWinOptions.formatTraffic(DataSizeFormatter.format(appUsage)));
            view.setName(appInfo.getName());
            view.setIcon(iconCache.getIcon(appInfo.getIdentifier()));

            addView(view, new FlowLayoutParams(calculator.computeSize(appUsage)));
        }
        // Posted only after all ranking views have been added.
        EventBus.post(new RankingUpdateEvent(this));
    }

    @Override
    public void onDetachedFromWindow() {
        // The null check covers a detach with no matching attach, and edit mode, where no cache is
        // made.
        if (!isInEditMode()) {
            if (iconCache != null) {
                iconCache.release();
                iconCache = null;
            }
        }
        super.onDetachedFromWindow();
    }

    /**
     * The first item seen for a uid is stored, and each later item with that uid is merged into
     * it. For example, three entries for one uid become one stored item. The stored item is itself
     * changed by merge.
     */
    private List<AppUsageItem> getMergedAppDataUsage() {
        List<AppUsageItem> result = new ArrayList<AppUsageItem>();
        List<AppUsage> usage = getTimelineData();
        int count = usage.size();

        SparseArray<AppUsageItem> arrayUid = new SparseArray<AppUsageItem>();

        // Merge the app entries that share a uid
        for (int i = 0; i < count; i++) {
            AppUsage appUsage = usage.get(i);
            if (appUsage.isApp()) {
                AppUsageItem item = (AppUsageItem)appUsage;
                int uid = item.getUid();
                // Special uids are skipped entirely and never appear in the ranking.
                if (!ApplicationManager.isSpecialUid(uid)) {
                    AppUsageItem mergedItem = arrayUid.get(uid);
                    if (mergedItem == null) {
                        arrayUid.put(uid, item);
                    } else {
                        mergedItem.merge(item);
                    }
                }
            }
        }
        // SparseArray values come out in ascending uid order, and the sort below then reorders
        // them by usage.
        count = arrayUid.size();
        for (int i = 0; i < count; i++) {
            result.add(arrayUid.valueAt(i));
        }

        Collections.sort(result, usageComparator);
        return result;
    }

    /**
     * Reads the Wi-Fi preference and the traffic filter on each call, so both reflect current
     * settings.
     */
    private List<AppUsage> getTimelineData() {
        boolean showWifi = AppManager.getInstance().getBoolean(PreferenceKey.SHOW_WIFI_TRAFFIC);
        AppStatsFilter filter = AppStatsFilter.from(AppManager.getInstance().getTrafficFilter());
        DataUsageTimelines timelines = DataUsageTimelines.getInstance();
        TimelineData data = timelines.createTimeline(span, filter, null);

        HashMap<Long, List<TimelineEntry>> entryHash = new HashMap<Long, List<TimelineEntry>>();
        ArrayList<TrafficRecord> trafficHash = new ArrayList<TrafficRecord>();
        // Copies the timeline into the two collections before close, so the builder works only on
        // these copies.
        data.fill(entryHash, trafficHash);
        data.close();

        return TimelineBuilder.build(entryHash, trafficHash, showWifi);
    }

    /**
     * Does not reload the data itself.
     */
    public void setSpan(TimeSpan span) {
        this.span = span;
    }
}
