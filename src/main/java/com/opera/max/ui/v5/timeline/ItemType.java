package com.opera.max.ui.v5.timeline;

/**
 * What a timeline item stands for: a gap without traffic, an app's traffic shown on its own or
 * stacked under a group, a connection status, a state change, the app's installation, or a
 * period with savings off.
 */
public enum ItemType {
    GAP,
    APP_STANDALONE,
    APP_STACKED,
    CONNECTION_STATUS,
    STATE_CHANGE,
    APP_INSTALLATION,
    SAVINGS_PERIOD;

    public final boolean isGap() {
        return this == GAP;
    }

    public final boolean isAppStacked() {
        return this == APP_STACKED;
    }

    public final boolean isAppStandalone() {
        return this == APP_STANDALONE;
    }

    public final boolean isConnectionStatus() {
        return this == CONNECTION_STATUS;
    }

    public final boolean isStateChange() {
        return this == STATE_CHANGE;
    }

    public final boolean isAppInstallation() {
        return this == APP_INSTALLATION;
    }

    public final boolean isSavingsChange() {
        return this == SAVINGS_PERIOD;
    }

    /**
     * Items that carry no traffic: gaps, connection statuses and the installation marker.
     */
    public final boolean isInactiveType() {
        return this == GAP || this == CONNECTION_STATUS || this == APP_INSTALLATION;
    }
}
