package com.opera.max.ui.drarino;

/**
 * Drives one slot's package query view: it loads the slot's figures, runs queries when asked and
 * reports everything back through a QueryHost. The view calls prepare and start once, then resume
 * and stop as it comes into and leaves view.
 */
abstract class PackageQueryPresenter {
    protected final int slotId;
    protected final QueryHost host;

    PackageQueryPresenter(int slotId, QueryHost host) {
        this.slotId = slotId;
        this.host = host;
    }

    abstract void prepare();

    abstract void start();

    abstract void resume();

    abstract void stop();

    /**
     * New usage data arrived for this slot.
     */
    abstract void refresh();

    /**
     * The user changed the package figures by hand.
     */
    abstract void onTrafficChanged();

    /**
     * Carrier and area text, or null when not known.
     */
    abstract String getOperatorProvince();

    abstract boolean isReportAvailable();

    /**
     * Text for when the figures were last updated, or null when never.
     */
    abstract String getQueryDate();

    abstract void onViewClicked(int viewId);
}
