/*
 * Base presenter for one traffic package's usage screen, keyed by packageId, that reads shared
 * query state from the PackageQueryHelper singleton and pushes it into the view through
 * PackageQueryViewDelegate. Subclasses supply the package-specific parts: messages, hints, buy
 * handling, state binding and result handling. onResume registers packageListener for this package
 * and onPause removes it and drops the view; while registered, each query result may raise a toast
 * and is then handed to the subclass's onPackageResult. refresh redraws the panel from the current
 * state, and onButtonClick routes clicks by view id.
 */
package com.opera.max.ui.drarino;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.opera.max.BoostApplication;
import com.opera.max.core.traffic_package.PackageQuery;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.PackageQueryListener;
import com.opera.max.core.traffic_package.PackageSummary;
import com.opera.max.core.traffic_package.TrafficPackageRef;
import com.opera.max.core.usage.UsageManager;
import com.opera.max.core.util.NetworkUtils;
import com.opera.max.core.util.PackageStatus;
import com.opera.max.core.util.ToastUtils;
import com.opera.max.core.util.UiEventReporter;
import com.opera.max.ui.v2.ContactPicker;
import com.opera.max.ui.v2.PurchaseTarget;
import com.opera.max.ui.v2.WebActivity;
import com.drarino.max.R;

public abstract class PackageUsagePresenter {

