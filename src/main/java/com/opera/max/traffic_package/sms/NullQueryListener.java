package com.opera.max.traffic_package.sms;

import com.opera.max.traffic_package.PackageQueryListener;
import com.opera.max.traffic_package.QueryError;
import com.opera.max.traffic_package.QueryResult;

/**
 * The listener of a query nobody listens to: results are dropped.
 */
final class NullQueryListener implements PackageQueryListener {
    @Override
    public void onQueryCompleted(QueryResult result, QueryError error) {
    }
}
