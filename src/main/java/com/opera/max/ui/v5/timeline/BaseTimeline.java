package com.opera.max.ui.v5.timeline;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.opera.max.core.AppManager;
import com.opera.max.core.PreferenceKey;
import com.opera.max.core.PreferenceListener;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.AppEventType;
import com.opera.max.core.web.FetchOptions;
import com.opera.max.core.web.TimelineData;
import com.opera.max.core.web.TimelineEntry;
import com.opera.max.core.web.TrafficRecord;
import com.opera.max.core.web.UsageChange;
import com.opera.max.core.web.UsageListener;
import com.opera.max.ui.cache.AppIconProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A list of timeline groups, one per span a subclass places around the day loaded: each group is
 * a header row for its load state, followed by the rows built from the traffic of its span, newest
 * first, down to the moment this app was installed when that falls in the span. A group's
 * request follows the statistics store while the timeline is shown (between the
 * SHOW and HIDE events) and is released on REMOVE or when another day is loaded. Tapping a row
 * runs the click listener the subclass makes for it; tapping a row that sums several apps without
 * one hides or shows the app rows stacked under it.
 */
public abstract class BaseTimeline extends ListView {
    /** Upper bound on the groups of one load, whatever getTimeSpanAt answers. */
    private static final int MAX_GROUPS = 31;

    private static final int TYPE_APP = 0;
    private static final int TYPE_STATE = 1;
    private static final int TYPE_GAP_SMALL = 2;
    private static final int TYPE_GAP_LARGE = 3;
    private static final int TYPE_GAP_LAST = 4;
    private static final int TYPE_INSTALLED = 5;
    private static final int TYPE_COUNT = 6;

    /**
     * True while the timeline is shown; the group requests run only then.
     */
    protected boolean visible;

    private final List<Group> groups = new ArrayList<Group>();
    /** The list positions: a Group for its header, a Row for a row. */
    private final List<Object> items = new ArrayList<Object>();
    /** Start times of the summing rows whose stacked rows are hidden. */
    private final Set<Long> collapsedGroups = new HashSet<Long>();
    private final TimelineAdapter adapter = new TimelineAdapter();

    private TimelineListener listener;
    private TimeSpan day;
    private FetchOptions fetchOptions;
    private AppIconProvider iconProvider;
    private long origin = -1;

    private final PreferenceListener settingsListener = new PreferenceListener() {
        @Override
        public void onPreferenceChanged(PreferenceKey key, boolean value) {
            // The requests read the networks to count when made.
            if (key == PreferenceKey.SHOW_WIFI_TRAFFIC) {
                reload();
            }
        }
    };

    public BaseTimeline(Context context) {
        super(context);
        init();
    }

