/*
 * Shows the device's apps as blocked and unblocked lists for one kind of blocking, lets the user
 * block or unblock them one at a time or all together, sorts them by usage, savings or label, and
 * keeps a header card above the lists. The abstract fragment owns the shared flow: onCreate builds
 * the icon cache and a stats loader, onCreateView wires the list view, a package observer and two
 * VPN listeners, and each stats snapshot fills pageStats and rebuilds both lists. Four nested
 * subclasses supply the blocking flag, stats filter, header content and dismissal flag for mobile,
 * Wi-Fi, background and savings blocking. The background subclass adds a usage card naming heavy
 * background apps, shown on a persisted snooze schedule and counter. It can also block apps passed
 * in by a launch intent or returned from a dialog. Sort choices are persisted as SortOption
 * ordinals through each subclass's settings object.
 */
package com.opera.max.ui.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.opera.max.BoostApplication;
import com.opera.max.statistics.DisconnectEvent;
import com.opera.max.ui.menu.SmartMenu;
import com.opera.max.ui.v2.BlockAppsListHeader.HeaderMode;
import com.opera.max.ui.v2.dialogs.DialogRestartPhone;
import com.opera.max.ui.v2.timeline.ConnectDataMode;
import com.opera.max.util.Analytics;
import com.opera.max.util.BrowserLauncher;
import com.opera.max.core.util.ByteConverter;
import com.opera.max.core.util.ByteFormatter;
import com.opera.max.util.ThreadUtils;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.ui.cache.AppIconProvider;
import com.opera.max.web.ApplicationManager;
import com.opera.max.web.AppInfo;
import com.opera.max.web.BackgroundUsageMonitor;
import com.opera.max.web.BlockedUidManager;
import com.opera.max.web.ConnectionManager2;
import com.opera.max.web.PackageStatsListener;
import com.opera.max.web.StatsObservers;
import com.opera.max.web.TrafficRecorder;
import com.opera.max.core.web.VpnStateManager;
import com.opera.max.core.web.VpnStateListener;
import com.opera.max.web.WebStats;
import com.drarino.max.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BlockAppsFragment extends android.support.v4.app.Fragment
        implements SmartMenu.ItemSelectedListener,
        BlockAppsListHeader.HeaderActionListener,
        BlockAppsLists.BlockAppsListener {

    /**
     * List view holding the header and both app lists; set in onCreateView and nulled in
     * onDestroyView, so callbacks that can arrive later check it for null.
     */
    protected BlockAppsLists blockAppsList;
    /**
     * Sort popup inflated on the first options-menu creation and reused every time the menu is
     * rebuilt.
     */
    protected SmartMenu sortMenu;
    /**
     * Holds an R.id sort item id, not a SortOption ordinal; currentComparator, sortFilter and
     * updateSortIcon all switch on it.
     */
    protected int sortOrder = R.id.v2_sort_total_usage;
    /**
     * Only one loader lives at a time: startStats closes the previous one before creating the
     * next, and onDestroy closes the last.
     */
    private WebStats.StatsLoader statsLoader;
    /**
     * Mirrors the started state so that a loader created by startStats while the fragment is
     * stopped also starts hidden.
     */
    private boolean visible;
    private PackageStatsListener appsObserver;
    private AppIconProvider appIconsCache;
    private TrafficRecorder statsCache;
    /**
     * Latest stats records keyed by uid, rebuilt wholesale on each refreshStats; an app absent
     * from it reads as -1 usage.
     */
    protected final SparseArray<WebStats.AppRecord> pageStats = new SparseArray<>();
    /**
     * Source of the app set that is listed, counted and bulk blocked or unblocked.
     */
    private ApplicationManager appStats;

    protected abstract boolean isHeaderDismissed(BlockAppsListHeader.HeaderMode headerMode);

    protected abstract boolean isAppBlocked(AppInfo app);

    /**
     * Applies the flag and refreshes the header first, then lets the subclass report the change.
     */
    @Override
    public boolean onBlockApp(AppInfo app) {
        applyBlock(app);
        showBlockedPage(app);
        return true;
    }

    @Override
    public boolean onUnblockApp(AppInfo app) {
        applyUnblock(app);
        showUnblockedPage(app);
        return true;
    }

    /**
     * Each call recounts blocked apps through refreshHeader, so blockAll and unblockAll refresh
     * the header once per app.
     */
    protected void applyBlock(AppInfo app) {
        setBlocked(app);
        refreshHeader();
    }

    protected void applyUnblock(AppInfo app) {
        setUnblocked(app);
        refreshHeader();
    }

    /**
     * An Invalid mode hides the header only when it currently shows the VPN card and leaves any
     * other card in place. A valid, undismissed mode either reshows the same card or, when the
     * mode changed, refills it through updateHeader before registering this fragment as listener
     * and recording the new mode. A dismissed mode leaves the header untouched.
     */
    protected void refreshHeader() {
        HeaderMode mode = headerState();
        BlockAppsListHeader header = blockAppsList.getHeader();

        if (mode.isInvalid()) {
            if (header.getOnHeaderActionMode().isVpn()) {
                header.setVisibility(View.GONE);
            }
        } else if (!isHeaderDismissed(mode)) {
            if (header.getOnHeaderActionMode() == mode) {
                header.setVisibility(View.VISIBLE);
            } else {
                updateHeader(header, mode);
                header.setVisibility(View.VISIBLE);
                header.setOnHeaderActionListener(this);
                header.setOnHeaderActionMode(mode);
            }
        }
    }

    /**
     * With no visible blocked app, the tips header is wanted. Otherwise the VPN header is wanted
     * if the connection is down, the VPN is not running, or the promo eligibility flag is set. When
     * none of these hold, the result is Invalid.
     */
    protected HeaderMode headerState() {
        // Example: two blocked apps listed, network connected, VPN running and promo flag unset
        // gives Invalid. The same with the VPN stopped gives Vpn. Zero blocked apps gives Tips
        // whatever the connection state.
        return countBlockedTips() != 0
                ? (((!ConnectionManager2.isConnected(getContext())) || !VpnStateManager.getInstance().isRunning()) || PromoEligibility.isEligible(getContext()) ? HeaderMode.Vpn : HeaderMode.Invalid)
                : HeaderMode.Tips;
    }

    protected abstract void updateHeader(BlockAppsListHeader header, HeaderMode mode);

    /**
     * Stops the VPN and clears the promo flag, then asks the host activity to open the
     * app-management drawer entry and switch data mode to Mobile. A ConnectionFailure resets the
     * activity and starts the restart-phone dialog. The host must be a
     * ConnectionManager2.BaseActivity or the cast throws.
     */
    protected void toggleVpnAndRestart() {
        if (isAdded()) {
            VpnStateManager.stop();
            PromoEligibility.setEligible(getContext(), false);
            ConnectionManager2.BaseActivity baseActivity = (ConnectionManager2.BaseActivity) getActivity();
            if (baseActivity.isReady() && baseActivity != null) {
                try {
                    baseActivity.openDrawerEntry(DisconnectEvent.DrawerEntry.APP_MGR_CARD);
                    baseActivity.setDataMode(ConnectDataMode.Mobile);
                } catch (ConnectionManager2.ConnectionFailure err) {
                    baseActivity.reset();
                    DialogRestartPhone.start(getContext());
                }
            }
        }
    }

    protected abstract void setBlocked(AppInfo app);

    protected abstract void setUnblocked(AppInfo app);

    protected abstract void showBlockedPage(AppInfo app);

    protected abstract void showUnblockedPage(AppInfo app);

    /**
     * Returns -1 when pageStats has no record for the uid, which places such apps below any app
     * with zero or more usage in the descending comparators.
     */
    protected long totalUsageOf(int uid) {
        WebStats.AppRecord record = pageStats.get(uid);
        return record == null ? -1 : record.getTotalUsage();
    }

    /**
     * Same -1 convention as totalUsageOf but reads background usage; savings sorting and the
     * savings label use it.
     */
    protected long backgroundUsageOf(int uid) {
        WebStats.AppRecord record = pageStats.get(uid);
        return record == null ? -1 : record.getBackgroundUsage();
    }

    protected abstract NotificationModes.ModeSettings getStatsSettings(Context context);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.support.v4.app.FragmentActivity context = getActivity();
        // statsCache must be assigned before startStats below, which creates the loader from it.
        appStats = ApplicationManager.getInstance(context);
        statsCache = TrafficRecorder.getInstance(context);
        appIconsCache = new AppIconProvider(context, 48);
        // The persisted value is a SortOption ordinal; toSortId maps it back to an item id, and an
        // ordinal outside the enum falls back to defaultSortId. Example: a stored 1 gives the
        // background-usage item.
        sortOrder = SortOption.toSortId((int) getStatsSettings(getActivity()).getSortOrder(), defaultSortId());
        // Stats start before any view exists; refreshStats ignores snapshots until blockAppsList
        // is set, and onStart refreshes again.
        startStats();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v2_fragment_block_apps, container, false);
        blockAppsList = (BlockAppsLists) view.findViewById(R.id.v2_block_apps);

        blockAppsList.setAppIconsCache(appIconsCache);
        blockAppsList.setBlockAppsListener(this);
        // Gives the list the comparator for the current sortOrder before the first refreshLists
        // fills it.
        blockAppsList.setAppsOrder(currentComparator());
        // Any change reported by the package observer rebuilds both lists from scratch.
        appsObserver = new PackageStatsListener(getActivity()) {
            @Override
            public void onChanged(ApplicationManager appInfoCache) {
                refreshLists();
            }
        };

        appsObserver.start();
        // Fills the lists and picks a header right away from whatever pageStats holds so far; the
        // two VPN listeners then keep the header current until onDestroyView removes them.
        refreshLists();
        refreshHeader();
        VpnStateManager.getInstance().addStateListener(vpnStateListener);
        VpnStateManager.getInstance().addListener(vpnListener);

        return view;
    }

    /**
     * Splits every app from getApps(3) that passes shouldShowApp with stats into the blocked or
     * unblocked list, using the subclass's isAppBlocked. Does nothing once the view is gone.
     */
    protected void refreshLists() {
        if (blockAppsList != null) {
            Set<AppInfo> listedApps = appStats.getApps(3);
            List<AppInfo> blockedApps = new ArrayList<>();
            List<AppInfo> unblockedApps = new ArrayList<>();
            for (AppInfo app : listedApps) {
                if (shouldShowApp(app, true)) {
                    if (isAppBlocked(app)) {
                        blockedApps.add(app);
                    } else {
                        unblockedApps.add(app);
                    }
                }
            }
            blockAppsList.setUnblockedApps(unblockedApps);
            blockAppsList.setBlockedApps(blockedApps);
        }
    }

    /**
     * An app must be a candidate and not hidden. With useStats false that is enough, which is how
     * blockAll reaches unused apps. With stats, a background-capable, enabled app also needs
     * positive usage or to be blocked already. Example: an app with no stats record reads -1, so
     * it is listed only if it is blocked, disabled or not background capable.
     */
    protected boolean shouldShowApp(AppInfo app, boolean useStats) {
        if (app.isCandidate() && !app.isHidden()) {
            if (useStats) {
                return !app.isBackgroundCapable()
                        || !app.isEnabled() // disabled
                        || totalUsageOf(app.getUid()) > 0 // used
                        || isAppBlocked(app); // blocked
            }
            return true;
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // isAdded guards the menu inflation and the getActivity calls below.
        if (isAdded()) {
            inflater.inflate(R.menu.v2_menu_block_apps, menu);
            View actionView = menu.findItem(R.id.v2_sort_by).getActionView();
            // The popup is inflated once; later menu rebuilds reattach the same instance to the
            // new action view, keeping its listener and any items that subclasses removed.
            if (sortMenu == null) {
                sortMenu = (SmartMenu) getActivity().getLayoutInflater().inflate(R.layout.v2_smart_menu_sort, null);
                sortMenu.setItemSelectedListener(this);
            }

            if (actionView != null) {
                sortIconView = (ImageView) actionView.findViewById(R.id.v2_smart_menu_action_view_icon);
                updateSortIcon();
                sortMenu.attachToAnchorView(actionView);
            }
            // Marks the current sort as checked on every menu rebuild.
            sortMenu.setChecked(sortOrder, true);
        }
    }

    @Override
    public void onSmartItemSelected(int itemId) {
        if (isAdded()) {
            switch (itemId) {
                case R.id.v2_sort_total_usage:
                case R.id.v2_sort_background_usage:
                case R.id.v2_sort_foreground_usage:
                case R.id.v2_sort_savings:
                case R.id.v2_sort_lexicographically:
                    // The old filter and comparator are captured before sortOrder changes so that
                    // each can be compared. A different UsageFilter needs a new loader. The three
                    // usage sorts share one comparator instance, so switching among them restarts
                    // only the loader and keeps the list order. Example: total to background
                    // changes ANY to BACKGROUND and restarts stats, but skips setAppsOrder.
                    if (sortOrder != itemId) {
                        WebStats.UsageFilter oldSortFilter = sortFilter();
                        Comparator oldSort = currentComparator();
                        sortOrder = itemId;
                        if (oldSortFilter != sortFilter()) {
                            startStats();
                        }
                        if (oldSort != currentComparator()) {
                            blockAppsList.setAppsOrder(currentComparator());
                        }
                        // Persists the choice as a SortOption ordinal in this subclass's settings;
                        // an id outside toOrdinal's switch would be stored as TOTAL_USAGE.
                        getStatsSettings(getActivity()).setSortOrder(SortOption.toOrdinal(sortOrder, SortOption.TOTAL_USAGE));
                        updateSortIcon();
                    }
                    break;
            }
        }
    }

    @Override
    public void onPrepareSmartMenu() {
    }

    /**
     * Set only when the sort action view is present and null until then, so updateSortIcon does
     * nothing before the menu exists.
     */
    private ImageView sortIconView;

    /**
     * Shows the icon for the current sort item; an id not in the switch keeps the previous image.
     */
    private void updateSortIcon() {
        if (sortIconView != null) {
            switch (sortOrder) {
                case R.id.v2_sort_total_usage:
                    sortIconView.setImageResource(R.drawable.v2_sort_total_usage_white_24);
                    break;
                case R.id.v2_sort_background_usage:
                    sortIconView.setImageResource(R.drawable.v2_sort_background_usage_white_24);
                    break;
                case R.id.v2_sort_foreground_usage:
                    sortIconView.setImageResource(R.drawable.v2_sort_foreground_usage_white_24);
                    break;
                case R.id.v2_sort_savings:
                    sortIconView.setImageResource(R.drawable.v2_sort_savings_white_24);
                    break;
                case R.id.v2_sort_lexicographically:
                    sortIconView.setImageResource(R.drawable.v2_sort_alphabetical_white_24);
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.v2_block_all:
                blockAll();
                break;
            case R.id.v2_unblock_all:
                unblockAll();
                break;
            // Other items go to the base Fragment handling, and its return value is passed on.
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    protected abstract int defaultSortId();

    /**
     * The three usage sort ids share totalUsageComparator; they differ only in the UsageFilter
     * from sortFilter, which createFilter passes into the loader's StatsFilter. Any other id,
     * including the lexicographic one, gets label order.
     */
    protected Comparator currentComparator() {
        Comparator comparator;
        switch (sortOrder) {
            case R.id.v2_sort_total_usage:
            case R.id.v2_sort_background_usage:
            case R.id.v2_sort_foreground_usage:
                comparator = totalUsageComparator;
                break;
            case R.id.v2_sort_savings:
                comparator = savingsComparator;
                break;
            case R.id.v2_sort_lexicographically:
            default:
                comparator = alphabeticalComparator;
        }
        return comparator;
    }

    /**
     * Orders by pageStats total usage, largest first, then by case-insensitive label, then by uid,
     * so apps with different uids never compare equal. Example: usage 500 against 200 returns -1
     * and puts the 500 app first; 0 against -1 also puts the app that has a record first.
     */
    protected final Comparator totalUsageComparator = new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareApps((AppInfo) lhs, (AppInfo) rhs);
        }

        public int compareApps(AppInfo lhs, AppInfo rhs) {
            long usage1 = totalUsageOf(lhs.getUid());
            long usage2 = totalUsageOf(rhs.getUid());
            int result;
            if (usage1 != usage2) {
                result = usage1 < usage2 ? 1 : -1;
            } else {
                result = lhs.getLabel().compareToIgnoreCase(rhs.getLabel());
                if (result == 0)
                    result = Integer.compare(lhs.getUid(), rhs.getUid());
            }
            return result;
        }
    };

    /**
     * Same ordering rules as totalUsageComparator but keyed on background usage from pageStats;
     * used by the savings sort.
     */
    protected final Comparator savingsComparator = new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareApps((AppInfo) lhs, (AppInfo) rhs);
        }

        public int compareApps(AppInfo lhs, AppInfo rhs) {
            long usage1 = backgroundUsageOf(lhs.getUid());
            long usage2 = backgroundUsageOf(rhs.getUid());
            int result;
            if (usage1 != usage2) {
                result = usage1 < usage2 ? 1 : -1;
            } else {
                result = lhs.getLabel().compareToIgnoreCase(rhs.getLabel());
                if (result == 0)
                    result = Integer.compare(lhs.getUid(), rhs.getUid());
            }
            return result;
        }
    };

    /**
     * Case-insensitive label order with uid as tie-breaker; also the fallback for unknown sort
     * ids.
     */
    protected final Comparator alphabeticalComparator = new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareApps((AppInfo) lhs, (AppInfo) rhs);
        }

        public int compareApps(AppInfo lhs, AppInfo rhs) {
            int result = lhs.getLabel().compareToIgnoreCase(rhs.getLabel());
            if (result == 0)
                result = Integer.compare(lhs.getUid(), rhs.getUid());
            return result;
        }
    };

    /**
     * Only the background and foreground sorts narrow the stats; every other sort id, savings and
     * lexicographic included, asks for ANY usage.
     */
    private WebStats.UsageFilter sortFilter() {
        WebStats.UsageFilter sortFilter;
        switch (sortOrder) {
            case R.id.v2_sort_background_usage:
                sortFilter = WebStats.UsageFilter.BACKGROUND;
                break;
            case R.id.v2_sort_foreground_usage:
                sortFilter = WebStats.UsageFilter.FOREGROUND;
                break;
            default:
                sortFilter = WebStats.UsageFilter.ANY;
        }
        return sortFilter;
    }

    /**
     * Blocks each candidate, non-hidden app without looking at stats, so apps with no recorded
     * usage are blocked too; the lists are rebuilt once at the end.
     */
    private void blockAll() {
        Set<AppInfo> apps = appStats.getApps(3);
        for (AppInfo appInfo : apps) {
            if (shouldShowApp(appInfo, false)) {
                applyBlock(appInfo);
            }
        }
        refreshLists();
    }

    /**
     * Unblocks every app from getApps(3) without the shouldShowApp filter, so hidden and
     * non-candidate apps are cleared as well.
     */
    private void unblockAll() {
        Set<AppInfo> apps = appStats.getApps(3);
        for (AppInfo appInfo : apps) {
            applyUnblock(appInfo);
        }
        refreshLists();
    }

    /**
     * Counts the apps that refreshLists would put in the blocked list; headerState uses this count
     * to choose between the VPN and tips cards.
     */
    protected int countBlockedTips() {
        Set<AppInfo> listedApps = appStats.getApps(3);
        List<AppInfo> blockedApps = new ArrayList<>();
        for (AppInfo app : listedApps) {
            if (shouldShowApp(app, true) && isAppBlocked(app)) {
                blockedApps.add(app);
            }
        }
        return blockedApps.size();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Visibility is passed to the loader on each start and stop, and the refresh applies any
        // snapshot the loader already holds.
        visible = true;
        statsLoader.setVisible(visible);
        refreshStats();
    }

    @Override
    public void onStop() {
        super.onStop();
        visible = false;
        statsLoader.setVisible(visible);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling blockAppsList makes refreshLists, refreshStats and the delayed callbacks skip
        // list work until a new view is created.
        blockAppsList = null;
        if (appsObserver != null) {
            appsObserver.stop();
            appsObserver = null;
        }
        // Listeners are removed here to match their registration in onCreateView, since
        // refreshHeader reads blockAppsList without a null check.
        VpnStateManager.getInstance().removeStateListener(vpnStateListener);
        VpnStateManager.getInstance().removeListener(vpnListener);
    }

    /**
     * Both listeners only refresh the header; one reacts to state changes, the other to VPN
     * changes, and each is registered through its own VpnStateManager method.
     */
    private final VpnStateListener vpnStateListener = new VpnStateListener() {
        @Override
        public void onVpnStateChanged() {
            refreshHeader();
        }
    };

    private final VpnStateListener vpnListener = new VpnStateListener() {
        @Override
        public void onVpnChanged() {
            refreshHeader();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stats and the icon cache outlive the view and are released only when the fragment itself
        // is destroyed.
        stopStats();
        if (appIconsCache != null) {
            appIconsCache.release();
            appIconsCache = null;
        }
    }

    private void stopStats() {
        if (statsLoader != null) {
            statsLoader.close();
            statsLoader = null;
        }
    }

    /**
     * Replaces any current loader with one for the default time span and the subclass's filter for
     * the current UsageFilter. Snapshots trigger refreshStats, while an observer change rebuilds
     * the whole loader by calling back into startStats, which closes this one first. The new
     * loader takes on the current visibility, and the refresh at the end reads it at once if it is
     * already loaded.
     */
    private void startStats() {
        stopStats();
        TimeSpan usagePeriod = TimeSpan.getDefault();
        WebStats.StatsFilter statsFilter = createFilter(sortFilter());
        statsLoader = statsCache.createLoader(usagePeriod, statsFilter, new WebStats.StatsListener() {
            @Override
            public void onStatsChanged(WebStats.StatsSnapshot snapshot) {
                refreshStats();
            }
        });
        statsLoader.addObserver(new StatsObservers.Observer() {
            @Override
            public void onChanged() {
                startStats();
            }
        });
        statsLoader.setVisible(visible);
        refreshStats();
    }

    /**
     * Copies records into pageStats only when the view exists and the loader is both ready and
     * loaded; otherwise the old stats stay. pageStats is filled before refreshLists because
     * shouldShowApp and the comparators read it.
     */
    private void refreshStats() {
        if (blockAppsList != null && statsLoader != null && statsLoader.isReady() && statsLoader.isLoaded()) {
            List<WebStats.AppRecord> records = statsLoader.getRecords();
            pageStats.clear();
            for (WebStats.AppRecord record : records) {
                pageStats.put(record.getUid(), record);
            }
            refreshLists();
        }
    }

    protected abstract WebStats.StatsFilter createFilter(WebStats.UsageFilter sortFilter);

    /**
     * Apps with zero usage or no record (-1) get a label built from zero instead of the negative
     * sentinel.
     */
    @Override
    public CharSequence usageLabel(AppInfo app) {
        long usage = totalUsageOf(app.getUid());
        return usage <= 0 ? ByteFormatter.formatBytes(ByteConverter.convert(0, 1048576L))
                : ByteFormatter.formatBytes(ByteConverter.convert(usage));
    }

    /**
     * Records the app's name and package under the given analytics source; skipped when the
     * fragment is not attached.
     */
    protected void trackEvent(AppInfo app, Analytics.AnalyticsSource source) {
        if (isAdded()) {
            Map segment = new HashMap<>();
            segment.put(Analytics.AnalyticsKey.APP_NAME, app.getInfo().getName());
            segment.put(Analytics.AnalyticsKey.APP_PACKAGE_NAME, app.getInfo().getPackageName());
            Analytics.track(getActivity(), source, segment, Analytics.DEFAULT_TRACKER);
        }
    }

    /**
     * Mobile-data blocking: stats are limited to the Mobile data mode, the blocking flag is the
     * one read by isBlocked(true), and the header offers a tips card or a VPN reconnect card.
     */
    public static class MobileBlockAppsFragment extends BlockAppsFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Styles are applied after the base view setup because blockAppsList is assigned
            // there.
            View view = super.onCreateView(inflater, container, savedInstanceState);

            int lowPriColor = getResources().getColor(R.color.v2_material_gray_primary);
            int lowPriDrawable = R.drawable.v2_mobile_off_16;
            int highPriColor = getResources().getColor(R.color.v2_material_blue_primary);
            int highPriDrawable = R.drawable.v2_mobile_on_16;

            blockAppsList.setStyles(new BlockAppsLists.Style(highPriColor,
                    getResources().getDrawable(highPriDrawable), R.drawable.v2_card),
                    new BlockAppsLists.Style(lowPriColor, getResources().getDrawable(
                            lowPriDrawable), R.drawable.v2_card_disabled));
            return view;
        }

        @Override
        protected WebStats.StatsFilter createFilter(WebStats.UsageFilter sortFilter) {
            // Combines the Mobile mode key with whichever UsageFilter the current sort selects.
            return WebStats.StatsFilter.create(ConnectDataMode.Mobile.toKey(), sortFilter);
        }

        @Override
        protected void showBlockedPage(AppInfo app) {
            if (isAdded()) {
                trackEvent(app, Analytics.AnalyticsSource.APPLICATION_BLOCKED_MOBILE_VIA_BLOCKED_PAGE);
                SavingsNotifications.SavingsNotificationHelpers.AppMobileBlocking.apply(getActivity());
            }
        }

        @Override
        protected void setBlocked(AppInfo app) {
            // The true argument matches the one isAppBlocked passes to isBlocked, so the app moves
            // to the blocked list on the next refresh.
            app.setBlocked(true, true);
        }

        @Override
        protected void showUnblockedPage(AppInfo app) {
            if (isAdded()) {
                trackEvent(app, Analytics.AnalyticsSource.APPLICATION_UNBLOCKED_MOBILE);
                SavingsNotifications.SavingsNotificationHelpers.AppMobileBlocking.apply(getActivity());
            }
        }

        @Override
        protected void setUnblocked(AppInfo app) {
            app.setBlocked(false, true);
        }

        @Override
        protected NotificationModes.ModeSettings getStatsSettings(Context context) {
            return NotificationModes.getInstance(context).mobileSettings;
        }

        @Override
        protected int defaultSortId() {
            return R.id.v2_sort_total_usage;
        }

        @Override
        protected boolean isHeaderDismissed(BlockAppsListHeader.HeaderMode mode) {
            // Only the tips card can be dismissed; the VPN card always counts as not dismissed, so
            // refreshHeader shows it whenever headerState asks for it.
            return mode.isTips() ? NotificationModes.getInstance().mobileHeaderDismissed.get() : false;
        }

        private void dismissHeader() {
            NotificationModes.getInstance().mobileHeaderDismissed.set(true);
        }

        @Override
        protected boolean isAppBlocked(AppInfo app) {
            return app.isBlocked(true);
        }

        @Override
        protected void updateHeader(BlockAppsListHeader header, HeaderMode mode) {
            // Fills the header only for tips or VPN; any other mode leaves its content as it was.
            if (mode.isTips()) {
                header.setImage(R.drawable.v2_mobile_off_white_56);
                header.setMessage(R.string.v2_app_blocking_mobile_info);
                header.setPrimaryButtonText(getResources().getString(R.string.v2_ok_got_it));
            } else if (mode.isVpn()) {
                header.setImage(R.drawable.v2_cloud_disconnected_48);
                header.setMessage(R.string.v2_mobile_block_disconnected_message);
                header.setPrimaryButtonText(getResources().getString(R.string.v2_connect));
            }
        }

        @Override
        public void onHeaderLinkClicked(BlockAppsListHeader.HeaderMode mode) {
            // Opens the app-management FAQ in a browser, but only while an activity is attached.
            android.support.v4.app.FragmentActivity context = getActivity();
            if (context != null) {
                Analytics.track(context, Analytics.AnalyticsSource.APPLICATION_BLOCKING_MOBILE_HEADER_FAQ_CLICKED);
                BrowserLauncher.open(context, "http://help.example/faq.html#appManagement", 0);
            }
        }

        @Override
        public void onHeaderButtonClicked(BlockAppsListHeader.HeaderMode mode) {
            // The tips card hides at once, but its dismissal is persisted only when an activity is
            // available; the VPN card stops the VPN and switches data mode through
            // toggleVpnAndRestart.
            if (mode.isTips()) {
                blockAppsList.getHeader().setVisibility(View.GONE);
                android.support.v4.app.FragmentActivity context = getActivity();
                if (context != null) {
                    Analytics.track(context, Analytics.AnalyticsSource.APPLICATION_BLOCKING_MOBILE_HEADER_CLOSED);
                    dismissHeader();
                }
            } else if (mode.isVpn()) {
                toggleVpnAndRestart();
            }
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            // Removes the savings sort after the shared menu setup; because the popup is reused,
            // the removal repeats on each rebuild.
            super.onCreateOptionsMenu(menu, inflater);
            if (sortMenu != null) {
                sortMenu.removeItem(R.id.v2_sort_savings);
            }
        }
    }

    /**
     * Same flow as the mobile subclass but for Wi-Fi: stats use the Wifi mode key, the blocking
     * flag is the one read by isBlocked(false), and dismissal uses a separate Wi-Fi header flag.
     */
    public static class WifiBlockAppsFragment extends BlockAppsFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            int lowPriColor = getResources().getColor(R.color.v2_material_gray_primary);
            int lowPriDrawable = R.drawable.v2_wireless_off_16;
            int highPriColor = getResources().getColor(R.color.v2_material_teal_primary);
            int highPriDrawable = R.drawable.v2_wifi_data_small;
            blockAppsList.setStyles(new BlockAppsLists.Style(highPriColor,
                    getResources().getDrawable(highPriDrawable), R.drawable.v2_card),
                    new BlockAppsLists.Style(lowPriColor, getResources().getDrawable(
                            lowPriDrawable), R.drawable.v2_card_disabled));
            return view;
        }

        @Override
        protected WebStats.StatsFilter createFilter(WebStats.UsageFilter sortFilter) {
            return WebStats.StatsFilter.create(ConnectDataMode.Wifi.toKey(), sortFilter);
        }

        @Override
        protected void showBlockedPage(AppInfo app) {
            if (isAdded()) {
                trackEvent(app, Analytics.AnalyticsSource.APPLICATION_BLOCKED_WIFI_VIA_BLOCKED_PAGE);
                SavingsNotifications.SavingsNotificationHelpers.AppWifiBlocking.apply(getActivity());
            }
        }

        @Override
        protected void setBlocked(AppInfo app) {
            // The false argument matches isAppBlocked's isBlocked(false).
            app.setBlocked(true, false);
        }

        @Override
        protected void showUnblockedPage(AppInfo app) {
            if (isAdded()) {
                trackEvent(app, Analytics.AnalyticsSource.APPLICATION_UNBLOCKED_WIFI);
                SavingsNotifications.SavingsNotificationHelpers.AppWifiBlocking.apply(getActivity());
            }
        }

        @Override
        protected void setUnblocked(AppInfo app) {
            app.setBlocked(false, false);
        }

        @Override
        protected NotificationModes.ModeSettings getStatsSettings(Context context) {
            return NotificationModes.getInstance(context).wifiSettings;
        }

        @Override
        protected int defaultSortId() {
            return R.id.v2_sort_total_usage;
        }

        @Override
        protected boolean isHeaderDismissed(BlockAppsListHeader.HeaderMode mode) {
            // As in the mobile tab, only the tips card can be dismissed, here through the Wi-Fi
            // flag.
            return mode.isTips() ? NotificationModes.getInstance().wifiHeaderDismissed.get() : false;
        }

        private void dismissHeader() {
            NotificationModes.getInstance().wifiHeaderDismissed.set(true);
        }

        @Override
        protected boolean isAppBlocked(AppInfo app) {
            return app.isBlocked(false);
        }

        @Override
        protected void updateHeader(BlockAppsListHeader header, HeaderMode mode) {
            if (mode.isTips()) {
                header.setImage(R.drawable.v2_wireless_off_white_56);
                header.setMessage(R.string.v2_app_blocking_wifi_info);
                header.setPrimaryButtonText(getResources().getString(R.string.v2_ok_got_it));
            } else if (mode.isVpn()) {
                header.setImage(R.drawable.v2_cloud_disconnected_48);
                header.setMessage(R.string.v2_wifi_block_disconnected_message);
                header.setPrimaryButtonText(getResources().getString(R.string.v2_connect));
            }
        }

        @Override
        public void onHeaderLinkClicked(BlockAppsListHeader.HeaderMode mode) {
            android.support.v4.app.FragmentActivity context = getActivity();
            if (context != null) {
                Analytics.track(context,
                        Analytics.AnalyticsSource.APPLICATION_BLOCKING_WIFI_HEADER_FAQ_CLICKED);
                BrowserLauncher.open(context, "http://help.example/faq.html#appManagement", 0);
            }
        }

        @Override
        public void onHeaderButtonClicked(BlockAppsListHeader.HeaderMode mode) {
            // Closing tips hides the card and persists the Wi-Fi dismissal when an activity is
            // present; the VPN card goes through toggleVpnAndRestart.
            if (mode.isTips()) {
                blockAppsList.getHeader().setVisibility(View.GONE);
                android.support.v4.app.FragmentActivity context = getActivity();
                if (context != null) {
                    Analytics.track(context,
                            Analytics.AnalyticsSource.APPLICATION_BLOCKING_WIFI_HEADER_CLOSED);
                    dismissHeader();
                }
            } else if (mode.isVpn()) {
                toggleVpnAndRestart();
            }
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
            if (sortMenu != null) {
                // Leaves every sort except savings.
                sortMenu.removeItem(R.id.v2_sort_savings);
            }
        }
    }

    /**
     * Background-data blocking across both data modes, plus a usage card. The card names the top
     * background users and appears when at least two exist and either the launch came from the
     * block tab or a snooze period has passed since the last prompt. The header this fragment
     * picks is kept in headerMode and returned by headerState unless the VPN card is needed.
     */
    public static class BackgroundBlockAppsFragment extends BlockAppsFragment {
        /**
         * True while usageListener is registered; stops it being added or removed twice.
         */
        private boolean observingUsage;
        /**
         * True while the usage card is on screen; showBadAppsCard and hideUsageCard act only when
         * it is set.
         */
        private boolean showingUsageCard;
        /**
         * Limits the card-shown analytics event to once per fragment instance.
         */
        private boolean usageCardShown;
        /**
         * Top background apps from the last card update; its size is passed to the block dialog.
         */
        private List badApps;
        /**
         * Message last shown on the card, reused when updateHeader refills a Usage header.
         */
        private CharSequence usageMessage;
        /**
         * Uids from the launch intent waiting to be blocked; while non-null, refreshHeader skips
         * usage card updates.
         */
        private int[] pendingBlockApps;
        /**
         * Last intent read, compared by identity so each intent is processed once, even though
         * onCreateView and onResume both read it.
         */
        private Intent launchIntent;
        private boolean fromBlockTab;
        /**
         * Header this fragment chose itself; headerState returns it whenever the VPN card is not
         * needed.
         */
        private HeaderMode headerMode = HeaderMode.Invalid;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Read before the base view setup, whose refreshHeader checks pendingBlockApps before
            // updating the usage card.
            readLaunchIntent();

            View view = super.onCreateView(inflater, container, savedInstanceState);
            int lowPriColor = getResources().getColor(R.color.v2_material_gray_primary);
            int lowPriDrawable = R.drawable.v2_background_off_16;
            int highPriColor = getResources().getColor(R.color.v2_material_gray_primary);
            int highPriDrawable = R.drawable.v2_background_on_16;
            blockAppsList.setStyles(new BlockAppsLists.Style(highPriColor,
                    getResources().getDrawable(highPriDrawable), R.drawable.v2_card),
                    new BlockAppsLists.Style(lowPriColor, getResources().getDrawable(
                            lowPriDrawable), R.drawable.v2_card_disabled));
            // With a negative stored prompt time and the tips card not dismissed, the current time
            // is stored as the first prompt, so later isUsageCardDue checks count from here.
            if (getLastPromptTime() < 0 && !isHeaderDismissed(HeaderMode.Tips)) {
                setLastPromptTime(System.currentTimeMillis());
            }
            return view;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // The base teardown has already nulled blockAppsList; clearing the flag and the
            // listener keeps usage callbacks away from the old header.
            showingUsageCard = false;
            unregisterUsageListener();
        }

        @Override
        public void onResume() {
            super.onResume();
            // The activity may carry a new intent on resume; its pending uids are blocked after a
            // delay, and otherwise the card is brought up to date.
            readLaunchIntent();
            if (pendingBlockApps != null) {
                scheduleBlockAfterDelay();
            } else {
                updateUsageCard();
            }
        }

        private void readLaunchIntent() {
            Activity activity = getActivity();
            if (activity != null && launchIntent != activity.getIntent()) {
                launchIntent = activity.getIntent();
                // tabID defaults to 1 when absent; only the value 3 counts as coming from the
                // block tab, and only then are the uids read, possibly as null.
                fromBlockTab = launchIntent.getIntExtra("tabID", 1) == 3;
                if (fromBlockTab) {
                    pendingBlockApps = launchIntent.getIntArrayExtra("com.opera.max.ui.v2.BlockAppsFragment.BlockBackgroundFragment.anim.apps");
                }
            }
        }

        /**
         * After 500 ms, blocks the pending uids, clears them and refreshes the lists; 500 ms after
         * that, about 1000 ms after resume, it refreshes the header. Clearing pendingBlockApps
         * first lets that header refresh reach updateUsageCard.
         */
        private void scheduleBlockAfterDelay() {
            ThreadUtils.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pendingBlockApps != null) {
                        blockApps(pendingBlockApps);
                    }
                    pendingBlockApps = null;
                    refreshLists();
                    if (blockAppsList != null) {
                        blockAppsList.refresh();
                    }
                    ThreadUtils.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (blockAppsList != null) {
                                refreshHeader();
                            }
                        }
                    }, 500);
                }
            }, 500);
        }

        /**
         * Ignores updates after the listener is unregistered or when getActivity() returns null.
         */
        private BackgroundUsageMonitor.UsageListener usageListener = new BackgroundUsageMonitor.UsageListener() {
            @Override
            public void onUsageChanged() {
                if (observingUsage && getActivity() != null) {
                    List badApps = loadUsageApps();
                    showBadAppsCard(badApps);
                }
            }
        };

        /**
         * Picks at most five apps from background usage across both data modes.
         */
        private List loadUsageApps() {
            BackgroundUsageMonitor bum = BackgroundUsageMonitor.getInstance(BoostApplication.getAppContext());
            return BackgroundUsageMonitor.UsageMessages.pickTop(bum.getUsage(ConnectDataMode.Both), 5);
        }

        /**
         * Acts only while the card is showing and the header is still in Usage mode. Fewer than
         * two apps, or a null formatted message, replaces the card with tips unless tips are
         * dismissed; for example, a single heavy app hides the card. Otherwise the message and
         * list are stored for updateHeader and the dialog.
         */
        private void showBadAppsCard(List badApps) {
            if (isAdded()) {
                android.support.v4.app.FragmentActivity context = getActivity();
                if (showingUsageCard && context != null &&
                        blockAppsList != null && blockAppsList.getHeader().getOnHeaderActionMode().isUsage()) {
                    if (badApps.size() < 2) {
                        hideUsageOrShowTips();
                    } else {
                        CharSequence usageMessage = BackgroundUsageMonitor.UsageMessages.format(
                                context, badApps, ConnectDataMode.Both, true);
                        if (usageMessage == null) {
                            hideUsageOrShowTips();
                        } else {
                            BlockAppsListHeader header = blockAppsList.getHeader();
                            header.setStyledMessage(usageMessage);
                            header.setOnHeaderActionListener(this);
                            this.usageMessage = usageMessage;
                            this.badApps = badApps;
                        }
                    }
                }
            }
        }

        /**
         * Bumps the persisted card count and raises the stored maximum when the new count exceeds
         * it; example: count 2 and max 2 become 3 and 3. Once the count reaches 3, updateUsageCard
         * stops showing cards unless the launch came from the block tab.
         */
        private void incrementUsageCount() {
            long count = getUsageCount() + 1;
            NotificationModes.getInstance().usageCardCount.set(count);
            if (NotificationModes.getInstance().usageCardMax.get() < count)
                NotificationModes.getInstance().usageCardMax.set(count);
        }

        private long getUsageCount() {
            return NotificationModes.getInstance().usageCardCount.get();
        }

        /**
         * Puts the header in Usage mode and sets showingUsageCard before calling showBadAppsCard,
         * which needs both to fill in the message. Registering usageListener lets later usage
         * changes update the text.
         */
        private void showUsageCard() {
            if (isAdded() && blockAppsList != null) {
                registerUsageListener();
                BlockAppsListHeader header = blockAppsList.getHeader();
                List badApps = loadUsageApps();
                header.setImage(R.drawable.v2_background_off_white_56);
                header.setPrimaryButtonText(getResources().getString(R.string.v2_label_manage));
                header.setSecondaryButtonText(getResources().getString(R.string.v2_ok_got_it));
                header.setVisibility(View.VISIBLE);
                showingUsageCard = true;
                header.setOnHeaderActionMode(HeaderMode.Usage);
                headerMode = HeaderMode.Usage;
                showBadAppsCard(badApps);
                if (!usageCardShown) {
                    usageCardShown = true;
                    Analytics.track(getActivity(), Analytics.AnalyticsSource.APP_MANAGEMENT_DATA_ALERT_CARD_SHOWN);
                }
            }
        }

        /**
         * Does nothing unless the card is showing; otherwise hides the header, resets headerMode
         * to Invalid and stops listening for usage.
         */
        private void hideUsageCard() {
            if (showingUsageCard) {
                blockAppsList.getHeader().setVisibility(View.GONE);
                showingUsageCard = false;
                headerMode = HeaderMode.Invalid;
                unregisterUsageListener();
            }
        }

        private void hideUsageOrShowTips() {
            hideUsageCard();
            if (!isHeaderDismissed(HeaderMode.Tips)) {
                showTipsCard();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Request code 1 is the one passed to BadAppsToBlockDialog in onHeaderButtonClicked.
            // An empty or missing uid array changes nothing.
            if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                int[] appsToBlock = data.getIntArrayExtra("EXTRA_BAD_APPS_TO_BLOCK");
                if (appsToBlock != null && appsToBlock.length > 0) {
                    blockApps(appsToBlock);
                    // The lists refresh after 500 ms and the header after 1000 ms; each step is
                    // skipped if the view is gone by then.
                    onBadAppsReturned();
                    ThreadUtils.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLists();
                            if (blockAppsList != null) {
                                blockAppsList.refresh();
                            }
                        }
                    }, 500);
                    ThreadUtils.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (blockAppsList != null) {
                                refreshHeader();
                            }
                        }
                    }, 1000);
                }
            }
        }

        /**
         * Duplicate uids collapse in the set. The two applyBackgroundSet calls mirror setBlocked,
         * which sets both background flags, so isAppBlocked sees the apps as blocked.
         */
        private void blockApps(int[] uids) {
            if (uids.length == 0)
                return;
            Set<Integer> appsSet = new HashSet<>(uids.length);
            for (int uid : uids) {
                appsSet.add(uid);
            }
            ApplicationManager.getBlockingManager().applyBackgroundSet(appsSet, true, true);
            ApplicationManager.getBlockingManager().applyBackgroundSet(appsSet, true, false);
        }

        /**
         * Leaves the VPN card alone. Cards are considered only while fewer than three have been
         * counted, unless the launch came from the block tab. A showing card is updated or
         * replaced. A hidden one appears when at least two bad apps exist and the snooze has
         * passed or the launch came from the block tab; otherwise tips show unless dismissed.
         * Example: count 3 with a normal launch does nothing.
         */
        private void updateUsageCard() {
            HeaderMode headerOnScreen = blockAppsList.getHeader().getOnHeaderActionMode();
            if (!headerOnScreen.isVpn()) {
                if (getUsageCount() < 3 || fromBlockTab) {
                    List badApps = loadUsageApps();
                    boolean usageCardIsDue = badApps.size() >= 2;
                    if (showingUsageCard) {
                        if (!usageCardIsDue) {
                            // Fewer than two bad apps; remove the card
                            hideUsageOrShowTips();
                        } else {
                            // Bad apps still exist; update.
                            showBadAppsCard(badApps);
                            if (fromBlockTab) {
                                snoozeUsageCard();
                            }
                        }
                    } else {
                        if (usageCardIsDue && (fromBlockTab || isUsageCardDue())) {
                            showUsageCard();
                            if (fromBlockTab) {
                                snoozeUsageCard();
                            }
                        } else if (!isHeaderDismissed(HeaderMode.Tips)) {
                            showTipsCard();
                        }
                    }
                }
            }
        }

        /**
         * Clears the block-tab flag and backdates the last prompt by exactly one snooze period, so
         * the delta equals the period and isUsageCardDue is already true. Example: with the
         * full-day period the stored time is now minus 86,400,000 ms.
         */
        private void snoozeUsageCard() {
            fromBlockTab = false;
            setLastPromptTime(System.currentTimeMillis() - usageSnoozeMillis());
        }

        private void onBadAppsReturned() {
            if (blockAppsList != null) {
                hideUsageCard();
                // Stamps the prompt time and sets usageCardDismissed, which isHeaderDismissed
                // reads as the tips dismissal, so the tips card stops appearing.
                setLastPromptTime(System.currentTimeMillis());
                markUsageCardDismissed();
            }
        }

        /**
         * Returns false when getActivity() returns null. Otherwise the card is due once the time since the
         * last prompt reaches the snooze length.
         */
        private boolean isUsageCardDue() {
            boolean result = false;
            if (getActivity() != null) {
                long lastPromptTime = getLastPromptTime();
                long currentTime = System.currentTimeMillis();
                long delta = currentTime - lastPromptTime;
                // Example: a prompt one hour ago gives 3,600,000 ms, below the full day of
                // 86,400,000, so the card is not due; with the 120,000 ms setting it is.
                result = delta >= usageSnoozeMillis();
            }
            return result;
        }

        /**
         * One day is 86,400,000 ms and two minutes are 120,000 ms; usageSnoozeMillis chooses
         * between them.
         */
        private static final long DAY_IN_MILLIS = 24 * 60 * 60 * 1000;
        private static final long TESTING_MILLIS = 2 * 60 * 1000;

        /**
         * The shortSnooze setting switches to the two-minute period. A null getActivity() always gives the
         * full day.
         */
        private long usageSnoozeMillis() {
            android.support.v4.app.FragmentActivity context = getActivity();
            return context != null && NotificationModes.getInstance(context).shortSnooze.get() ? TESTING_MILLIS : DAY_IN_MILLIS;
        }

        private long getLastPromptTime() {
            return NotificationModes.getInstance().lastPromptTime.get();
        }

        private void setLastPromptTime(long time) {
            NotificationModes.getInstance().lastPromptTime.set(time);
        }

        @Override
        protected boolean isHeaderDismissed(BlockAppsListHeader.HeaderMode mode) {
            // Tips dismissal is stored under usageCardDismissed, the same flag onBadAppsReturned
            // sets; other modes are never dismissed.
            return mode.isTips() ? NotificationModes.getInstance().usageCardDismissed.get() : false;
        }

        private void markUsageCardDismissed() {
            NotificationModes.getInstance().usageCardDismissed.set(true);
        }

        /**
         * Hides any usage card first, fills the tips content with a help label as secondary text,
         * and records Tips in headerMode so headerState keeps returning it.
         */
        private void showTipsCard() {
            if (blockAppsList != null) {
                hideUsageCard();
                BlockAppsListHeader header = blockAppsList.getHeader();
                header.setImage(R.drawable.v2_background_off_white_56);
                header.setMessage(R.string.v2_data_background_blocking_hint);
                header.setSecondaryButtonText(getResources().getString(R.string.v2_pref_help_header));
                header.setPrimaryButtonText(getResources().getString(R.string.v2_ok_got_it));
                header.setVisibility(View.VISIBLE);
                header.setOnHeaderActionMode(HeaderMode.Tips);
                headerMode = HeaderMode.Tips;
                header.setOnHeaderActionListener(this);
            }
        }

        /**
         * Differs from the base version only for Invalid: after hiding a VPN header it lets
         * updateUsageCard choose between the usage and tips cards, unless uids are still waiting
         * to be blocked.
         */
        @Override
        protected void refreshHeader() {
            HeaderMode mode = headerState();
            BlockAppsListHeader header = blockAppsList.getHeader();

            if (mode.isInvalid()) {
                if (header.getOnHeaderActionMode().isVpn()) {
                    header.setVisibility(View.GONE);
                }
                if (pendingBlockApps == null) {
                    updateUsageCard();
                }
            } else if (!isHeaderDismissed(mode)) {
                if (header.getOnHeaderActionMode() == mode) {
                    header.setVisibility(View.VISIBLE);
                } else {
                    updateHeader(header, mode);
                    header.setVisibility(View.VISIBLE);
                    header.setOnHeaderActionListener(this);
                    header.setOnHeaderActionMode(mode);
                }
            }

        }

        /**
         * Unlike the base version, no tips mode is derived from the blocked count; without the VPN
         * conditions the mode this fragment last set is returned. Example: three blocked apps
         * while disconnected give Vpn, while zero blocked apps give headerMode, such as Usage.
         */
        @Override
        protected HeaderMode headerState() {
            return countBlockedTips() > 0
                    && ((!ConnectionManager2.isConnected(getContext())) || !VpnStateManager.getInstance().isRunning() || PromoEligibility.isEligible(getContext()))
                    ? HeaderMode.Vpn : this.headerMode;
        }

        /**
         * Needs an activity; without one the listener stays unregistered and observingUsage is
         * unchanged.
         */
        private void registerUsageListener() {
            android.support.v4.app.FragmentActivity activity = getActivity();
            if (activity != null && !observingUsage) {
                BackgroundUsageMonitor.getInstance(activity).addListener(usageListener);
                observingUsage = true;
            }
        }

        private void unregisterUsageListener() {
            android.support.v4.app.FragmentActivity activity = getActivity();
            if (activity != null && observingUsage) {
                BackgroundUsageMonitor.getInstance(activity).removeListener(usageListener);
                observingUsage = false;
            }
        }

        @Override
        protected WebStats.StatsFilter createFilter(WebStats.UsageFilter sortFilter) {
            // Ignores the sort's filter and always asks for background usage in both data modes,
            // so a sort change here leaves the requested records the same.
            return WebStats.StatsFilter.create(ConnectDataMode.Both.toKey(),
                    WebStats.UsageFilter.BACKGROUND);
        }

        @Override
        protected void showBlockedPage(AppInfo app) {
            // Only reports the change; trackEvent itself checks isAdded.
            trackEvent(app, Analytics.AnalyticsSource.APPLICATION_BLOCKED_BACKGROUND_VIA_BLOCKED_PAGE);
        }

        @Override
        protected void setBlocked(AppInfo app) {
            // Both background flags are set, matching isAppBlocked, which needs both before it
            // counts the app as blocked.
            app.setBackgroundBlocked(true, true);
            app.setBackgroundBlocked(true, false);
        }

        @Override
        protected void showUnblockedPage(AppInfo app) {
            trackEvent(app, Analytics.AnalyticsSource.APPLICATION_UNBLOCKED_BACKGROUND);
        }

        @Override
        protected void setUnblocked(AppInfo app) {
            app.setBackgroundBlocked(false, true);
            app.setBackgroundBlocked(false, false);
        }

        @Override
        protected NotificationModes.ModeSettings getStatsSettings(Context context) {
            return NotificationModes.getInstance(context).backgroundSettings;
        }

        @Override
        protected int defaultSortId() {
            return R.id.v2_sort_background_usage;
        }

        @Override
        protected boolean isAppBlocked(AppInfo app) {
            // An app with only one of the two flags set is listed as unblocked.
            return app.isBackgroundBlocked(true) && app.isBackgroundBlocked(false);
        }

        @Override
        protected void updateHeader(BlockAppsListHeader header, HeaderMode mode) {
            if (mode.isTips()) {
                header.setImage(R.drawable.v2_background_off_white_56);
                header.setMessage(R.string.v2_data_background_blocking_hint);
                header.setPrimaryButtonText(getResources().getString(R.string.v2_ok_got_it));
            } else if (mode.isVpn()) {
                header.setImage(R.drawable.v2_cloud_disconnected_48);
                header.setMessage(R.string.v2_bg_block_disconnected_message);
                header.setPrimaryButtonText(getResources().getString(R.string.v2_connect));
            } else if (mode.isUsage()) {
                header.setImage(R.drawable.v2_background_off_white_56);
                // Reuses the message stored by showBadAppsCard.
                header.setStyledMessage(usageMessage);
                header.setPrimaryButtonText(getResources().getString(R.string.v2_label_manage));
                header.setSecondaryButtonText(getResources().getString(R.string.v2_ok_got_it));
            }
        }

        @Override
        public void onHeaderLinkClicked(BlockAppsListHeader.HeaderMode mode) {
            if (isAdded()) {
                android.support.v4.app.FragmentActivity context = getActivity();
                // For the usage card this callback counts as ignoring it: the card hides, the
                // counter grows and the prompt time restarts the snooze. In other modes the FAQ
                // opens.
                if (mode.isUsage()) {
                    hideUsageCard();
                    incrementUsageCount();
                    setLastPromptTime(System.currentTimeMillis());
                    Analytics.track(context, Analytics.AnalyticsSource.APP_MANAGEMENT_DATA_ALERT_CARD_IGNORED);
                } else if (context != null) {
                    Analytics.track(context, Analytics.AnalyticsSource.APPLICATION_BLOCKING_BACKGROUND_FAQ_CLICKED);
                    BrowserLauncher.open(context, "http://help.example/faq.html#appManagement", 0);
                }
            }
        }

        @Override
        public void onHeaderButtonClicked(BlockAppsListHeader.HeaderMode mode) {
            if (isAdded()) {
                android.support.v4.app.FragmentActivity context = getActivity();
                // Closing tips clears headerMode so headerState stops returning Tips, and
                // dismissal is persisted only with an activity. The usage card opens the dialog
                // with request code 1, whose result arrives in onActivityResult.
                if (mode.isTips()) {
                    blockAppsList.getHeader().setVisibility(View.GONE);
                    headerMode = HeaderMode.Invalid;
                    if (context != null) {
                        Analytics.track(context, Analytics.AnalyticsSource.APPLICATION_BLOCKING_BACKGROUND_HEADER_CLOSED);
                        markUsageCardDismissed();
                    }
                } else if (mode.isVpn()) {
                    toggleVpnAndRestart();
                } else if (mode.isUsage()) {
                    BadAppsToBlockDialog.show(getActivity(), this, 1,
                            badApps.size(), ConnectDataMode.Both);
                    Analytics.track(context, Analytics.AnalyticsSource.APP_MANAGEMENT_DATA_ALERT_CARD_CLICKED);
                }
            }
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
            // Leaves only background usage and label sorting.
            if (sortMenu != null) {
                sortMenu.removeItem(R.id.v2_sort_savings);
                sortMenu.removeItem(R.id.v2_sort_total_usage);
                sortMenu.removeItem(R.id.v2_sort_foreground_usage);
            }
        }

        @Override
        protected boolean shouldShowApp(AppInfo app, boolean useStats) {
            // Apps not eligible for background blocking are excluded before the shared rules,
            // which affects the lists, the blocked count and blockAll.
            if (!BlockedUidManager.isUidBackgroundEligible(app))
                return false;
            return super.shouldShowApp(app, useStats);
        }
    }

    /**
     * Savings blocking: stats cover all data modes, the usage label and the savings sort read
     * background usage, and a single dismissable header explains the feature.
     */
    public static class SavingsBlockAppsFragment extends BlockAppsFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Repeats the base mapping with savings as the fallback; by this point the base
            // onCreate has already started stats using the sortOrder it set.
            sortOrder = SortOption.toSortId((int) getStatsSettings(getActivity()).getSortOrder(), R.id.v2_sort_savings);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            int lowPriColor = getResources().getColor(R.color.v2_material_gray_primary);
            int lowPriDrawable = R.drawable.v2_savings_off_16;
            int highPriColor = getResources().getColor(R.color.v2_material_green_primary);
            int highPriDrawable = R.drawable.v2_savings_small;
            blockAppsList.setStyles(new BlockAppsLists.Style(highPriColor,
                    getResources().getDrawable(highPriDrawable), R.drawable.v2_card),
                    new BlockAppsLists.Style(lowPriColor, getResources().getDrawable(
                            lowPriDrawable), R.drawable.v2_card_disabled));
            return view;
        }

        @Override
        protected WebStats.StatsFilter createFilter(WebStats.UsageFilter sortFilter) {
            // Passes no mode key, only the sort's UsageFilter.
            return WebStats.StatsFilter.create(null, sortFilter);
        }

        @Override
        protected void showBlockedPage(AppInfo app) {
            if (isAdded()) {
                trackEvent(app, Analytics.AnalyticsSource.APPLICATION_BLOCKED_SAVINGS_VIA_BLOCKED_PAGE);
                SavingsNotifications.SavingsNotificationHelpers.AppSavingsBlocking.apply(getActivity());
            }
        }

        @Override
        protected void setBlocked(AppInfo app) {
            app.setSavingsBlocked(true);
        }

        @Override
        protected void showUnblockedPage(AppInfo app) {
            if (isAdded()) {
                trackEvent(app, Analytics.AnalyticsSource.APPLICATION_UNBLOCKED_SAVINGS);
                SavingsNotifications.SavingsNotificationHelpers.AppSavingsBlocking.apply(getActivity());
            }
        }

        @Override
        protected void setUnblocked(AppInfo app) {
            app.setSavingsBlocked(false);
        }

        @Override
        protected NotificationModes.ModeSettings getStatsSettings(Context context) {
            return NotificationModes.getInstance(context).savingsSettings;
        }

        @Override
        protected int defaultSortId() {
            return R.id.v2_sort_savings;
        }

        @Override
        protected boolean isHeaderDismissed(BlockAppsListHeader.HeaderMode mode) {
            // When isAdded() is false, the header counts as dismissed, so refreshHeader leaves it alone.
            // The mode argument is not consulted.
            return isAdded() ? NotificationModes.getInstance(getActivity()).savingsHeaderDismissed.get() : true;
        }

        private void dismissHeader() {
            NotificationModes.getInstance().savingsHeaderDismissed.set(true);
        }

        @Override
        protected boolean isAppBlocked(AppInfo app) {
            return app.canBlockSavings();
        }

        @Override
        protected void updateHeader(BlockAppsListHeader header, HeaderMode mode) {
            // The mode is ignored; the savings info card is the only content.
            header.setImage(R.drawable.v2_savings_off_white_56);
            header.setMessage(R.string.v2_app_blocking_savings);
            header.setPrimaryButtonText(getResources().getString(R.string.v2_ok_got_it));
        }

        @Override
        public void onHeaderLinkClicked(BlockAppsListHeader.HeaderMode mode) {
            android.support.v4.app.FragmentActivity context = getActivity();
            if (context != null) {
                Analytics.track(context,
                        Analytics.AnalyticsSource.APPLICATION_BLOCKING_SAVINGS_HEADER_FAQ_CLICKED);
                BrowserLauncher.open(context, "http://help.example/faq.html#appManagement", 0);
            }
        }

        @Override
        public void onHeaderButtonClicked(BlockAppsListHeader.HeaderMode mode) {
            // Hides the card, reapplies the current comparator to the list, and persists the
            // dismissal when an activity is present.
            blockAppsList.getHeader().setVisibility(View.GONE);
            blockAppsList.setAppsOrder(currentComparator());
            android.support.v4.app.FragmentActivity context = getActivity();
            if (context != null) {
                Analytics.track(context,
                        Analytics.AnalyticsSource.APPLICATION_BLOCKING_SAVINGS_HEADER_CLOSED);
                dismissHeader();
            }
        }

        @Override
        public CharSequence usageLabel(AppInfo app) {
            // Shows background usage, matching savingsComparator, with zero or missing values
            // labelled as zero.
            long savings = backgroundUsageOf(app.getUid());
            return savings <= 0 ? ByteFormatter.formatBytes(ByteConverter.convert(0, 1048576L))
                    : ByteFormatter.formatBytes(ByteConverter.convert(savings));
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
            if (sortMenu != null) {
                // Leaves savings and label sorting.
                sortMenu.removeItem(R.id.v2_sort_total_usage);
                sortMenu.removeItem(R.id.v2_sort_background_usage);
                sortMenu.removeItem(R.id.v2_sort_foreground_usage);
            }
        }
    }

    /**
     * The constant order is persisted through ordinal(), so reordering or inserting constants
     * changes what saved settings mean. Example: ALPHABETICALLY is stored as 3.
     */
    private enum SortOption {
        TOTAL_USAGE,
        BACKGROUND_USAGE,
        FOREGROUND_USAGE,
        ALPHABETICALLY,
        SAVINGS;

        /**
         * Maps a stored ordinal to a sort item id; any value outside 0 to 4 returns the caller's
         * default.
         */
        public static int toSortId(int option, int defaultSortId) {
            if (option == BACKGROUND_USAGE.ordinal()) {
                return R.id.v2_sort_background_usage;
            } else if (option == FOREGROUND_USAGE.ordinal()) {
                return R.id.v2_sort_foreground_usage;
            } else if (option == TOTAL_USAGE.ordinal()) {
                return R.id.v2_sort_total_usage;
            } else if (option == ALPHABETICALLY.ordinal()) {
                return R.id.v2_sort_lexicographically;
            } else if (option == SAVINGS.ordinal()) {
                return R.id.v2_sort_savings;
            }
            return defaultSortId;
        }

        /**
         * Reverse mapping from item id to ordinal; an unknown id is stored as the default option's
         * ordinal.
         */
        public static int toOrdinal(int sortOrder, SortOption defaultSortOpt) {
            switch (sortOrder) {
                case R.id.v2_sort_total_usage:
                    return TOTAL_USAGE.ordinal();
                case R.id.v2_sort_background_usage:
                    return BACKGROUND_USAGE.ordinal();
                case R.id.v2_sort_foreground_usage:
                    return FOREGROUND_USAGE.ordinal();
                case R.id.v2_sort_savings:
                    return SAVINGS.ordinal();
                case R.id.v2_sort_lexicographically:
                    return ALPHABETICALLY.ordinal();
            }
            return defaultSortOpt.ordinal();
        }
    }
}
