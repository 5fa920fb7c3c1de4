/*
 * Accumulates how long the device stays on a mobile network with saving turned on, and rates that
 * total as a lock screen health status. Network and VPN listeners added by start() and removed by
 * stop() call updateState(). It compares the current flags with the previous pair and keeps a
 * start time and a running length in a preference store. checkSavingStatus() rates the stored
 * length against configured minute thresholds and may show a hint, capped per day; resetUsage()
 * zeroes the length.
 */
package com.opera.max.ui.lockscreen;

import android.content.Context;
import android.net.NetworkInfo;

import com.opera.max.BoostApplication;
import com.opera.max.core.util.AppUtils;
import com.opera.max.core.util.RequestLimiter;
import com.opera.max.core.util.PrefStore;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.NetworkListener;
import com.opera.max.core.web.NetworkMonitor;
import com.opera.max.core.web.SavingController;
import com.opera.max.core.web.VpnStateListener;
import com.opera.max.core.web.VpnStateManager;
import com.opera.max.core.web.WebStatsResult;
import com.drarino.max.R;

final class SavingOptimizeManager {

    /**
     * Holds the interval start and the running length; it is static so resetUsage() writes the
     * same store by the literal key names.
     */
    static PrefStore logger = new PrefStore("SavingOptimizeManager");
    private final String lastTimeKey = "last_time";
    private final String timeLengthKey = "time_length";

    private final NetworkListener networkListener = new NetworkListener() {
        @Override
        public void onNetworkChanged(NetworkInfo networkInfo) {
            // Every change, a disconnect too, closes or opens the tracked interval.
            updateState();
        }
    };

    private final VpnStateListener vpnListener = new VpnStateListener() {
        @Override
        public void onVpnStateChanged(boolean connected) {
            updateState();
        }
    };

    /**
     * Flags from the previous updateState() call; null until its first run in this instance.
     */
    private Boolean lastConnected = null;
    private Boolean lastOptimizing = null;

    SavingOptimizeManager() {
    }

    // Rates the accumulated time and shows the lock screen hint when the status is not good.
    final void checkSavingStatus(WebStatsResult stats) {
        SavingOptimizeConfig config = LockScreenConfig.getInstance().getSettings().savingOptimize;
        if (config.enabled) {
            // Brings the stored length up to now before it is read.
            updateState();
            // Null stats skip the byte check; usage below minBytes leaves the status unchanged.
            if (stats == null || stats.getUsedBytes() >= config.minBytes) {
                long timeLength = logger.getLong(timeLengthKey);
                // Thresholds are minutes turned into milliseconds. For example, timeLength1 30
                // and timeLength2 15 give BAD from 2,700,000 ms and NORMAL from 1,800,000 ms.
                if (timeLength >= (config.timeLength1 + config.timeLength2) * 60 * 1000L) {
                    LockScreenManager.getInstance().setStatus(HealthStatus.BAD);
                } else if (timeLength >= config.timeLength1 * 60 * 1000L) {
                    LockScreenManager.getInstance().setStatus(HealthStatus.NORMAL);
                } else {
                    LockScreenManager.getInstance().setStatus(HealthStatus.GOOD);
                }
                // Only NORMAL and BAD lead to a hint.
                if (LockScreenManager.getInstance().getStatus() == HealthStatus.BAD
                        || LockScreenManager.getInstance().getStatus() == HealthStatus.NORMAL) {
                    SavingOptimizeConfig currentConfig = LockScreenConfig.getInstance().getSettings().savingOptimize;
                    Context context = BoostApplication.getAppContext();
                    // Needs the app context to be available and tryShow to succeed under the
                    // SavingOptimize key with the daily limit oneDayMaxTimes.
                    if (AppUtils.isAvailable(context)
                            && RequestLimiter.getInstance().tryShow("SavingOptimize", currentConfig.oneDayMaxTimes)) {
                        String title = context.getResources().getString(R.string.saving_optimize_manager_0245);
                        CharSequence text = context.getResources().getString(R.string.saving_optimize_manager_0246);
                        String highlight;
                        int highlightResId;
                        if (LockScreenManager.getInstance().getStatus() == HealthStatus.BAD) {
                            highlight = context.getResources().getString(R.string.saving_optimize_manager_0248);
                            highlightResId = R.color.v2_tab_separator_color;
                        } else {
                            highlight = context.getResources().getString(R.string.saving_optimize_manager_0247);
                            highlightResId = R.color.v2_date_month_picker_list_divider;
                        }
                        // The highlight phrase is appended to the body text, then marked within
                        // the combined string.
                        LockScreenActivity.show(context, title,
                                LockScreenManager.highlight(text.toString() + highlight, highlight, highlightResId),
                                LockScreenType.SavingOptimize);
                    }
                }
            }
        }
    }

    /**
     * Samples once after registering, so later changes are measured from this state.
     */
    final void start() {
        NetworkMonitor.getInstance().addListenerIfMissing(networkListener);
        VpnStateManager.getInstance().addListener(vpnListener);
        updateState();
    }

    /**
     * The last sample adds the time since the previous one if both flags were on then.
     */
    final void stop() {
        NetworkMonitor.getInstance().removeListenerIfPresent(networkListener);
        VpnStateManager.getInstance().removeListener(vpnListener);
        updateState();
    }

    /**
     * The first sample opens an interval only if both flags are on. A change opens one when both
     * are now on, or adds the open time when both were on before. An unchanged on state adds the
     * elapsed time. Example: start 1,000, length 5,000, still on at 4,000 gives length 8,000.
     */
    final void updateState() {
        boolean connected = NetworkMonitor.getInstance().isMobile();
        boolean optimizing = SavingController.isEnabled(BoostApplication.getAppContext());
        long lastTime = logger.getLong(lastTimeKey);
        long timeLength = logger.getLong(timeLengthKey);
        long now = TimeSpan.getNow();
        if (lastConnected == null || lastOptimizing == null) {
            if (connected && optimizing) {
                // change to connected and optimizing started
                logger.putLong(lastTimeKey, now, true);
            }
        } else if (lastConnected.booleanValue() != connected || lastOptimizing.booleanValue() != optimizing) {
            if (connected && optimizing) {
                // change to connected and optimizing started
                logger.putLong(lastTimeKey, now, true);
            } else if (lastConnected && lastOptimizing) {
                // change to disconnected or not optimizing
                logger.putLong(timeLengthKey, (now - lastTime + timeLength), true);
            }
        } else if (connected && optimizing) {
            // still connected and optimizing
            logger.putLong(timeLengthKey, (now - lastTime + timeLength), true);
            // Moving the start to now keeps the next call from counting this span twice.
            logger.putLong(lastTimeKey, now, true);
        }
        // record the last state
        lastConnected = connected;
        lastOptimizing = optimizing;
    }

    /**
     * Zeroes the length and restarts the interval at now; instances keep their last flags, so the
     * next unchanged on sample counts from this start.
     */
    public static void resetUsage() {
        logger.putLong("last_time", TimeSpan.getNow(), true);
        logger.putLong("time_length", 0L, true);
    }

}
