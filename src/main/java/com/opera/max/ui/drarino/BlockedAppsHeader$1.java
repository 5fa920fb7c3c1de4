/*
 * Updates the blocked-apps header whenever watched package data changes: the bulk switches are
 * recomputed and the count label is rewritten.
 */
package com.opera.max.ui.drarino;

import android.widget.TextView;

import com.opera.max.web.AppInfo;
import com.opera.max.web.ApplicationManager;
import com.opera.max.web.PackageStatsListener;
import com.drarino.max.R;

import java.util.Collection;

final class BlockedAppsHeader$1 extends PackageStatsListener {
    final BlockedAppsHeader header;
    final TextView view;

    BlockedAppsHeader$1(BlockedAppsHeader header, TextView view) {
        super();
        this.header = header;
        this.view = view;
    }

    @Override
    public final void onChanged(ApplicationManager manager) {
        header.refreshSwitches();
        Collection<AppInfo> collection = manager.getApps();
        // Uses the same count format string as the initial label text set when the header is
        // inflated.
        view.setText(header.getContext().getResources().getString(R.string.v5_blocked_apps_text_with_count, collection.size()));
    }
}
