/*
 * A zero-length timeline entry for an app installation, made only through create. Its appId is
 * fixed at -3, so isInstallation returns true for every instance.
 */
package com.opera.max.ui.v5.timeline;

public final class InstallationTimelineItem extends TimelineItem {

    private final int appId = -3;

    public static InstallationTimelineItem create(long time) {
        return new InstallationTimelineItem(time);
    }

    private InstallationTimelineItem(long time) {
        super(ItemType.APP_INSTALLATION, time, time);
    }

    public final boolean isInstallation() {
        return appId == -3;
    }

}
