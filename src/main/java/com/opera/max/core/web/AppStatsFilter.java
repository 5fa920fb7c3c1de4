package com.opera.max.core.web;

/**
 * Selects the traffic a statistics query counts: one app, or every app when the app id is
 * {@link #ALL_APPS}, on the networks of a {@link NetworkType} ({@code NetworkType.ANY} takes all
 * networks). Filters are immutable and compare by value.
 */
public class AppStatsFilter {
    /** The app id that stands for all apps together. */
    public static final int ALL_APPS = -3;

    private final int appId;
    private final NetworkType networkType;

    protected AppStatsFilter(int appId, NetworkType networkType) {
        this.appId = appId;
        this.networkType = networkType != null ? networkType : NetworkType.ANY;
    }

    public static AppStatsFilter forApp(int appId, NetworkType networkType) {
        return new AppStatsFilter(appId, networkType);
    }

    public static AppStatsFilter forAllApps(NetworkType networkType) {
        return new AppStatsFilter(ALL_APPS, networkType);
    }

    /** Same as {@link #forApp}. */
    public static AppStatsFilter create(int appId, NetworkType networkType) {
        return new AppStatsFilter(appId, networkType);
    }

    /** Same as {@link #forAllApps}. */
    public static AppStatsFilter from(NetworkType networkType) {
        return new AppStatsFilter(ALL_APPS, networkType);
    }

    public final int getAppId() {
        return appId;
    }

    public final NetworkType getNetworkType() {
        return networkType;
    }

    public final boolean isAllApps() {
        return appId == ALL_APPS;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppStatsFilter)) {
            return false;
        }
        AppStatsFilter other = (AppStatsFilter) o;
        return appId == other.appId && networkType == other.networkType;
    }

    @Override
    public int hashCode() {
        return appId * 31 + networkType.hashCode();
    }

    @Override
    public String toString() {
        return "AppStatsFilter{app=" + appId + ", network=" + networkType + "}";
    }
}
