/*
 * A landing activity that shows today's usage, the top apps and the current traffic plan of the
 * active SIM. The usage cards are bound on create, and bound again on each LockScreenUtils or
 * SettingsChangedEvent delivered through EventBus. Each resume calls loadTrafficPackage, which
 * shows a loading animation, registers a one-shot listener on the active slot and refreshes it.
 * When offline or when the plan is over, it shows an error that can be retried instead. A non-null
 * mPackageListener blocks repeat loads.
 */
package com.opera.max.ui.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.R;
import com.opera.max.core.sim.SimManager;
import com.opera.max.core.traffic_package.TrafficPackage;
import com.opera.max.core.traffic_package.TrafficPackageManager;
import com.opera.max.core.traffic_package.usage.PackageUsageStats;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.NetworkUtils;
import com.opera.max.core.util.ToastUtils;
import com.opera.max.core.util.UsageTracker;
import com.opera.max.core.web.AppUsage;
import com.opera.max.core.web.UsageRecord;
import com.opera.max.events.SettingsChangedEvent;

import java.util.List;

public class LandingPageTrafficAdjustActivity extends Activity {

    /**
     * Stays non-null after a complete result, so later resumes do not reload. onNewIntent and the
     * retry click clear it to allow another load.
     */
    TrafficPackageManager.PackageListener mPackageListener;
    /**
     * The slot taken from SimManager at load time, reused by onDestroy to unregister the listener.
     */
    private int mPackageId;
    @InjectView(R.id.optimize_animation)
    OptimizeAnimationCard mOptimizeAnimationCard;
    @InjectView(R.id.traffic_package_card)
    TrafficPackageCard mTrafficPackageCard;
    @InjectView(R.id.small_usage_card)
    private SmallTodayUsageCard mSmallTodayUsageCard;
    @InjectView(R.id.data_usage)
    private AppsUsageCard mAppsUsageListCard;
     @InjectView(R.id.advertisement)
    private AdvertisementCard mAdvertisementCard;

    public static void launch(Context context) {
        Intent intent = new Intent(context, LandingPageTrafficAdjustActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing_page3);
        ButterKnife.inject(this);
        bindUsageCards();
        // Registration is paired with unregister in onDestroy. EventBus calls the
        // onEventMainThread methods on the main thread.
        EventBus.register(this);
        UsageTracker.trackEntry("TrafficAdjust");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        mPackageListener = null;
        super.onNewIntent(intent);
        setIntent(intent);
        mAdvertisementCard.loadAd();
        UsageTracker.trackEntry("TrafficAdjust");
    }



    @Override
    protected void onResume() {
        super.onResume();

        loadTrafficPackage();

    }

    /**
     * An event of either type makes the activity re-read usage from LockScreenManager; the event's
     * own contents are not used.
     */
    public void onEventMainThread(LockScreenUtils event) {
        bindUsageCards();
    }

    public void onEventMainThread(SettingsChangedEvent event) {
        bindUsageCards();
    }

    final void loadTrafficPackage() {
        if (mPackageListener != null) {
            return;
        }
        mOptimizeAnimationCard.setVisibility(View.VISIBLE);
        mTrafficPackageCard.setVisibility(View.GONE);

        // Both error paths leave mPackageListener null, so the next onResume tries again without a
        // click.
        if (!NetworkUtils.isConnected()) {
            String message = getResources().getString(R.string.lockscreen_error_no_network);
            showError(message);
        } else {
            mPackageId = SimManager.getInstance().getActiveSim();
            if (TrafficPackageManager.getInstance().forSlot(mPackageId).getCurrentPackage().isOverPackage()) {
                String message = getResources().getString(R.string.lockscreen_error_plan_expired);

                showError(message);
            } else {
                mPackageListener = new TrafficPackageManager.PackageListener() {
                    @Override
                    public final void onPackageChanged(int packageId, TrafficPackage trafficPackage, PackageUsageStats stats) {
                        // Partial stats are skipped and the listener stays registered. The first
                        // complete report removes it, so it acts once per load.
                        if (!stats.isPartial()) {
                            TrafficPackageManager.getInstance().forSlot(packageId).removeListener(this);
                            if (trafficPackage.getQuota().isValid()) {
                                final String message = getResources().getString(R.string.lockscreen_package);
                                mOptimizeAnimationCard.showResult(message, false);
                                mTrafficPackageCard.setVisibility(View.VISIBLE);
                                mOptimizeAnimationCard.setVisibility(View.GONE);
                                mTrafficPackageCard.updateView(trafficPackage);
                            } else {
                                // An invalid quota shows the failed state with an empty message,
                                // so no toast appears.
                                showError("");
                            }
                        }
                    }
                };
                // Drops any retry handler left by an earlier showError, so the loading card cannot
                // start a second load.
                mOptimizeAnimationCard.setOnClickListener(null);
                final String message = getResources().getString(R.string.lockscreen_package);

                mOptimizeAnimationCard.showLoading(message);
                // The listener is added before refresh is called, so it is already registered for
                // whatever refresh reports.
                TrafficPackageManager.getInstance().forSlot(mPackageId).addListener(mPackageListener);
                TrafficPackageManager.getInstance().forSlot(mPackageId).refresh();
            }
        }
    }

    private void showError(String message) {
        String loadFailed = getResources().getString(R.string.lockscreen_load_failed);
        mOptimizeAnimationCard.showResult(loadFailed, true);
        mOptimizeAnimationCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field must be cleared first, since loadTrafficPackage returns at once while
                // a listener is set.
                mPackageListener = null;
                loadTrafficPackage();
            }
        });
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message);
        }
    }

    private void bindUsageCards() {

        UsageRecord usageRecord = LockScreenManager.getInstance().getTodayUsage();
        mSmallTodayUsageCard.setUsage(usageRecord);

        List<AppUsage> usages = LockScreenManager.getInstance().
                getTopApps();
        // The list card always gets GOOD, so its rows use the good colour whatever the usage is.
        mAppsUsageListCard.bindUsage(usages, HealthStatus.GOOD);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
        TrafficPackageManager.getInstance().forSlot(mPackageId).removeListener(mPackageListener);
        mPackageListener = null;

    }


}
