package com.opera.max.ui.v5.timeline;

/**
 * The timeline row marking the moment this app was installed, below which there is no traffic.
 */
final class InstallationRow extends AppUsage {
    InstallationRow(long installTime) {
        super(installTime, installTime);
    }

    @Override
    public boolean isMaxInstalled() {
        return true;
    }
}
