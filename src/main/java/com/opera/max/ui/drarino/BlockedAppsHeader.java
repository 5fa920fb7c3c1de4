/*
 * Drives the blocked-apps header: a count label, one bulk switch each for mobile and Wi-Fi, and a
 * sort spinner, all wired in onFinishInflate. refreshSwitches derives each switch's status from
 * the apps' blocked flags plus the status last saved in AppSettings. A status reported by a switch
 * reaches onStatusChanged, which blocks or unblocks every app on that network while
 * suppressRefresh stops onStateChanged from recomputing the switches mid-write.
 */
package com.opera.max.ui.drarino;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.opera.max.core.AppSettings;
import com.opera.max.core.interop.StateChangeListener;
import com.opera.max.core.util.ToastUtils;
import com.opera.max.core.util.UsageTracker;
import com.opera.max.core.web.AppEventType;
import com.opera.max.web.AppInfo;
import com.opera.max.web.ApplicationManager;
import com.opera.max.web.PackageStatsListener;
import com.opera.max.core.web.NetworkType2;
import com.opera.max.core.web.RefreshCallback;
import com.opera.max.ui.v5.MultiStatusSwitch;
import com.opera.max.ui.v5.SortModeChangeListener;
import com.opera.max.ui.v5.SwitchStatusInterop;
import com.opera.max.ui.v5.theme.ThmBgRelativeLayout;
import com.opera.max.ui.v5.theme.ThmSpinner;
import com.drarino.max.R;

import java.util.Collection;
import java.util.Set;

public class BlockedAppsHeader extends ThmBgRelativeLayout implements StateChangeListener, RefreshCallback, SwitchStatusInterop {
    static String sortModeKey = "AppsBlockedSortBy";
    /**
     * Keys holding the last status of each network's bulk switch, read back as the tie-breaker
     * when apps are mixed.
     */
    private static String wifiConnectedStatusKey = "wifi_apps_blocked_connected_status";
    private static String mobileConnectedStatusKey = "mobile_apps_blocked_connected_status";
    private PackageStatsListener appsListener;
    private ApplicationManager appManager;
    private MultiStatusSwitch wifiSwitch;
    private MultiStatusSwitch mobileSwitch;
    private boolean suppressRefresh;
    /**
     * One toast reused for every bulk change, so repeated changes update its text instead of
     * stacking new toasts.
     */
    private Toast toast;
    int sortField;
    SortModeChangeListener sortModeChangeListener;

