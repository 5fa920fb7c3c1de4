/*
 * Connects one SIM slot's package query view to TrafficPackageManager. prepare looks up the slot,
 * start and resume subscribe to it and show its stored figures, and stop unsubscribes; slot
 * changes then arrive through onPackageChanged. A query runs either through PackageQueryHelper,
 * whose completion callback reports success or failure, or, after a hand edit, through
 * slot.refresh, whose next change notice is taken as the query's end. Every result, state and
 * screen request goes out through the QueryHost.
 */
package com.opera.max.ui.drarino;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.opera.max.BoostApplication;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.TrafficPackage;
import com.opera.max.core.traffic_package.TrafficPackageManager;
import com.opera.max.core.traffic_package.sms.SmsSettings;
import com.opera.max.core.traffic_package.usage.PackageUsageStats;
import com.opera.max.core.util.NetworkUtils;
import com.opera.max.traffic_package.PackageQueryListener;
import com.opera.max.traffic_package.QueryError;
import com.opera.max.traffic_package.QueryResult;
import com.opera.max.traffic_package.ct.CtQueryProvider;
import com.opera.max.ui.v2.ContactPicker;
import com.opera.max.ui.v2.PurchaseTarget;
import com.opera.max.ui.v2.WebActivity;
import com.drarino.max.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * Presenter backed by TrafficPackageManager, whose figures come from carrier replies and from the
 * user's own entries. The query button runs the carrier query (PackageQueryHelper.query), which
 * stores what it finds; its end shows the stored figures or the failed state. Without an SMS code
 * set, a query opens the SMS settings instead; with China Telecom's API query in use, it opens
 * the China Telecom usage screen.
 */
final class DrarinoQueryPresenter extends PackageQueryPresenter implements
        TrafficPackageManager.PackageListener {
    /**
     * Set by prepare, which must run before the other methods here, since they read it.
     */
    private TrafficPackageManager.Slot slot;
    /**
     * True while this presenter is registered with the slot; it keeps listen from registering
     * twice and tells a query callback whether the view is still active.
     */
    private boolean listening;
    /**
     * Set by onTrafficChanged so that the next slot change ends that refresh as a query result or
     * failure instead of a plain update.
     */
    private boolean querying;

    DrarinoQueryPresenter(int slotId, QueryHost host) {
        super(slotId, host);
    }

    @Override
    void prepare() {
        slot = TrafficPackageManager.getInstance().forSlot(slotId);
    }

    @Override
    void start() {
        // Both start and resume register and redraw; listen does nothing when already registered,
        // so calling both in a row leaves one listener.
        listen();
        showStored();
    }

    @Override
    void resume() {
        listen();
        showStored();
    }

    @Override
    void stop() {
        if (listening) {
            slot.removeListener(this);
            listening = false;
        }
        // A refresh still running when stop comes ends quietly: its change notice is no longer
        // heard, and later changes count as plain updates.
        querying = false;
    }

    @Override
    void refresh() {
        // Shows the slot's current package as a partial update without starting a query.
        host.onQueryUpdate(slot.getCurrentPackage(), PackageUsageStats.PARTIAL);
    }

    @Override
    void onTrafficChanged() {
        // querying is set before slot.refresh so that a change notice delivered during that call
        // is already taken as the query's end.
        querying = true;
        host.onQueryStarted();
        slot.refresh();
    }

    @Override
    String getOperatorProvince() {
        SmsSettings settings = getSettings();
        // Example: account "A" and an empty provider give "A " trimmed to "A"; both empty give an
        // empty string, returned as null.
        String text = (settings.getAccount() + " " + settings.getProvider()).trim();
        return TextUtils.isEmpty(text) ? null : text;
    }

    @Override
    boolean isReportAvailable() {
        // Same test as hasFigures: an update time below zero means the slot has never been
        // updated.
        return slot.getUpdateTime() >= 0;
    }

    @Override
    String getQueryDate() {
        long time = slot.getUpdateTime();
        if (time < 0) {
            return null;
        }
        // Short date and time in the device's default locale.
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
                .format(new Date(time));
    }

    @Override
    void onViewClicked(int viewId) {
        switch (viewId) {
            // The query button; the other cases open the settings screens or, after the confirm
            // dialog's OK, the purchase page.
            case R.id.checkus_button:
                query();
                break;
            case R.id.package_query_card_view_operator:
                host.openSmsSettings(false);
                break;
            case R.id.package_report:
            case R.id.package_query_card_view_total_usage:
            case R.id.package_query_card_progress_ring:
                host.openTrafficSettings();
                break;
            case R.id.drarino_query_package_potu_btn2:
            case R.id.package_usage_presenter_00e7:
                host.showConfirmDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openBuyScreen(v.getContext());
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Listeners hear the slot's changes on the main thread.
     */
    @Override
    public void onPackageChanged(int slotId, TrafficPackage trafficPackage,
            PackageUsageStats stats) {
        if (querying) {
            querying = false;
            // A refresh that leaves the slot without figures counts as a failed query.
            if (hasFigures()) {
                host.onQueryResult(trafficPackage, stats);
            } else {
                host.onQueryFailed();
            }
        } else {
            host.onQueryUpdate(trafficPackage, stats);
        }
    }

    private void query() {
        // When CtQueryProvider is the current query, the usage screen runs it instead; this comes
        // before the SMS code check, so that path needs no code.
        if (com.opera.max.traffic_package.PackageQueryHelper.currentQuery
                == CtQueryProvider.getInstance()) {
            host.openCtUsageQuery();
            return;
        }
        if (TextUtils.isEmpty(getSettings().getCode())) {
            host.openSmsSettings(false);
            return;
        }
        // The view shows the busy state before the query starts, so it is busy before any
        // completion can arrive.
        host.onQueryStarted();
        PackageQueryHelper.getInstance().query(slotId, new PackageQueryListener() {
            @Override
            public void onQueryCompleted(QueryResult result, QueryError error) {
                // A view stopped meanwhile gets nothing; the stored figures are shown again by the
                // next start or resume.
                if (!listening) {
                    return;
                }
                if (error.isOK()) {
                    // On success the figures are read back from the slot, where the query stored
                    // them, rather than from the result.
                    host.onQueryResult(slot.getCurrentPackage(), PackageUsageStats.UPDATED);
                } else {
                    host.onQueryFailed();
                }
            }
        });
    }

    private void listen() {
        if (!listening) {
            slot.addListener(this);
            listening = true;
        }
    }

    /**
     * Shows the stored figures as a finished query, or the idle state when there are none.
     */
    private void showStored() {
        if (hasFigures()) {
            host.onQueryResult(slot.getCurrentPackage(), PackageUsageStats.INITIALIZE);
        } else {
            host.onQueryIdle();
        }
        host.applyOperatorProvince();
    }

    private boolean hasFigures() {
        return slot.getUpdateTime() >= 0;
    }

    private static SmsSettings getSettings() {
        Context context = BoostApplication.getAppContext();
        return TrafficPackageManager.getInstance().getSettings(context);
    }

    /** Opens the data-plan purchase page for this user, with the page's contact bridge. */
    private static void openBuyScreen(Context context) {
        // The page address carries the user id and ContactPicker's latest-history query string;
        // the title comes from a string resource.
        WebActivity.launch(context, "https://vno.example/static/index.html?_u="
                + NetworkUtils.getUserId() + "&ref=max" + ContactPicker.buildLatestHistoryQuery(),
                context.getString(R.string.package_usage_presenter_0138), true,
                PurchaseTarget.BUY_PACKAGE, true);
    }
}
