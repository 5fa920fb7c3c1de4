/*
 * Specializes the boost area for mobile or Wi-Fi data, chosen by initMode, which must run before a
 * SHOW event because the listeners and updates read boostController. While the area is shown and
 * idle, updateStatus rereads the VPN connection state and sets the dial progress, button title and
 * messages from the controller's urgency level and last boost time. It then schedules the next
 * refresh. Meter, boost-state and connection listeners and a per-minute timer also trigger
 * updateStatus, while a separate refresh timer replays the button's idle animation every few
 * seconds at low or medium urgency. The boost itself calls the controller and opens the result
 * screen with the connection state from the last refresh.
 */
package com.opera.max.ui.v2.boost;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.opera.max.boost.BoostController;
import com.opera.max.boost.BoostManager;
import com.opera.max.boost.BoostMeterType;
import com.opera.max.boost.Meter;
import com.opera.max.ui.v2.cards.CardSelector;
import com.opera.max.ui.v2.timeline.ConnectDataMode;
import com.opera.max.util.Analytics;
import com.opera.max.util.LooperHandler;
import com.opera.max.util.DurationFormat;
import com.opera.max.web.VpnConnectionController;
import com.drarino.max.R;

import java.util.HashMap;
import java.util.Map;

public class ExtendDataBoostButtonArea extends BoostButtonArea {

    /**
     * Null until initMode runs.
     */
    protected BoostController boostController;

    public ExtendDataBoostButtonArea(Context context) {
        super(context);
    }

    public ExtendDataBoostButtonArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendDataBoostButtonArea(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExtendDataBoostButtonArea(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Both modes use the same start title; only the icon and the controller differ.
     */
    public void initMode(boolean cellular) {
        if (cellular) {
            boostButton.setIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_boost_mobile_white_64));
            boostButton.setTitle(getContext().getString(R.string.v2_boost_button_boost_start));

            boostController = BoostManager.getInstance().getMobileController();
        } else {
            boostButton.setIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_boost_wifi_white_64x64));
            boostButton.setTitle(getContext().getString(R.string.v2_boost_button_boost_start));

