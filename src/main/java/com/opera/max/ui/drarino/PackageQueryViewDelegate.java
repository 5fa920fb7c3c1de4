/*
 * Thin wrapper that forwards each call to the package query view held in queryView. The field is
 * package-visible and assigned outside this class; every method dereferences it, so it must be set
 * before any call. PackageUsagePresenter also reaches through it to queryView directly for calls
 * the wrapper does not forward.
 */
package com.opera.max.ui.drarino;

import android.app.DialogFragment;
import android.view.View;

import com.opera.max.core.traffic_package.PackageQuery;
import com.opera.max.core.traffic_package.PackageSummary;

public final class PackageQueryViewDelegate {
    DrarinoPackageQueryView queryView;

    public final void reload() {
        this.queryView.reload();
    }

    public final void update(final PackageSummary packageSummary,
                             final PackageQuery.PackageQueryAction packageQueryAction) {
        this.queryView.update(packageSummary, packageQueryAction);
    }

    public final void clearQuery() {
        this.queryView.clearQuery();
    }

    public final void setEnabled(final boolean b) {
        this.queryView.setQueryEnabled(b);
    }

    public final void setButtonListener(final View.OnClickListener onClickListener) {
        this.queryView.setButtonListener(onClickListener);
    }

    public final void showDialog(final DialogFragment dialogFragment) {
        this.queryView.showDialog(dialogFragment);
    }

    /**
     * n is a button's view id, as passed by PackageUsagePresenter.
     */
    public final void setButtonVisibility(final int n, final int visibility) {
        this.queryView.setButtonVisibility(n, visibility);
    }
}