    public BlockedAppsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) {
            return;
        }

        appManager = ApplicationManager.getInstance();

        ViewGroup wifiConnectedContainer = (ViewGroup) findViewById(R.id.blocked_apps_header_wifi_container);
        mobileSwitch = (MultiStatusSwitch) wifiConnectedContainer.findViewById(R.id.blocked_apps_title_mobile_picker);
        wifiSwitch = (MultiStatusSwitch) wifiConnectedContainer.findViewById(R.id.blocked_apps_title_wifi_picker);

        final TextView blockAppButton = (TextView) wifiConnectedContainer.findViewById(R.id.blocked_apps_header_bocked_button);
        Collection<AppInfo> apps = appManager.getApps();
        blockAppButton.setText(getContext().getResources().getString(R.string.v5_blocked_apps_text_with_count, apps.size()));

        getContext();
        // The listener gets the count label so it can rewrite it; onEvent stops it on REMOVE.
        appsListener = new BlockedAppsHeader$1(this, blockAppButton);
        appsListener.start();
        appManager.addListener(this);
        refreshSwitches();

        ThmSpinner spinner = (ThmSpinner) findViewById(R.id.apps_sort_type_spinner);

        sortField = AppSettings.getInstance().getInt(sortModeKey);
        // A saved index outside the spinner's items falls back to the first one, e.g. a stored 4
        // with three items gives 0.
        if (sortField < 0 || sortField >= spinner.getCount()) {
            sortField = 0;
        }
        spinner.setSelection(sortField);
        spinner.setOnItemSelectedListener(new BlockedAppsHeader$2(this));
    }

    @Override
    public final void onEvent(AppEventType appEventType) {
        // Only REMOVE matters: it undoes the listener start and registration from onFinishInflate.
        switch (appEventType) {
            case REMOVE:
                appsListener.stop();
                appManager.removeListener(this);
                break;
            default:
                break;
        }
    }

    public void setSortModeChangeListener(SortModeChangeListener listener) {
        sortModeChangeListener = listener;
    }

    public int getCurrentSortField() {
        return sortField;
    }

    /**
     * Recomputes both switches from the current app list and saves each result under its key, so
     * the next mixed state keeps the same half status.
     */
    final void refreshSwitches() {
        Set<AppInfo> apps = appManager.getApps();

        // Both switches run setStatus with no interop attached; this header is attached again only
        // after both statuses are set.
        mobileSwitch.setSwitchStatusInterop(null);
        wifiSwitch.setSwitchStatusInterop(null);

        int mobileStatus = computeSwitchState(apps, true, AppSettings.getInstance()
                .getInt(mobileConnectedStatusKey));
        AppSettings.getInstance().putInt(
                mobileConnectedStatusKey, mobileStatus);
        mobileSwitch.setStatus(mobileStatus);

        int wifiStatus = computeSwitchState(apps, false, AppSettings.getInstance()
                .getInt(wifiConnectedStatusKey));
        AppSettings.getInstance().putInt(wifiConnectedStatusKey, wifiStatus);
        wifiSwitch.setStatus(wifiStatus);

        mobileSwitch.setSwitchStatusInterop(this);
        wifiSwitch.setSwitchStatusInterop(this);
    }

    /**
     * True when every app's blocked flag on the chosen network equals !on, so on=false asks
     * whether all are blocked and on=true whether none are; an empty collection gives true.
     */
    private static boolean allSwitchesMatch(Collection<AppInfo> apps,
            boolean onMobile, boolean on) {
        for (AppInfo appInfo : apps) {
            boolean switchOn = appInfo.isBlocked(onMobile ? NetworkType2.MOBILE
                    : NetworkType2.WIFI);
            if (switchOn != !on) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int getNextStatus(final int currentStatus) {
        // Full states flip to the other full state; a half state moves to its own full state, so
        // HALF_OPEN gives ALL_OPEN and HALF_CLOSED gives ALL_CLOSED. Other values give -1.
        if (currentStatus == SwitchStatus.ALL_OPEN.ordinal()) {
            return SwitchStatus.ALL_CLOSED.ordinal();
        } else if (currentStatus == SwitchStatus.HALF_OPEN.ordinal()) {
            return SwitchStatus.ALL_OPEN.ordinal();
        } else if (currentStatus == SwitchStatus.HALF_CLOSED.ordinal()) {
            return SwitchStatus.ALL_CLOSED.ordinal();
        } else if (currentStatus == SwitchStatus.ALL_CLOSED.ordinal()) {
            return SwitchStatus.ALL_OPEN.ordinal();
        }
        return -1;
    }

    @Override
    public final void onStatusChanged(MultiStatusSwitch view, final int status) {
        // The switch is told apart by its view id; any id other than the mobile picker is treated
        // as Wi-Fi.
        boolean onMobile = view.getId() == R.id.blocked_apps_title_mobile_picker;

        // Report to usage tracker
        UsageTracker.reportBulkSwitch(onMobile, status == SwitchStatus.ALL_CLOSED
                .ordinal());

        com.opera.max.core.stats.UsageStats.getInstance().onBulkChange();

        // Reset app switches
        suppressRefresh = true;
        // Only ALL_CLOSED blocks; every other status unblocks all apps on that network, with the
        // flag keeping onStateChanged from refreshing mid-write.
        appManager.setAppsBlocked(
                appManager.getApps(), status == SwitchStatus.ALL_CLOSED.ordinal(),
                onMobile ? NetworkType2.MOBILE : NetworkType2.WIFI,
                false);
        suppressRefresh = false;

        // Saves the applied status directly, since the flag kept refreshSwitches from writing it.
        AppSettings.getInstance().putInt(
                onMobile ? mobileConnectedStatusKey
                        : wifiConnectedStatusKey, status);

        // Only ALL_OPEN picks the on text; any other status uses the off text, with the network
        // name filled into its format.
        int toastTextId = status == SwitchStatus.ALL_OPEN
                .ordinal() ? R.string.v5_bulk_operations_connected_to_on_toast
                : R.string.v5_bulk_operations_connected_to_off_toast;
        int secondParam = onMobile ? R.string.v5_mobile
                : R.string.v5_wifi;

        String toastText = String.format(
                getContext().getString(toastTextId),
                getContext().getString(secondParam));

        if (toast != null) {
            toast.setText(toastText);
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(getContext(), toastText,
                    Toast.LENGTH_SHORT);
        }

        ToastUtils.show(toast);
    }

    @Override
    public final void onStateChanged() {
        // Skipped during a bulk write in onStatusChanged; otherwise any state change recomputes
        // both switches.
        if (suppressRefresh) {
            return;
        }

        refreshSwitches();
    }

    /**
     * Mixed lists keep the direction of the last saved status: last ALL_OPEN with one app blocked
     * gives HALF_OPEN, last ALL_CLOSED with one unblocked gives HALF_CLOSED. All-blocked is
     * checked first, so an empty list gives ALL_CLOSED; an unknown saved value gives HALF_OPEN.
     */
    private static int computeSwitchState(Collection<AppInfo> apps, boolean onMobile, int lastEnabledState) {
        if (allSwitchesMatch(apps, onMobile, false)) {
            return SwitchStatus.ALL_CLOSED.ordinal();
        } else if (allSwitchesMatch(apps, onMobile, true)) {
            return SwitchStatus.ALL_OPEN.ordinal();
        } else if (lastEnabledState == SwitchStatus.ALL_OPEN.ordinal()) {
            return SwitchStatus.HALF_OPEN.ordinal();
        } else if (lastEnabledState == SwitchStatus.HALF_OPEN.ordinal()) {
            return SwitchStatus.HALF_OPEN.ordinal();
        } else if (lastEnabledState == SwitchStatus.HALF_CLOSED.ordinal()) {
            return SwitchStatus.HALF_CLOSED.ordinal();
        } else if (lastEnabledState == SwitchStatus.ALL_CLOSED.ordinal()) {
            return SwitchStatus.HALF_CLOSED.ordinal();
        }
        return SwitchStatus.HALF_OPEN.ordinal();
    }
}
