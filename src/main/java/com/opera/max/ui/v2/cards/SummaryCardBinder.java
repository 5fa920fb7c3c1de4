/*
 * Holds the summary card's inputs (time span, period, data mode, timeline connection and
 * visibility) plus three traffic queries, and pushes their state into whichever SummaryCard is
 * attached. Each setter stores its value and pushes it, and those that shape the data also rebuild
 * the queries. That only happens once time span, period and data mode are all set. Queries are
 * active only while visible, and their change reports reach the card through usageListener and
 * pushUsage. Attaching a different card replays all current state into it.
 */
package com.opera.max.ui.v2.cards;

import com.opera.max.BoostApplication;
import com.opera.max.util.ByteFormatter;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.ui.v2.timeline.ConnectDataMode;
import com.opera.max.web.TrafficRecorder;
import com.opera.max.web.UpdateScheduler;
import com.opera.max.web.WebStats;

public class SummaryCardBinder {

    // -4 marks a period that has not been set
    private int period = -4;

    private ConnectDataMode dataMode;
    private boolean timelineConnected;

    /**
     * Foreground usage, background usage and cobranding for the same span, period and network;
     * pushUsage needs all three.
     */
    private WebStats.UsageQuery foregroundUsage, backgroundUsage;
    private WebStats.CobrandingQuery cobrandingListener;

    private SummaryCard card;
    private TimeSpan timeSpan;
    private UpdateScheduler.Mode updateMode;
    /**
     * Starts false, so new queries stay inactive until setVisible(true).
     */
    private boolean visible;

    public void setCard(SummaryCard card) {
        if (this.card != card) {
            this.card = card;
            refreshAll();
        }
    }

    /**
     * Detaches only if the given card is the attached one, so a late clear from an old card keeps
     * its replacement.
     */
    public void clearCard(SummaryCard card) {
        if (this.card == card) {
            this.card = null;
        }
    }

    /**
     * Drops the card and closes the queries but keeps span, period and mode, so a later
     * setTimeSpan call or a changed period or data mode rebuilds the queries.
     */
    public void reset() {
        this.card = null;
        unbindUsage();
    }

    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;

            // The queries follow visibility; the pushUsage below has effect only when becoming
            // visible.
            if (foregroundUsage != null)
                foregroundUsage.setActive(visible);
            if (backgroundUsage != null)
                backgroundUsage.setActive(visible);
            if (cobrandingListener != null)
                cobrandingListener.setActive(visible);

            pushUsage();
        }
    }

    /**
     * A null span is ignored; the update mode is applied only to the foreground query when the
     * queries are bound.
     */
    public void setTimeSpan(TimeSpan timeSpan, UpdateScheduler.Mode updateMode) {
        if (timeSpan != null) {
            this.timeSpan = timeSpan;
            this.updateMode = updateMode;

            pushTimeSpan();
            bindUsage();
        }
    }

    public void setPeriod(int period) {
        // Passing -4 is ignored, so once set the period never returns to unset.
        if (period != -4 && this.period != period) {
            this.period = period;

            bindUsage();
        }
    }

    public void setDataMode(ConnectDataMode dataMode) {
        if (this.dataMode != dataMode && dataMode != null) {
            this.dataMode = dataMode;

            pushDataMode();
            bindUsage();
        }
    }

    public void setTimelineConnected(boolean timelineConnected) {
        if (this.timelineConnected != timelineConnected) {
            this.timelineConnected = timelineConnected;

            pushTimelineConnected();
        }
    }

    public void applyDisplayChange(boolean immediate) {
        if (card != null) {
            card.applyDisplayChange(immediate);
        }
    }

    public void setDisplayProps(ByteFormatter.DisplayMode mode, ByteFormatter.ColorPreference colorPref) {
        if (card != null) {
            card.setDisplayProps(mode, colorPref);
        }
    }

    private final WebStats.UsageListener usageListener = new WebStats.UsageListener() {
        @Override
        public void onUsageChanged(WebStats.Snapshot snapshot) {
            pushUsage();
        }
    };

    private void bindUsage() {
        // Rebuilds only when all three inputs are set, closing the previous queries before
        // replacing them.
        if (timeSpan != null && period != -4 && dataMode != null) {
            unbindUsage();

            TrafficRecorder recorder = TrafficRecorder.getInstance(BoostApplication.getAppContext());

            WebStats.Filter filter = new WebStats.Filter.Builder(dataMode.getNetworkType()).setPeriod(period).setTraffic(WebStats.TrafficType.FOREGROUND).build();
            foregroundUsage = recorder.createUsageQuery(timeSpan, filter, usageListener);

            filter = new WebStats.Filter.Builder(dataMode.getNetworkType()).setPeriod(period).setTraffic(WebStats.TrafficType.BACKGROUND).build();
            backgroundUsage = recorder.createUsageQuery(timeSpan, filter, usageListener);

            filter = WebStats.Filter.create(period, dataMode.getNetworkType());
            cobrandingListener = recorder.createCobrandingQuery(timeSpan, filter, usageListener);

            foregroundUsage.setUpdateMode(updateMode);

            // A hidden binder leaves the new queries inactive; setVisible activates them later.
            if (visible) {
                foregroundUsage.setActive(true);
                backgroundUsage.setActive(true);
                cobrandingListener.setActive(true);

                pushUsage();
            }
        }
    }

    private void unbindUsage() {
        if (foregroundUsage != null) {
            foregroundUsage.close();
            foregroundUsage = null;
        }

        if (backgroundUsage != null) {
            backgroundUsage.close();
            backgroundUsage = null;
        }

        if (cobrandingListener != null) {
            cobrandingListener.close();
            cobrandingListener = null;
        }
    }

    private void refreshAll() {
        pushTimeSpan();
        pushDataMode();
        pushTimelineConnected();
        pushUsage();
    }

    private void pushTimeSpan() {
        if (card != null && timeSpan != null) {
            card.updateTimeSpan(timeSpan);
        }
    }

    private void pushDataMode() {
        if (card != null && dataMode != null) {
            card.updateDataMode(dataMode);
        }
    }

    private void pushTimelineConnected() {
        if (card != null) {
            card.connectTimeline(timelineConnected);
        }
    }

    private void pushUsage() {
        // Does nothing until a visible card and all three queries exist, so earlier change reports
        // are not forwarded.
        if (visible && card != null && foregroundUsage != null && backgroundUsage != null && cobrandingListener != null) {
            card.updateUsage(foregroundUsage.getUsage(), backgroundUsage.getUsage());
            card.updateCobranding(cobrandingListener.getCobranding());
        }
    }
}
