package com.opera.max.web;

import android.content.Context;

import com.opera.max.traffic_package.query.PackageQuery;

/**
 * Holds the data-package query whose figures the proxied traffic is counted against; the
 * package helper hands it the query of the current operator.
 */
public final class WebProxyManager {
    private static WebProxyManager instance;

    private PackageQuery packageQuery;

    public static synchronized WebProxyManager getInstance(Context context) {
        if (instance == null) {
            instance = new WebProxyManager();
        }
        return instance;
    }

    private WebProxyManager() {
    }

    /**
     * @param query the query now in use, or null when the operator has none
     */
    public synchronized void setPackageQuery(PackageQuery query) {
        this.packageQuery = query;
    }
}
