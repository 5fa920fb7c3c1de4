package com.opera.max.core.web;

/**
 * Narrows what a usage or timeline request loads beyond its statistics filter: the traffic of one
 * network only. Requests without options load what their filter selects.
 */
public final class FetchOptions {
    private final NetworkType networkType;

    public FetchOptions(NetworkType networkType) {
        this.networkType = networkType != null ? networkType : NetworkType.ANY;
    }

    public NetworkType getNetworkType() {
        return networkType;
    }

    /**
     * The filter narrowed to these options' network; a filter on another single network is left
     * as it is.
     */
    public AppStatsFilter apply(AppStatsFilter filter) {
        if (networkType == NetworkType.ANY || filter.getNetworkType() != NetworkType.ANY) {
            return filter;
        }
        return AppStatsFilter.forApp(filter.getAppId(), networkType);
    }
}
