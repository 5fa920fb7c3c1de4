/*
 * Screen showing saving statistics. It finds the top-traffic-day view and wires two card heads to
 * open the ranking and daily timeline screens. It also starts a banner load, whose result
 * BannerLoadHandler draws into the lazily inflated bannerView. It listens to NetworkMonitor and
 * reloads the banner, bypassing the cache, when a connected network is reported. onDestroy
 * detaches both the banner listener and the network listener.
 */
package com.opera.max.ui.v5;

import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.opera.max.BoostApplication;
import com.opera.max.core.web.NetworkListener;
import com.opera.max.core.web.NetworkMonitor;
import com.drarino.max.R;

import java.io.File;

public class SavingStatsActivity extends BaseActivity implements NetworkListener {

    /**
     * Read when the daily-usage card head is clicked, to pick the day to open.
     */
    TopTrafficDay topTrafficDay;
    /**
     * Package-visible so BannerLoadHandler can set it; stays null until the first banner arrives.
     */
    ImageView bannerView;

    /**
     * Banner files live in an adv folder under the app's internal files directory; the two path
     * helpers below append fixed names to it.
     */
    static String getAdvDir() {
        return BoostApplication.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "adv";
    }

    static String getBannerPath() {
        return getAdvDir() + File.separator + "banner";
    }

    static String getBannerTempPath() {
        return getAdvDir() + File.separator + "banner.tmp";
    }

    /**
     * Static, so one load task is shared by every instance of this activity; refreshBanner cancels
     * the previous task before starting another.
     */
    private static BannerLoadTask loadTask;
    private final BannerLoadListener bannerListener = new BannerLoadHandler(this);

    private void refreshBanner(boolean ignoreCache) {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        // The task runs on the thread pool executor, so it can run alongside other AsyncTasks
        // instead of queueing on the serial default.
        loadTask = new BannerLoadTask(ignoreCache);
        loadTask.addListener(bannerListener);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v5_activity_saving_stats);
        topTrafficDay = (TopTrafficDay) findViewById(R.id.v5_top_traffic_highest_usage);
        ((CardLayout) findViewById(R.id.v5_apps_used_saved_traffic)).setOnHeadClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                SavingStatsActivity.this.openActivity(SavingsRankingActivity.class);
            }
        });
        ((CardLayout) findViewById(R.id.v5_daily_data_usage)).setOnHeadClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Opens the timeline at the top day's start time, or at the current time if no top
                // day with usage is known yet.
                DailyTimelineActivity.start(SavingStatsActivity.this, topTrafficDay.getTargetDatausageTime());
            }
        });
        refreshBanner(false);
        NetworkMonitor.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        if (loadTask != null) {
            // The task is not cancelled here; removing the listener keeps its result from reaching
            // this activity's views.
            loadTask.removeListener(bannerListener);
        }
        NetworkMonitor.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public final void onNetworkChanged(NetworkInfo info) {
        // A null or disconnected info is ignored; each connected report forces a reload that skips
        // the cache.
        if(info != null && info.isConnected())
        refreshBanner(true);
    }
}
