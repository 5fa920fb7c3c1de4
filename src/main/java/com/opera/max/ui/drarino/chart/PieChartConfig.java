package com.opera.max.ui.drarino.chart;

import android.util.Pair;

import com.opera.max.core.web.AppUsage;
import com.opera.max.core.web.ChartController;
import com.opera.max.web.ApplicationManager;
import com.drarino.max.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Turns the per-app traffic a ChartController loaded into the slices of BoostPieChart: one slice
 * per app, named by the app, valued by the traffic of interest (saved or used bytes), largest
 * first. At most maxEntries apps get their own slice; with mergeSmall, apps under minShare of the
 * total don't either. What is left is one "other apps" slice when showOthers is set and is dropped
 * otherwise. Apps without traffic of interest get no slice.
 */
public class PieChartConfig {
    public InterestType interest = InterestType.TRAFFIC_SAVED;
    public boolean mergeSmall;
    /** A fraction of the total, e.g. 0.06 for 6 %. */
    public float minShare;
    public int maxEntries = Integer.MAX_VALUE;
    public boolean showOthers;

    private final BoostPieChart chart;
    private final ChartController controller;

    public PieChartConfig(BoostPieChart chart, ChartController controller) {
        this.chart = chart;
        this.controller = controller;
    }

    /**
     * The slices as (name, value) pairs; empty when no app has traffic of interest.
     */
    public List<Pair<String, Float>> getData() {
        List<AppUsage> usages = new ArrayList<AppUsage>();
        long total = 0;
        for (AppUsage usage : controller.getAppUsages()) {
            long value = valueOf(usage);
            if (value > 0) {
                usages.add(usage);
                total += value;
            }
        }

        List<Pair<String, Float>> data = new ArrayList<Pair<String, Float>>();
        if (total <= 0) {
            return data;
        }

        Collections.sort(usages, new Comparator<AppUsage>() {
            @Override
            public int compare(AppUsage first, AppUsage second) {
                long a = valueOf(first);
                long b = valueOf(second);
                return a > b ? -1 : (a < b ? 1 : 0);
            }
        });

        ApplicationManager apps = ApplicationManager.getInstance();
        long others = 0;
        for (AppUsage usage : usages) {
            long value = valueOf(usage);
            boolean tooSmall = mergeSmall && (float) value / total < minShare;
            if (data.size() < maxEntries && !tooSmall) {
                data.add(new Pair<String, Float>(apps.getAppName(usage.getUid()), Float.valueOf(value)));
            } else {
                others += value;
            }
        }

        if (showOthers && others > 0) {
            String label = chart.getContext().getString(R.string.DREAM_OTHER_APPLICATION_TEXT);
            data.add(new Pair<String, Float>(label, Float.valueOf(others)));
        }
        return data;
    }

    private long valueOf(AppUsage usage) {
        return interest == InterestType.TRAFFIC_USED ? usage.getUsed() : usage.getSaved();
    }
}