            boostController = BoostManager.getInstance().getWifiController();
        }
    }

    /**
     * Runs inside the base startBoost after any connect hand-off and before the dial animations
     * begin.
     */
    @Override
    protected void onStartBoost() {
        // Select corresponding card
        CardSelector.select(getContext(), boostController.getMeterType());

        setButtonTitle(getContext().getString(R.string.v2_boost_button_boost_started));
        setPrimaryMessage(getContext().getString(R.string.v2_boosting));
        setSecondaryMessage(null);

        // This is private, so it neither overrides nor is reached by the base class's connect
        // handling; here it only logs the boost start.
        handleConnectRequest();
    }

    // Logs the boost start, with the launch context when one is set
    private void handleConnectRequest() {
        Analytics.AnalyticsSource analyticsSource = boostController.getMeterType() == BoostMeterType.MobileDataMeter
                ? Analytics.AnalyticsSource.BOOST_MOBILE
                : Analytics.AnalyticsSource.BOOST_WIFI;
        Map<Analytics.AnalyticsKey, String> param = null;
        // The launch-context tag is passed as a string parameter when present; stopBoost clears
        // it.
        if (getTag(R.id.launch_context) != null) {
            param = new HashMap<>();
            param.put(Analytics.AnalyticsKey.LAUNCH_CONTEXT, getTag(R.id.launch_context).toString());
        }
        Analytics.logEvent(getContext(), analyticsSource, param, Analytics.DEFAULT_TRACKER);
    }

    @Override
    protected ConnectDataMode getConnectDataMode() {
        return boostController.getMeterType().getConnectDataMode();
    }

    @Override
    protected void doBoost() {
        boostController.boost();

        // connected comes from the last updateStatus, which is skipped while boosting, so it is
        // the state from just before the boost began.
        ResultActivity.launch(getContext(), boostController.getMeterType(), connected);
    }

    //----------------------------------------------------------------------------------------------

    private final BoostController.BoostStateListener boostStateListener = new BoostController.BoostStateListener() {
        @Override
        public void onBoostStateChanged(BoostController controller) {
            animateDialToZero();
        }
    };

    /**
     * Mirrors whether refreshTimer has a pending timeout, so repeated start and stop calls do
     * nothing extra.
     */
    private boolean refreshScheduled;
    private boolean connected;

    private final Meter.MeterListener meterListener = new Meter.MeterListener() {
        @Override
        public void onMeterLevelChanged(Meter meter) {
            animateDialToZero();
        }
    };

    private final LooperHandler boostTimer = new LooperHandler() {
        @Override
        protected void onTimeout() {
            animateDialToZero();
        }
    };

    private final LooperHandler refreshTimer = new LooperHandler() {

        @Override
        protected void onTimeout() {
            // Cleared first so that scheduleNextRefresh can start the timer again.
            refreshScheduled = false;

            // While idle the timer keeps itself going by rescheduling after each idle animation;
            // during a boost it stops until the next updateStatus.
            if (!isBoosting()) {
                boostButton.playIdleAnimation();
                scheduleNextRefresh(false);
            }
        }
    };

    private final VpnConnectionController.Listener connectionListener = new VpnConnectionController.Listener() {
        @Override
        public void onStateChanged() {
            animateDialToZero();
        }
    };

    @Override
    public void setVisibility(int visibility) {
        // When a refresh is pending and the view goes from not visible to visible, the timer is
        // restarted at one second so the idle animation plays soon after the view appears.
        if (refreshScheduled && visibility == View.VISIBLE && getVisibility() != View.VISIBLE) {
            stopRefreshTimer();
            startRefreshTimer(1000);
        }
        super.setVisibility(visibility);
    }

    /**
     * Unrelated to the base class's private method of the same name; here it only refreshes the
     * status.
     */
    private void animateDialToZero() {
        updateStatus(false);
    }

    /**
     * firstRefresh is true only from the SHOW event, where it shortens the first refresh delay to
     * one second; nothing happens while hidden or boosting.
     */
    private void updateStatus(boolean firstRefresh) {
        if (!isVisible() || isBoosting())
            return;

        connected = VpnConnectionController.getInstance(getContext()).isConnected();

        updateProgressAndMessages();
        updateMessagesForProgress();
        scheduleNextRefresh(firstRefresh);
    }

    private void updateProgressAndMessages() {
        // There is no elapsed-time line before the first boost or while connected; under a minute
        // shows a fixed text, and longer spans are formatted.
        if (!boostController.hasBoosted() || connected) {
            setSecondaryMessage(null);
        } else {
            long timeSinceLastBoost = boostController.getTimeSinceLastBoost();
            if (timeSinceLastBoost < 60000) {
                setSecondaryMessage(getResources().getString(R.string.v2_just_boosted));
            } else {
                String timeString = DurationFormat.format(getContext(), timeSinceLastBoost, false, false, true);
                setSecondaryMessage(String.format(getResources().getString(R.string.v2_time_since_boost), timeString));
            }
            scheduleBoost(timeSinceLastBoost);
        }
    }

    /**
     * Aligns the timer to the next whole minute since the last boost: 150000 ms elapsed gives
     * 60000 - 30000 = 30000 ms, so the label changes as the minute count does.
     */
    private void scheduleBoost(long timeSinceLastBoost) {
        // Update every minute
        boostTimer.schedule(60000 - (timeSinceLastBoost % 60000));
    }

    private void updateMessagesForProgress() {
        // Being connected forces urgency 0, so the dial rests empty.
        int uiUrgencyLevel = connected ? 0 : boostController.getUiUrgencyLevel();
        CharSequence buttonTitle;
        CharSequence primaryMessage = null;

        dial.setProgress(uiUrgencyLevel);

        if (connected) {
            buttonTitle = BoostMessages.getBoostStarted(getContext());
            primaryMessage = BoostMessages.getAllAppsOptimal(getContext());
        } else {
            CharSequence boostButtonMessage = null;
            CharSequence boostMessage = null;

            // At urgency 100 the item-count texts are skipped and the generic start and
            // press-to-boost texts are used; the same texts are the fallback when the count-based
            // helpers return null.
            if (uiUrgencyLevel != 100) {
                boostButtonMessage = BoostMessages.getOptimizeButton(getContext(), boostController.getItems(true).size(), false);

                boostMessage = BoostMessages.getAppsMessage(getContext(), boostController.getItems(true).size(), false);
            }

            if (boostButtonMessage == null) {
                boostButtonMessage = BoostMessages.getBoostStart(getContext());
            }

            if (boostMessage == null) {
                boostMessage = BoostMessages.getPressToBoost(getContext());
            }

            buttonTitle = boostButtonMessage;
            primaryMessage = boostMessage;

        }

        setButtonTitle(buttonTitle);
        setPrimaryMessage(primaryMessage);
    }

    /**
     * Urgency 40 while not connected gives 4000 ms, or 1000 ms on the first refresh; above 65 the
     * timer is stopped, so the idle animation does not repeat.
     */
    private void scheduleNextRefresh(boolean immediateRefresh) {
        long refreshAfter;
        int uiUrgencyLevel = boostController.getUiUrgencyLevel();

        if (connected || uiUrgencyLevel <= 25) {
            refreshAfter = immediateRefresh ? 1000 : 2000;
        } else if (uiUrgencyLevel <= 65) {
            refreshAfter = immediateRefresh ? 1000 : 4000;
        } else {
            refreshAfter = 0;
        }

        scheduleRefreshAfter(refreshAfter);
    }

    private void scheduleRefreshAfter(long timeInMillisec) {
        if (timeInMillisec > 0) {
            startRefreshTimer(timeInMillisec);
        } else {
            stopRefreshTimer();
        }
    }

    /**
     * Does nothing when a refresh is already scheduled, so the earlier deadline is kept;
     * setVisibility stops the timer first to replace it.
     */
    private void startRefreshTimer(long timeInMillisec) {
        if (!refreshScheduled) {
            refreshScheduled = true;
            refreshTimer.schedule(timeInMillisec);
        }
    }

    private void stopRefreshTimer() {
        if (refreshScheduled) {
            refreshScheduled = false;
            refreshTimer.cancel();
        }
    }

    @Override
    public void onVisibilityEvent(VisibilityEvent event) {
        // super runs first so that visible is already set when updateStatus checks it on SHOW.
        super.onVisibilityEvent(event);

        VpnConnectionController vpnConnectionController = VpnConnectionController.getInstance(getContext());

        switch (event) {
            case SHOW:
                boostController.addListener(meterListener);
                boostController.addListener(boostStateListener);

                vpnConnectionController.addListener(connectionListener);

                updateStatus(true);
                break;
            case HIDE:
                // Both timers are cancelled so that no refresh or minute tick fires while the area
                // is hidden.
                stopRefreshTimer();
                boostTimer.cancel();

                vpnConnectionController.removeListener(connectionListener);

                boostController.removeListener(meterListener);
                boostController.removeListener(boostStateListener);
                break;
        }
    }
}
