package com.opera.max.ui.v2;

import android.content.Context;

import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.AppStatsFilter;
import com.opera.max.core.web.AppUsage;
import com.opera.max.core.web.DataUsageTimelines;
import com.opera.max.core.web.NetworkType;

import java.util.ArrayList;
import java.util.List;

/**
 * The share of traffic the saving service spared for each app this month, read from the
 * statistics store: saved bytes over the bytes the app would have used without saving.
 */
public final class SavingsLevelChecker {
    /** One app's savings ratio, from 0 (nothing saved) to 1. */
    public static final class SavingsEntry {
        public final int appId;
        public final float ratio;

        SavingsEntry(int appId, float ratio) {
            this.appId = appId;
            this.ratio = ratio;
        }
    }

    private final DataUsageTimelines timelines;

    private SavingsLevelChecker(Context context) {
        timelines = DataUsageTimelines.getInstance(context);
    }

    public static SavingsLevelChecker get(Context context) {
        return new SavingsLevelChecker(context);
    }

    /** Whether any app has savings this month, over mobile data only or all networks. */
    public boolean check(Context context, boolean mobileOnly) {
        for (SavingsEntry entry : mobileOnly ? getMobileEntries() : getAllEntries()) {
            if (entry.ratio > 0) {
                return true;
            }
        }
        return false;
    }

    /** The apps' ratios over all networks. */
    public List<SavingsEntry> getAllEntries() {
        return entries(NetworkType.ANY);
    }

    /** The apps' ratios over mobile data. */
    public List<SavingsEntry> getMobileEntries() {
        return entries(NetworkType.MOBILE);
    }

    private List<SavingsEntry> entries(NetworkType network) {
        TimeSpan month = TimeSpan.thisMonth();
        List<SavingsEntry> entries = new ArrayList<SavingsEntry>();
        for (AppUsage usage : timelines.queryApps(month.getStart(), month.getEnd(),
                AppStatsFilter.forAllApps(network))) {
            if (usage.getTotalBytes() > 0) {
                entries.add(new SavingsEntry(usage.getUid(),
                        (float) usage.getSaved() / usage.getTotalBytes()));
            }
        }
        return entries;
    }
}