    public BaseTimeline(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseTimeline(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setDivider(null);
        setDividerHeight(0);
        setAdapter(adapter);
    }

    //------------------------------------------------------------
    // For subclasses

    /**
     * The span of the group rel places after the first (0 for the first), around the day loaded;
     * null ends the groups.
     */
    protected abstract TimeSpan getTimeSpanAt(TimeSpan day, int rel);

    /**
     * The request for the traffic of a group's span, telling the listener of each result; null
     * when the group has nothing to load.
     */
    protected abstract TimelineData createRequest(TimeSpan span, UsageListener listener);

    /**
     * The rows of a group from the store rows of its span and the periods of traffic they make up.
     */
    protected abstract List<AppUsage> buildRows(Map<Long, List<TimelineEntry>> timelineData,
            List<TrafficRecord> periods, boolean showWifi);

    /**
     * The header view of a group in the given state; cached is the view returned for the group
     * before while it was in the same state, or null.
     */
    protected abstract View getView(LayoutInflater inflater, View cached, ViewGroup parent,
            LoadState state, TimeSpan timeSpan);

    /** How the installation row stamps its time. */
    protected abstract StampMode getFormat();

    /**
     * The listener for taps on a row of the group of the given span; null for none.
     */
    protected OnClickListener createClickListener(AppUsage row, TimeSpan span) {
        return null;
    }

    /**
     * Releases the header views the subclass keeps; called whenever the groups are dropped.
     */
    public void clearHeaders() {
    }

    //------------------------------------------------------------
    // Public interface

    public final void setListener(TimelineListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the groups around the day, loading their traffic; options narrow what is loaded and
     * may be null.
     */
    public final void load(TimeSpan day, FetchOptions options) {
        this.day = day;
        this.fetchOptions = options;
        rebuild();
    }

    /**
     * Loads the day last loaded again, for example after the subclass's selection changed.
     */
    public final void reload() {
        if (day != null) {
            rebuild();
        }
    }

    /**
     * SHOW makes the requests follow the store, HIDE stops them, REMOVE releases them and the
     * groups.
     */
    public void onStateChanged(AppEventType type) {
        switch (type) {
            case SHOW:
                visible = true;
                for (Group group : groups) {
                    group.setActive(true);
                }
                break;
            case HIDE:
                visible = false;
                for (Group group : groups) {
                    group.setActive(false);
                }
                break;
            case REMOVE:
                visible = false;
                releaseGroups();
                refreshItems();
                if (iconProvider != null) {
                    iconProvider.release();
                    iconProvider = null;
                }
                break;
        }
    }

    /** Same as onStateChanged. */
    public final void updateState(AppEventType type) {
        onStateChanged(type);
    }

    /**
     * The time this app was installed, before which there is no traffic to show; 0 when unknown.
     */
    public final long getTimelineOrigin() {
        if (origin < 0) {
            try {
                Context context = getContext();
                origin = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
                origin = 0;
            }
        }
        return origin;
    }

    /**
     * The bytes used in all the loaded groups.
     */
    public final long getGroupTotalUsed() {
        long total = 0;
        for (Group group : groups) {
            total += group.totalUsed;
        }
        return total;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            AppManager.getInstance(getContext()).addListener(settingsListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!isInEditMode()) {
            AppManager.getInstance(getContext()).removeListener(settingsListener);
        }
        super.onDetachedFromWindow();
    }

    //------------------------------------------------------------
    // Implementation

    private void rebuild() {
        releaseGroups();
        if (day != null) {
            for (int rel = 0; rel < MAX_GROUPS; rel++) {
                TimeSpan span = getTimeSpanAt(day, rel);
                if (span == null) {
                    break;
                }
                Group group = new Group(span);
                groups.add(group);
                group.start();
            }
        }
        refreshItems();
        notifyTotalChanged();
    }

    private void releaseGroups() {
        for (Group group : groups) {
            group.release();
        }
        groups.clear();
        clearHeaders();
    }

    private AppIconProvider getIconProvider() {
        if (iconProvider == null) {
            iconProvider = new AppIconProvider(16);
        }
        return iconProvider;
    }

    private boolean isShowingWifi() {
        return AppManager.getInstance(getContext()).getBoolean(PreferenceKey.SHOW_WIFI_TRAFFIC);
    }

    /** Lays the groups out into list positions, leaving out the hidden stacked rows. */
    private void refreshItems() {
        items.clear();
        for (Group group : groups) {
            items.add(group);
            group.visibleRows.clear();
            if (group.state == LoadState.HAS_DATA) {
                boolean hidden = false;
                for (AppUsage row : group.rows) {
                    if (row.isApp() && row.isGroup()) {
                        AppUsageItem item = (AppUsageItem) row;
                        item.setCollapsed(AppKinds.isSummary(item.getUid())
                                && collapsedGroups.contains(item.getStartTime()));
                        hidden = item.isCollapsed();
                    } else if (!row.isStacked()) {
                        hidden = false;
                    }
                    if (row.isStacked() && hidden) {
                        continue;
                    }
                    Row position = new Row(group, group.visibleRows.size(), row);
                    group.visibleRows.add(row);
                    items.add(position);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void notifyTotalChanged() {
        if (listener != null) {
            listener.onGroupTotalChanged();
        }
    }

    private void toggleCollapsed(AppUsageItem item) {
        Long start = item.getStartTime();
        if (!collapsedGroups.remove(start)) {
            collapsedGroups.add(start);
        }
        refreshItems();
    }

    /** One group: its span, request, load state and rows. */
    private final class Group implements UsageListener {
        final TimeSpan span;
        TimelineData request;
        LoadState state = LoadState.FETCHING;
        List<AppUsage> rows = new ArrayList<AppUsage>();
        final List<AppUsage> visibleRows = new ArrayList<AppUsage>();
        long totalUsed;
        long maxTotal;
        View headerView;
        LoadState headerState;

        Group(TimeSpan span) {
            this.span = span;
        }

        void start() {
            request = createRequest(span, this);
            if (request == null) {
                state = LoadState.EMPTY;
                return;
            }
            request.setFetchOptions(fetchOptions);
            request.setActive(visible);
            if (request.isReady()) {
                update();
            }
        }

        void setActive(boolean active) {
            if (request != null) {
                request.setActive(active);
            }
        }

        void release() {
            if (request != null) {
                request.close();
                request = null;
            }
        }

        @Override
        public void onUsageChanged(UsageChange change) {
            if (request != null && request.isReady()) {
                update();
                refreshItems();
                notifyTotalChanged();
            }
        }

        /** Builds the rows from the request's last result. */
        private void update() {
            Map<Long, List<TimelineEntry>> entries = new HashMap<Long, List<TimelineEntry>>();
            List<TrafficRecord> periods = new ArrayList<TrafficRecord>();
            request.fill(entries, periods);
            rows = buildRows(entries, periods, isShowingWifi());
            long installTime = getTimelineOrigin();
            if (installTime > 0 && installTime >= span.getStart() && installTime < span.getEnd()) {
                // Nothing precedes the installation, so its row closes the timeline.
                rows = new ArrayList<AppUsage>(rows);
                if (!rows.isEmpty() && rows.get(rows.size() - 1).isLastGap()) {
                    rows.remove(rows.size() - 1);
                }
                rows.add(new InstallationRow(installTime));
            }
            state = rows.isEmpty() ? LoadState.EMPTY : LoadState.HAS_DATA;

            totalUsed = 0;
            maxTotal = 0;
            for (AppUsage row : rows) {
                if (row.isApp() && !row.isStacked()) {
                    AppUsageItem item = (AppUsageItem) row;
                    totalUsed += item.getUsageRecord().getUsed();
                    maxTotal = Math.max(maxTotal, item.getTotalUsage());
                }
            }
        }

        View getHeaderView(LayoutInflater inflater, ViewGroup parent) {
            View cached = headerState == state ? headerView : null;
            headerView = getView(inflater, cached, parent, state, span);
            headerState = state;
            return headerView;
        }
    }

    /** A row's place in the list: its group and its index among the group's visible rows. */
    private static final class Row {
        final Group group;
        final int index;
        final AppUsage usage;

        Row(Group group, int index, AppUsage usage) {
            this.group = group;
            this.index = index;
            this.usage = usage;
        }

        AppUsage above() {
            return index > 0 ? group.visibleRows.get(index - 1) : null;
        }

        AppUsage below() {
            return index + 1 < group.visibleRows.size() ? group.visibleRows.get(index + 1) : null;
        }
    }

    private final class TimelineAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            Object item = items.get(position);
            return item instanceof Row ? ((Row) item).usage : ((Group) item).span;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            Object item = items.get(position);
            if (!(item instanceof Row)) {
                // Headers belong to their group and are never recycled.
                return IGNORE_ITEM_VIEW_TYPE;
            }
            AppUsage usage = ((Row) item).usage;
            if (usage.isApp()) {
                return TYPE_APP;
            } else if (usage.isState()) {
                return TYPE_STATE;
            } else if (usage.isLargeGap()) {
                return TYPE_GAP_LARGE;
            } else if (usage.isLastGap()) {
                return TYPE_GAP_LAST;
            } else if (usage.isMaxInstalled()) {
                return TYPE_INSTALLED;
            }
            return TYPE_GAP_SMALL;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            Object item = items.get(position);
            return item instanceof Row && (((Row) item).usage.isApp() || ((Row) item).usage.isState());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object item = items.get(position);
            Context context = parent.getContext();
            if (!(item instanceof Row)) {
                return ((Group) item).getHeaderView(LayoutInflater.from(context), parent);
            }

            Row row = (Row) item;
            AppUsage usage = row.usage;
            View view;
            switch (getItemViewType(position)) {
                case TYPE_APP: {
                    TimelineItemApp appRow = convertView instanceof TimelineItemApp
                            ? (TimelineItemApp) convertView : TimelineRowViews.createAppRow(context);
                    appRow.bind(CardUsageType.CARD_USAGE_BYTES, (AppUsageItem) usage,
                            row.group.maxTotal, row.above(), row.below(), getIconProvider());
                    view = appRow;
                    break;
                }
                case TYPE_STATE: {
                    TimelineItemStateChange stateRow = convertView instanceof TimelineItemStateChange
                            ? (TimelineItemStateChange) convertView
                            : TimelineRowViews.createStateRow(context);
                    AppUsage above = row.above();
                    AppUsage below = row.below();
                    stateRow.setStatus((TimelineState) usage, above != null && !above.isInactive(),
                            below != null && !below.isInactive());
                    view = stateRow;
                    break;
                }
                case TYPE_GAP_LARGE: {
                    TimelineItemGapLarge gapRow = convertView instanceof TimelineItemGapLarge
                            ? (TimelineItemGapLarge) convertView
                            : TimelineRowViews.createLargeGapRow(context);
                    gapRow.setDuration(usage.getTimeSpan());
                    view = gapRow;
                    break;
                }
                case TYPE_INSTALLED: {
                    TimelineItemMaxInstalled installedRow = convertView instanceof TimelineItemMaxInstalled
                            ? (TimelineItemMaxInstalled) convertView
                            : TimelineRowViews.createInstalledRow(context);
                    installedRow.updateStamp(usage.getStartTime(), getFormat(), row.above() == null);
                    view = installedRow;
                    break;
                }
                case TYPE_GAP_LAST:
                    view = convertView instanceof TimelineItemGapLast ? convertView
                            : TimelineRowViews.createLastGapRow(context);
                    break;
                default:
                    view = convertView instanceof TimelineItemGapSmall ? convertView
                            : TimelineRowViews.createSmallGapRow(context);
                    break;
            }

            OnClickListener click = createClickListener(usage, row.group.span);
            if (click == null && usage.isApp() && usage.isGroup()
                    && AppKinds.isSummary(((AppUsageItem) usage).getUid())) {
                final AppUsageItem summary = (AppUsageItem) usage;
                click = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleCollapsed(summary);
                    }
                };
            }
            view.setOnClickListener(click);
            view.setClickable(click != null);
            return view;
        }
    }
}
