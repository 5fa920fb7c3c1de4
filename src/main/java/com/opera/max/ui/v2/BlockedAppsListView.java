/*
 * Builds its header and adapter once inflated. Between attach and detach it follows package
 * changes, which trigger a reload, and app state changes, which only redraw. reload copies the
 * installed apps, sorts them by the header's field, sizes the icon cache and hands the list to the
 * adapter. Icons that arrive later reach visible rows through setImage, which matches them by the
 * uid tag on each row's icon view.
 */
package com.opera.max.ui.v2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.opera.max.core.interop.StateChangeListener;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.StringUtils;
import com.opera.max.core.util.UsageEntrance;
import com.opera.max.core.web.AppEventType;
import com.opera.max.core.web.AppStatsFilter;
import com.opera.max.core.web.DataUsageTimelines;
import com.opera.max.core.web.NetworkType;
import com.opera.max.ui.cache.BitmapCache;
import com.opera.max.ui.drarino.BlockedAppsHeader;
import com.opera.max.ui.v5.AppControlBlockedActivity;
import com.opera.max.ui.v5.AppDetailsActivity;
import com.opera.max.ui.v5.SortModeChangeListener;
import com.opera.max.ui.v5.ViewHost;
import com.opera.max.web.AppInfo;
import com.opera.max.web.ApplicationManager;
import com.opera.max.web.PackageStatsListener;
import com.drarino.max.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The firewall list: the installed apps, each with its mobile-data block box, under the
 * BlockedAppsHeader with the bulk switches and the sort order (0 by name, 1 by this month's
 * mobile data, most first). Follows app installs and block changes while attached.
 */
public class BlockedAppsListView extends ListView implements ViewHost, SortModeChangeListener,
        StateChangeListener {
    /**
     * Also drives the byMonthUsage order, so the shown amounts and the ranking come from the same
     * query.
     */
    final MonthUsageFormatter sizeFormatter = new MonthUsageFormatter();
    final BitmapCache iconProvider;
    /**
     * Expects the clicked view's tag to be its AppInfo, and opens that app's details at the
     * current time.
     */
    final View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppInfo app = (AppInfo) v.getTag();
            AppDetailsActivity.start(getContext(), app.getId(), System.currentTimeMillis(), false,
                    UsageEntrance.TRAFFIC_RANKING);
        }
    };
    private final PackageStatsListener appsListener = new PackageStatsListener() {
        @Override
        public void onChanged(ApplicationManager manager) {
            // post moves the reload onto this view's message queue, so it runs on the UI thread
            // after the change callback has returned.
            post(new Runnable() {
                @Override
                public void run() {
                    reload();
                }
            });
        }
    };
    private BlockedAppsAdapter adapter;
    private BlockedAppsHeader header;

    public BlockedAppsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The blocked-apps screen made its icon cache before inflating its layout.
        iconProvider = context instanceof AppControlBlockedActivity
                ? ((AppControlBlockedActivity) context).getUiHelper() : new BitmapCache(24);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor there is no header and no adapter.
        if (isInEditMode()) {
            return;
        }
        header = (BlockedAppsHeader) LayoutInflater.from(getContext()).inflate(
                R.layout.ctrl_blocked_apps_header, this, false);
        header.setSortModeChangeListener(this);
        addHeaderView(header);
        adapter = new BlockedAppsAdapter(this);
        setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the stop and removeListener calls in onDetachedFromWindow, so the list
        // listens only while it is attached.
        appsListener.start();
        ApplicationManager.getInstance().addListener((StateChangeListener) this);
        reload();
    }

    @Override
    protected void onDetachedFromWindow() {
        appsListener.stop();
        ApplicationManager.getInstance().removeListener((StateChangeListener) this);
        header.onEvent(AppEventType.REMOVE);
        super.onDetachedFromWindow();
    }

    /** Reads the apps again and shows them in the header's sort order. */
    void reload() {
        // Sorting a copy leaves the manager's own list in its order.
        List<AppInfo> apps = new ArrayList<AppInfo>(ApplicationManager.getInstance().getApps());
        // Sort field 1 ranks by this month's mobile data; any other value sorts by name.
        Comparator<AppInfo> order = header.getCurrentSortField() == 1 ? byMonthUsage : byName;
        Collections.sort(apps, order);
        // The icon cache is told the new count before the adapter gets the items.
        iconProvider.setItemCount(apps.size());
        adapter.setItems(apps, apps.isEmpty() ? ListState.EMPTY : ListState.NOTHING_TO_EXPAND);
    }

    @Override
    public void onSortModeChanged() {
        reload();
    }

    @Override
    public void onStateChanged() {
        // Only redraws the rows. The order stays as the last reload left it.
        adapter.notifyDataSetChanged();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setImage(int uid, Drawable icon) {
        // Only rows on screen are updated. Other rows pick the icon up the next time they are
        // drawn, and children whose tag is not a holder, such as the header, are skipped.
        for (int i = 0; i < getChildCount(); i++) {
            Object holder = getChildAt(i).getTag();
            if (holder instanceof BlockedAppViewHolder
                    && Integer.valueOf(uid).equals(((BlockedAppViewHolder) holder).iconView.getTag())) {
                ((BlockedAppViewHolder) holder).iconView.setImageDrawable(icon);
            }
        }
    }

    private final Comparator<AppInfo> byName = new Comparator<AppInfo>() {
        @Override
        public int compare(AppInfo a, AppInfo b) {
            return StringUtils.compare(a.getName(), b.getName());
        }
    };

    private final Comparator<AppInfo> byMonthUsage = new Comparator<AppInfo>() {
        @Override
        public int compare(AppInfo a, AppInfo b) {
            // Each comparison queries the traffic store for both apps, so a sort by usage makes
            // many queries.
            long used = sizeFormatter.monthUsage(a.getUid());
            long otherUsed = sizeFormatter.monthUsage(b.getUid());
            // Larger usage comes first, and ties fall back to name. For example, with 5 MB for a
            // and 2 MB for b the result is -1, so a is placed first.
            return used == otherUsed ? byName.compare(a, b) : (used < otherUsed ? 1 : -1);
        }
    };

    /**
     * An app's mobile data of this calendar month, from the traffic store, as amount and unit.
     */
    static final class MonthUsageFormatter {
        Pair<String, String> format(int uid) {
            long used = monthUsage(uid);
            return new Pair<String, String>(DataSizeFormatter.formatAmount(used, used, false),
                    DataSizeFormatter.formatUnit(used));
        }

        long monthUsage(int uid) {
            AppInfo app = ApplicationManager.getInstance().findApp(uid, 1);
            // An app that cannot be found counts as zero bytes, which puts it among the last by
            // usage.
            if (app == null) {
                return 0;
            }
            // Moves to the first day of the current month at 00:00:00.000 in the default time
            // zone. For example, a call on the 17th at 14:05 goes back 16 days and 14 hours 5
            // minutes.
            Calendar monthStart = Calendar.getInstance();
            monthStart.set(Calendar.DAY_OF_MONTH, 1);
            monthStart.set(Calendar.HOUR_OF_DAY, 0);
            monthStart.set(Calendar.MINUTE, 0);
            monthStart.set(Calendar.SECOND, 0);
            monthStart.set(Calendar.MILLISECOND, 0);
            // Adds up only this app's mobile traffic, from the start of the month up to now.
            return DataUsageTimelines.getInstance().queryTotal(monthStart.getTimeInMillis(),
                    System.currentTimeMillis(), AppStatsFilter.forApp(app.getId(), NetworkType.MOBILE))
                    .getUsed();
        }
    }
}
