/*
 * Forwards each presenter call to the DrarinoPackageQueryView in view, or drops it while view is
 * null, so a presenter may report before its view is attached or after it is gone.
 */
package com.opera.max.ui.drarino;

import android.content.Intent;
import android.view.View;

import com.opera.max.core.traffic_package.TrafficPackage;
import com.opera.max.core.traffic_package.usage.PackageUsageStats;

/**
 * Where a PackageQueryPresenter reports to. It forwards to the query view once that is set and
 * drops every call before that.
 */
final class QueryHost {
    /**
     * Package-private and read afresh by each method, so setting or clearing it takes effect on
     * the next call.
     */
    DrarinoPackageQueryView view;

    void onQueryStarted() {
        if (view != null) {
            view.onQueryStarted();
        }
    }

    void onQueryResult(TrafficPackage trafficPackage, PackageUsageStats stats) {
        if (view != null) {
            view.onQueryResult(trafficPackage, stats);
        }
    }

    void onQueryUpdate(TrafficPackage trafficPackage, PackageUsageStats stats) {
        if (view != null) {
            view.onQueryUpdate(trafficPackage, stats);
        }
    }

    void onQueryFailed() {
        if (view != null) {
            view.onQueryFailed();
        }
    }

    void onQueryIdle() {
        if (view != null) {
            view.onQueryIdle();
        }
    }

    void applyOperatorProvince() {
        if (view != null) {
            view.applyOperatorProvince();
        }
    }

    void openSmsSettings(boolean showInquiryCodeSetting) {
        if (view != null) {
            view.openSmsSettings(showInquiryCodeSetting);
        }
    }

    void openTrafficSettings() {
        if (view != null) {
            view.openTrafficSettings();
        }
    }

    void openCtUsageQuery() {
        if (view != null) {
            // The one call not forwarded to a view method: it starts CTUsageQueryActivity from the
            // view's context, so without a view no screen opens.
            view.getContext().startActivity(new Intent(view.getContext(), CTUsageQueryActivity.class));
        }
    }

    void showConfirmDialog(View.OnClickListener okListener) {
        if (view != null) {
            view.showConfirmDialog(okListener);
        }
    }
}