    /**
     * Both strings are read from the view's context here, so queryView must already be set on the
     * delegate.
     */
    public PackageUsagePresenter(final int packageId, final PackageQueryViewDelegate queryView) {
        this.packageInfo = null;
        // Built once so that onResume and onPause add and remove the same listener instance.
        this.packageListener = new PackageQueryListener() {
            @Override
            public final void onPackageResult(final int n, final PackageSummary packageSummary, final TrafficPackageRef trafficPackageRef, final PackageQuery.PackageQueryAction packageQueryAction) {
                // The toast is optional and only shown for non-empty text; the subclass result
                // handler runs in every case.
                if (PackageUsagePresenter.this.shouldShowToast(trafficPackageRef, packageQueryAction)) {
                    final Context appContext = BoostApplication.getAppContext();
                    final String message = PackageUsagePresenter.this.getMessage(trafficPackageRef);
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.show(appContext, message, 1);
                    }
                }
                PackageUsagePresenter.this.onPackageResult(n, packageSummary, trafficPackageRef, packageQueryAction);
            }
        };
        this.packageId = packageId;
        this.view = queryView;
        this.queryDateFormat = this.view.queryView.getContext().getResources().getString(R.string.package_usage_presenter_00f4);
        this.todayText = this.view.queryView.getContext().getResources().getString(R.string.package_usage_presenter_00f5);
    }

    public final void refresh() {
        // startQuery runs before bindState, so the subclass binds a state whose query has already
        // been started.
        final PackageQuery.PackageQueryState queryState = this.getQueryState();
        queryState.startQuery();
        this.bindState(queryState);
        final boolean available = queryState.isAvailable();
        this.view.reload();
        int visibility;
        // INVISIBLE keeps the space of the button that onButtonClick routes to onBuy while usage
        // is disabled.
        if (this.isUsageEnabled()) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.INVISIBLE;
        }
        this.view.setButtonVisibility(R.id.package_usage_presenter_00e9, visibility);
        this.view.queryView.setEnabledForView(this.isBuyEnabled());
        int visibility2;
        // GONE removes this button from the layout unless the state is both available and active;
        // the second getQueryState call reads the helper again.
        if (available && this.getQueryState().isActive()) {
            visibility2 = View.VISIBLE;
        } else {
            visibility2 = View.GONE;
        }
        this.view.setButtonVisibility(R.id.package_usage_presenter_00e7, visibility2);
        // Keeps the latest summary in packageInfo for subclasses and sends it as an INITIALIZE
        // update.
        this.packageInfo = queryState.getSummary();
        this.view.queryView.setSummary(this.packageInfo, PackageQuery.PackageQueryAction.INITIALIZE);
        this.view.queryView.setPackageQueryHint(this.getPackageHint());
        int visibility3;
        if (!available) {
            visibility3 = View.INVISIBLE;
        } else {
            visibility3 = View.VISIBLE;
        }
        this.view.setButtonVisibility(R.id.package_usage_presenter_00e5, visibility3);
        this.view.queryView.updateViews();
        // A null date text leaves whatever date the view already shows.
        final String queryDateText = this.getQueryDateText();
        if (queryDateText != null) {
            this.view.queryView.setQueryDate(queryDateText);
        }
    }

    public final void onButtonClick(final int n) {
        switch (n) {
            case R.id.package_usage_presenter_00e6: {
                this.onHelpClick();
                break;
            }
            case R.id.package_usage_presenter_00e7: {
                // Active is checked both before and after syncUsage; if either check fails, no
                // purchase page opens.
                if (!this.getQueryState().isActive()) {
                    break;
                }
                UsageManager.getInstance().syncUsage();
                if (!this.getQueryState().isActive()) {
                    break;
                }
                final PackageStatus packageStatus = NetworkUtils.getPackageStatus(this.packageId);
                final Context context = this.view.queryView.getContext();
                final String string = context.getResources().getString(R.string.package_usage_presenter_0138);
                // Only the three recognised operators report an event and open the page; any other
                // status breaks out without launching.
                if (packageStatus.isCt()) {
                    UiEventReporter.reportCtPackageBuy();
                } else if (packageStatus.isCu()) {
                    UiEventReporter.reportCuPackageBuy();
                } else {
                    if (!packageStatus.isCmcc()) {
                        break;
                    }
                    UiEventReporter.reportCmccPackageBuy();
                }
                // The page URL carries the user id and the contact history query built by
                // ContactPicker, and the page title is the string read above.
                WebActivity.launch(context,
                        "https://vno.example/static/index.html?_u=" + NetworkUtils.getUserId()
                        + "&ref=max" + ContactPicker.buildLatestHistoryQuery(), string, true, PurchaseTarget.BUY_PACKAGE, true);
                break;
            }
            case R.id.package_usage_presenter_00e9: {
                this.onBuy();
                break;
            }
            case R.id.package_usage_presenter_010c: {
                this.onHistoryClick();
                break;
            }
            case R.id.package_usage_presenter_010d: {
                UiEventReporter.reportPackageUsageTotal();
                this.view.queryView.showTotalDialog();
                break;
            }
            case R.id.package_usage_presenter_010f: {
                UiEventReporter.reportPackageUsageRingClick();
                this.view.queryView.showUsageDetail();
                break;
            }
        }
    }

    /**
     * Runs only with a network connection; it clears the shown query, optionally shows a toast,
     * and asks the helper to refresh this package with false as its second argument.
     */
    protected final void queryAndRefresh(final boolean condition) {
        runWhenOnline(new Runnable() {
            @Override
            public final void run() {
                PackageUsagePresenter.this.view.clearQuery();
                if (condition) {
                    final Context appContext = BoostApplication.getAppContext();
                    ToastUtils.show(appContext, appContext.getResources().getString(R.string.main_activity_0119), 0);
                }
                PackageQueryHelper.getInstance().refresh(packageId, false);
            }
        });
    }

    /**
     * Runs the task synchronously when the network is available; otherwise shows a toast instead
     * and drops the task.
     */
    static void runWhenOnline(final Runnable runnable) {
        final Context appContext = BoostApplication.getAppContext();
        if (NetworkUtils.isNetworkAvailable()) {
            runnable.run();
        } else {
            ToastUtils.show(appContext, appContext.getResources().getString(R.string.package_usage_presenter_011b), 0);
        }
    }

    protected void onHistoryClick() {
        UiEventReporter.reportOperatorClick();
    }

    protected void onHelpClick() {
        UsageManager.getInstance().showUsageHelp();
    }

    /**
     * Registers before checking state, so results arriving after this call reach the presenter; a
     * non-OK result shows the error view, and a pending query clears the shown query.
     */
    public final void onResume() {
        final PackageQuery.PackageQueryState queryState = this.getQueryState();
        PackageQueryHelper.getInstance().addListener(packageId, this.packageListener);
        if (!queryState.getResult().isOK()) {
            this.view.queryView.showError();
        }
        if (queryState.isPending()) {
            this.view.clearQuery();
        }
    }

    /**
     * After this, view is null, so the delegate must be assigned again before refresh, onResume or
     * a button click that uses it.
     */
    public final void onPause() {
        PackageQueryHelper.getInstance().removeListener(packageId, this.packageListener);
        this.view = null;
    }

    // Days since the last query, capped at 3; "today" when less than a day has passed.
    public final String getQueryDateText() {
        final long lastQueryTime = this.getQueryState().getLastQueryTime();
        // -1 marks no recorded query, for which no date text is shown.
        if (lastQueryTime == -1L) {
            return null;
        }
        // 86400000 ms is one day and the division truncates toward zero: 50 hours ago gives 2, 10
        // days gives 3 after the cap, and a last query up to a day in the future also gives 0, so
        // today. More than a day in the future gives a negative count and null.
        final long n = (System.currentTimeMillis() - lastQueryTime) / 86400000L;
        if (n > 0L) {
            return String.format(this.queryDateFormat, Math.min(n, 3L));
        }
        if (n == 0L) {
            return this.todayText;
        }
        return null;
    }

    public abstract String getTitle();

    public final boolean hasActivePackage() {
        return this.getQueryState().isActive();
    }

    protected final PackageQuery.PackageQueryState getQueryState() {
        return PackageQueryHelper.getInstance().getState(this.packageId);
    }

    protected abstract String getMessage(final TrafficPackageRef p0);

    protected abstract String getPackageHint();

    protected abstract boolean isBuyEnabled();

    public boolean isUsageEnabled() {
        return this.getQueryState().isUsageEnabled();
    }

    protected abstract boolean canUpgrade();

    protected abstract void setCallback(final OnPackageSelectedListener p0);

    protected abstract void onUnsubscribe();

    protected abstract void onBuy();

    protected abstract void onBind();

    protected abstract boolean shouldShowToast(final TrafficPackageRef p0, final PackageQuery.PackageQueryAction p1);

    protected abstract void bindState(final PackageQuery.PackageQueryState p0);

    protected abstract void onPackageResult(final int p0, final PackageSummary p1, final TrafficPackageRef p2, final PackageQuery.PackageQueryAction p3);

    final PackageQueryListener packageListener;
    protected final int packageId;
    private final String queryDateFormat;
    private final String todayText;
    /**
     * Summary from the most recent refresh; null until refresh runs.
     */
    protected PackageSummary packageInfo;
    /**
     * Set by the constructor and cleared in onPause.
     */
    protected PackageQueryViewDelegate view;
}
