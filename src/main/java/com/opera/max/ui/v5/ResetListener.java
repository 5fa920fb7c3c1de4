package com.opera.max.ui.v5;

import android.util.Pair;
import android.util.SparseArray;

import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.web.AppStatsFilter;
import com.opera.max.core.web.DataUsageTimelines;
import com.opera.max.core.web.NetworkType;

/**
 * The compression list's cache of each app's total traffic, as amount and unit, by app id. reset
 * empties it when new statistics arrive, so rows read the store again.
 */
final class ResetListener {
    final SparseArray<Pair<String, String>> items = new SparseArray<Pair<String, String>>();
    private final AppsCompressionLevelListView view;

    ResetListener(AppsCompressionLevelListView view) {
        this.view = view;
    }

    void reset() {
        items.clear();
    }

    Pair<String, String> getUsage(int appId) {
        Pair<String, String> usage = items.get(appId);
        if (usage == null) {
            long used = DataUsageTimelines.getInstance(view.getContext()).queryTotal(0, Long.MAX_VALUE,
                    AppStatsFilter.forApp(appId, NetworkType.ANY)).getUsed();
            usage = new Pair<String, String>(DataSizeFormatter.formatAmount(used, used, false),
                    DataSizeFormatter.formatUnit(used));
            items.put(appId, usage);
        }
        return usage;
    }
}
