package com.opera.max.ads;

import android.content.Context;

import com.opera.max.BoostApplication;

/**
 * What the cards ask about the services behind them: when the ad-block rules were last upgraded
 * (kept with the other ad-block state in the "adblock" preferences, 0 before any upgrade) and how
 * many ad cards have left the screen.
 */
public final class ServiceStatusMonitor {
    private static ServiceStatusMonitor instance;
    private int detachedCards;

    public static synchronized ServiceStatusMonitor getInstance() {
        if (instance == null) {
            instance = new ServiceStatusMonitor();
        }
        return instance;
    }

    /** When the ad-block rules were last upgraded (ms), or 0. */
    public long getAdBlockUpgradeTime() {
        return BoostApplication.getAppContext().getSharedPreferences("adblock", Context.MODE_PRIVATE)
                .getLong("upgrade_time", 0);
    }

    /** An ad card left the screen. */
    public synchronized void markCardDetached() {
        detachedCards++;
    }
}
