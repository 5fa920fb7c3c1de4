/*
 * Keeps two lists, unblocked and blocked, which the adapter shows end to end as one list with the
 * unblocked positions first. Every change to either list goes through sortAndShow, which sorts
 * both groups with the set order, tells the icon cache the total count and redraws. Each row's
 * switch carries the AppInfo it currently shows as its tag, so a click on a recycled row reaches
 * toggle with the right app.
 */
package com.opera.max.ui.v2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.opera.max.ui.cache.AppIconProvider;
import com.opera.max.web.AppInfo;
import com.drarino.max.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The block-apps list under its BlockAppsListHeader: the apps let through first, then the blocked
 * ones, each group in the set order. A row's switch asks the listener to block or unblock the
 * app; when the listener agrees, the app moves to the other group.
 */
public class BlockAppsLists extends ListView {

    /**
     * Decides on block changes. onBlockApp and onUnblockApp return true when the change was made,
     * and only then does the app move between the groups.
     */
    public interface BlockAppsListener {
        boolean onBlockApp(AppInfo app);

        boolean onUnblockApp(AppInfo app);

        /**
         * The text under an app's name. It is asked for again each time a row is drawn, and rows
         * show no usage text while there is no listener.
         */
        CharSequence usageLabel(AppInfo app);
    }

    /** How a group's rows look: the text colour, the switch icon and the row background. */
    public static final class Style {
        final int color;
        final Drawable icon;
        /**
         * A drawable resource id, given to setBackgroundResource.
         */
        final int background;

        public Style(int color, Drawable icon, int background) {
            this.color = color;
            this.icon = icon;
            this.background = background;
        }
    }

    /**
     * Added hidden and not selectable, and before setAdapter, which older platform versions
     * require; the owner fills and shows it through getHeader.
     */
    private final BlockAppsListHeader header;
    private final AppsAdapter adapter = new AppsAdapter();
    private final List<AppInfo> unblockedApps = new ArrayList<AppInfo>();
    private final List<AppInfo> blockedApps = new ArrayList<AppInfo>();
    private AppIconProvider iconsCache;
    private BlockAppsListener listener;
    /**
     * A raw type, so the sort in sortAndShow is unchecked; it must accept AppInfo items.
     */
    private Comparator appsOrder;
    private Style unblockedStyle;
    private Style blockedStyle;

    public BlockAppsLists(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new BlockAppsListHeader(context);
        header.setVisibility(View.GONE);
        addHeaderView(header, null, false);
        setAdapter(adapter);
    }

    public BlockAppsListHeader getHeader() {
        return header;
    }

    public void setAppIconsCache(AppIconProvider iconsCache) {
        this.iconsCache = iconsCache;
    }

    public void setBlockAppsListener(BlockAppsListener listener) {
        this.listener = listener;
    }

    /** The order of both groups; applied at once. */
    public void setAppsOrder(Comparator order) {
        appsOrder = order;
        sortAndShow();
    }

    /** The look of the apps let through, and of the blocked ones. */
    public void setStyles(Style unblockedStyle, Style blockedStyle) {
        // Neither style is checked for null; rows with no style keep their current look.
        this.unblockedStyle = unblockedStyle;
        this.blockedStyle = blockedStyle;
        refresh();
    }

    public void setUnblockedApps(List<AppInfo> apps) {
        // addAll copies the elements, so the caller's list can change afterwards without touching
        // the rows.
        unblockedApps.clear();
        unblockedApps.addAll(apps);
        sortAndShow();
    }

    public void setBlockedApps(List<AppInfo> apps) {
        blockedApps.clear();
        blockedApps.addAll(apps);
        sortAndShow();
    }

    /** Shows the rows again, e.g. after their figures changed. */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private void sortAndShow() {
        // With no order set, each group keeps the order it was given, and a toggled app goes to
        // the end of its new group.
        if (appsOrder != null) {
            Collections.sort(unblockedApps, appsOrder);
            Collections.sort(blockedApps, appsOrder);
        }
        if (iconsCache != null) {
            // The cache hears the size of both groups together, which is the row count.
            iconsCache.onAppCountChanged(unblockedApps.size() + blockedApps.size());
        }
        refresh();
    }

    /**
     * Apps are found by equals. If the listener refuses, both lists stay as they were, but the
     * rows are still redrawn so the switch shows the unchanged state. Without a listener nothing
     * happens.
     */
    void toggle(AppInfo app) {
        if (listener == null) {
            return;
        }
        if (blockedApps.contains(app)) {
            if (listener.onUnblockApp(app)) {
                blockedApps.remove(app);
                unblockedApps.add(app);
            }
        } else if (listener.onBlockApp(app)) {
            unblockedApps.remove(app);
            blockedApps.add(app);
        }
        sortAndShow();
    }

    private final class AppsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return unblockedApps.size() + blockedApps.size();
        }

        @Override
        public AppInfo getItem(int position) {
            // The position is split at the size of the unblocked group. For example, with 3
            // unblocked and 2 blocked apps, position 4 gives blocked index 4 - 3 = 1.
            return position < unblockedApps.size() ? unblockedApps.get(position)
                    : blockedApps.get(position - unblockedApps.size());
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getId();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v2_block_apps_row,
                        parent, false);
                // The listener is set once per inflated row and reads the tag only at click time,
                // so it follows whatever app the recycled row shows then.
                view.findViewById(R.id.v2ctrl_app_toggle).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggle((AppInfo) v.getTag());
                    }
                });
            }
            AppInfo app = getItem(position);
            // Uses the same split as getItem, so a row always takes its group's look.
            Style style = position < unblockedApps.size() ? unblockedStyle : blockedStyle;
            TextView name = (TextView) view.findViewById(R.id.v2ctrl_app_name);
            name.setText(app.getLabel());
            TextView usage = (TextView) view.findViewById(R.id.v2ctrl_app_usage);
            usage.setText(listener != null ? listener.usageLabel(app) : null);
            ((ImageView) view.findViewById(R.id.v2ctrl_app_icon)).setImageDrawable(
                    iconsCache != null ? iconsCache.load(app.getUid()) : AppIconProvider.getDefaultIcon());
            ImageView toggle = (ImageView) view.findViewById(R.id.v2ctrl_app_toggle);
            toggle.setTag(app);
            // Until setStyles is called, a row keeps the look from its layout or, when recycled,
            // the look it last had.
            if (style != null) {
                name.setTextColor(style.color);
                toggle.setImageDrawable(style.icon);
                view.setBackgroundResource(style.background);
            }
            return view;
        }
    }
}
