/*
 * Builds the rows of a traffic timeline. An instance gathers state while pairs of state samples
 * are scanned: update tracks a pending savings change, a pending roaming change and a Wi-Fi span,
 * and addPending stores items and resets that tracking. collect then writes the pending items and
 * the tracked changes, ordered by time, into a result list. The static build methods turn store
 * rows keyed by interval start, together with the periods of traffic they form, into AppUsage rows
 * newest first, with gaps, Wi-Fi state rows and summary rows.
 */
package com.opera.max.ui.v5.timeline;

import com.opera.max.core.web.NetworkType;
import com.opera.max.core.web.StateSample;
import com.opera.max.core.web.TimelineEntry;
import com.opera.max.core.web.TrafficRecord;
import com.opera.max.core.web.WebPolicy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TimelineBuilder {
    private List<TimelineItem> pendingItems;
    private RoamingState roamingState;
    private SavingsState savingsState;
    private SavingsSpan savingsSpan;

    public final boolean hasContent() {
        return isRoamingActive() || isSavingsActive() || pendingItems != null;
    }

    private boolean isRoamingActive() {
        return roamingState != null && roamingState.active;
    }

    private boolean isSavingsActive() {
        return savingsState != null && savingsState.active;
    }

    public final void addPending(List<TimelineItem> items) {
        if (!items.isEmpty()) {
            // New items make the tracked changes and span start over; collect only places a span
            // if update sets one again after this.
            savingsState = null;
            roamingState = null;
            savingsSpan = null;
            if (pendingItems == null) {
                pendingItems = new ArrayList<>();
            }
            // TimelineUtils.addGap gets the end of the first new item before the items are
            // appended, for the first batch and for later ones.
            TimelineUtils.addGap(pendingItems, items.get(0).getEnd());
            pendingItems.addAll(items);
        }
    }

    public final void update(StateSample first, StateSample second, boolean savingsActive) {
        if (savingsState == null) {
            // A savings change is tracked only when the two samples differ; it starts at the newer
            // sample's time and keeps the newer sample's enabled value.
            savingsState = SavingsState.isDifferent(first.savingsEnabled, second.savingsEnabled) ? new SavingsState(first.time, first.savingsEnabled) : null;
        } else {
            SavingsState savings = savingsState;
            // With stored true, an older sample of false means the change holds and it stays or
            // becomes active, while an older sample of true means it was undone and it becomes
            // inactive.
            boolean different = SavingsState.isDifferent(!savings.savingsEnabled, second.savingsEnabled);
            if (different && savings.active) {
                savings.active = false;
            } else if (!different && !savings.active) {
                savings.active = true;
            }
        }

        if (roamingState == null) {
            // Same rule for roaming, with the newer policy's isHome value stored as atHome.
            roamingState = RoamingState.isRoamingChange(first.roaming, second.roaming) ? new RoamingState(first.time, first.roaming.isHome()) : null;
        } else {
            RoamingState roaming = roamingState;
            // The side opposite the stored one is turned into a policy; the change is dropped while
            // the older sample differs from it, with unknown treated as no difference.
            boolean different = RoamingState.isRoamingChange(roaming.atHome ? WebPolicy.ROAMING_ABROAD : WebPolicy.ROAMING_HOME, second.roaming);
            if (different && roaming.active) {
                roaming.active = false;
            } else if (!different && !roaming.active) {
                roaming.active = true;
            }
        }

        // The Wi-Fi span is only tracked while savings is off; samples taken with savings on leave
        // it untouched.
        if (!savingsActive) {
            if (savingsSpan == null) {
                // A span starts only when the older sample is on Wi-Fi.
                savingsSpan = second.network.isWifi() ? new SavingsSpan(second.time, first.time) : null;
            } else if (second.network.isWifi()) {
                SavingsSpan span = savingsSpan;
                // Each further Wi-Fi sample moves the start to the older time and adds the
                // interval: a span at 100 given samples at 100 and 40 gets start 40 and 60 more
                // duration. Non-Wi-Fi samples leave it unchanged.
                span.start = second.time;
                span.duration += first.time - second.time;
            }
        }
    }

    public final void collect(List<TimelineItem> result, boolean savingsActive) {
        // Pending items go first, after a gap call at the first pending item's end.
        if (pendingItems != null) {
            TimelineUtils.addGap(result, pendingItems.get(0).getEnd());
            result.addAll(pendingItems);
        }

        List<TimelineItem> items = new ArrayList<>();
        if (isRoamingActive()) {
            items.add(new StateChangeItem(roamingState.startTime, StateKind.ROAMING, roamingState.atHome));
        }
        if (isSavingsActive()) {
            TimelineItem savingsItem = new StateChangeItem(savingsState.startTime, StateKind.SAVINGS, savingsState.savingsEnabled);
            // With both changes present, savings is put first when roaming started earlier, so the
            // later change leads.
            if (!items.isEmpty() && roamingState.startTime < savingsState.startTime) {
                items.add(0, savingsItem);
            } else {
                items.add(savingsItem);
            }
        }
        // A span is only placed when pending items exist, a span was tracked after them, and
        // savings is off now.
        boolean hasSpan = pendingItems != null && savingsSpan != null && !savingsActive;

        if (hasSpan) {
            SavingsSpan span = savingsSpan;
            TimelineItem spanItem = new SavingsTimelineItem(span.start, span.end, span.duration);
            if (items.isEmpty()) {
                result.add(spanItem);
            } else {
                TimelineItem item;
                if (items.size() == 1) {
                    item = items.get(0);
                    // A change ending no later than the span's start is older, so the span goes
                    // before it.
                    if (item.getEnd() <= spanItem.getStart()) {
                        result.add(spanItem);
                        result.add(item);
                    } else {
                        // A change lying wholly after the span gets a gap call at its own end
                        // before it; an overlapping one gets none.
                        if (item.getStart() >= spanItem.getEnd()) {
                            TimelineUtils.addGap(result, item.getEnd());
                        }

                        result.add(item);
                        result.add(spanItem);
                    }
                } else {
                    TimelineItem firstItem;
                    TimelineItem secondItem;
                    // items holds at most the roaming and the savings change, so this branch
                    // always has two.
                    assert items.size() == 2;

                    firstItem = items.get(0);
                    secondItem = items.get(1);
                    // If the first change is already older than the span, the span leads and the
                    // second change follows after a gap call at its end.
                    if (firstItem.getEnd() <= spanItem.getStart()) {
                        result.add(spanItem);
                        result.add(firstItem);
                        TimelineUtils.addGap(result, secondItem.getEnd());
                        result.add(secondItem);
                    } else {
                        if (firstItem.getStart() >= spanItem.getEnd()) {
                            TimelineUtils.addGap(result, firstItem.getEnd());
                        }

                        result.add(firstItem);
                        // Otherwise the span is placed against the second change by the same rule
                        // as in the single-change case.
                        if (secondItem.getEnd() <= spanItem.getStart()) {
                            result.add(spanItem);
                            result.add(secondItem);
                        } else {
                            if (secondItem.getStart() >= spanItem.getEnd()) {
                                TimelineUtils.addGap(result, secondItem.getEnd());
                            }

                            result.add(secondItem);
                            result.add(spanItem);
                        }
                    }
                }
            }
        } else {
            // Without a span, each change is preceded by a gap call at its start time.
            for (TimelineItem item : items) {
                TimelineUtils.addGap(result, item.getStart());
                result.add(item);
            }
        }
    }

    /** Gaps between rows of at least this length show as large gaps. */
    private static final long LARGE_GAP_MS = 3600000L;

    /**
     * Orders by total usage, largest first; Long.compare avoids the overflow a subtraction could
     * hit.
     */
    private static final Comparator<AppUsageItem> LARGEST_FIRST = new Comparator<AppUsageItem>() {
        @Override
        public int compare(AppUsageItem lhs, AppUsageItem rhs) {
            return Long.compare(rhs.getTotalUsage(), lhs.getTotalUsage());
        }
    };

    /**
     * Same as {@link #buildMixedRows}.
     */
    public static List<AppUsage> build(Map<Long, List<TimelineEntry>> entries,
            List<TrafficRecord> periods, boolean showWifi) {
        return buildMixedRows(entries, periods, showWifi);
    }

    /**
     * The rows of a timeline of many apps, newest first. Each period of traffic gives a group
     * row: the app's own row when one app had traffic, otherwise a row summing the apps with
     * their rows stacked under it, largest first. Gaps separate the periods, and the last gap
     * closes the timeline. With showWifi, a change from mobile to Wi-Fi between two periods adds
     * a Wi-Fi state row; without it, Wi-Fi traffic is left out.
     *
     * @param entries the store rows under the start of their interval.
     * @param periods the periods of uninterrupted traffic the store rows make up.
     */
    public static List<AppUsage> buildMixedRows(Map<Long, List<TimelineEntry>> entries,
            List<TrafficRecord> periods, boolean showWifi) {
        return buildRows(entries, periods, showWifi, true);
    }

    /**
     * The rows of a timeline of one app, newest first: one row per period of traffic, with gaps
     * between them as in buildMixedRows.
     */
    public static List<AppUsage> buildAppRows(Map<Long, List<TimelineEntry>> entries,
            List<TrafficRecord> periods, boolean showWifi) {
        return buildRows(entries, periods, showWifi, false);
    }

    /**
     * Shared body of both builders; grouped decides whether a period with several apps gets a
     * summary row over stacked app rows.
     */
    private static List<AppUsage> buildRows(Map<Long, List<TimelineEntry>> entries,
            List<TrafficRecord> periods, boolean showWifi, boolean grouped) {
        // Sorting a copy leaves the caller's list untouched and puts the period that started last
        // at index 0.
        List<TrafficRecord> ordered = new ArrayList<TrafficRecord>(periods);
        Collections.sort(ordered, new Comparator<TrafficRecord>() {
            @Override
            public int compare(TrafficRecord lhs, TrafficRecord rhs) {
                return Long.compare(rhs.getStart(), lhs.getStart());
            }
        });

        // The store rows of each period, by app.
        List<Map<Integer, List<TimelineEntry>>> buckets =
                new ArrayList<Map<Integer, List<TimelineEntry>>>(ordered.size());
        for (int i = 0; i < ordered.size(); i++) {
            // One bucket per sorted period; LinkedHashMap keeps apps in the order their first
            // entry arrived, which settles ties after the stable usage sort.
            buckets.add(new LinkedHashMap<Integer, List<TimelineEntry>>());
        }
        for (Map.Entry<Long, List<TimelineEntry>> interval : entries.entrySet()) {
            // An interval joins the first period, in newest-first order, that contains its start;
            // intervals in no period are dropped.
            int index = indexOfPeriod(ordered, interval.getKey());
            if (index < 0) {
                continue;
            }
            Map<Integer, List<TimelineEntry>> bucket = buckets.get(index);
            for (TimelineEntry entry : interval.getValue()) {
                // With showWifi off, Wi-Fi entries are dropped here, so a period with only Wi-Fi
                // traffic ends up empty and yields no row or gap.
                if (!showWifi && entry.getNetwork() == NetworkType.WIFI) {
                    continue;
                }
                List<TimelineEntry> appEntries = bucket.get(entry.getAppId());
                if (appEntries == null) {
                    appEntries = new ArrayList<TimelineEntry>();
                    bucket.put(entry.getAppId(), appEntries);
                }
                appEntries.add(entry);
            }
        }

        List<AppUsage> rows = new ArrayList<AppUsage>();
        boolean hasNewer = false;
        long newerStart = 0;
        boolean newerWifiOnly = false;
        boolean newerCompressed = false;
        for (int i = 0; i < ordered.size(); i++) {
            Map<Integer, List<TimelineEntry>> bucket = buckets.get(i);
            // Empty periods leave the newer-period state as it is, so the next gap spans across
            // them.
            if (bucket.isEmpty()) {
                continue;
            }
            // In a grouped timeline a period with one app still gets a standalone row and no
            // summary.
            boolean stacked = grouped && bucket.size() > 1;
            List<AppUsageItem> apps = new ArrayList<AppUsageItem>(bucket.size());
            boolean wifiOnly = true;
            for (Map.Entry<Integer, List<TimelineEntry>> app : bucket.entrySet()) {
                AppUsageItem item = null;
                for (TimelineEntry entry : app.getValue()) {
                    if (item == null) {
                        // Each app row is seeded with its first entry's range and then given every
                        // entry through add, the first included.
                        item = new AppUsageItem(stacked ? ItemType.APP_STACKED : ItemType.APP_STANDALONE,
                                app.getKey(), entry.getStart(), entry.getEnd());
                    }
                    item.add(entry);
                    // wifiOnly stays true only if every kept entry is on Wi-Fi; with showWifi off
                    // it ends false for any non-empty period.
                    wifiOnly &= entry.getNetwork() == NetworkType.WIFI;
                }
                apps.add(item);
            }
            Collections.sort(apps, LARGEST_FIRST);

            // The period's range spans all its app rows, and saved sums their saved amounts.
            long start = Long.MAX_VALUE;
            long end = Long.MIN_VALUE;
            long saved = 0;
            for (AppUsageItem app : apps) {
                start = Math.min(start, app.getStartTime());
                end = Math.max(end, app.getEndTime());
                saved += app.getUsageRecord().getSaved();
            }

            // The newer period's rows are already in the list, so the separators between it and
            // this period go here, before this period's rows.
            if (hasNewer) {
                // The newer rows began on Wi-Fi after this mobile traffic.
                if (showWifi && newerWifiOnly && !wifiOnly) {
                    rows.add(new TimelineState(StateKind.WIFI, newerStart, newerCompressed));
                }
                // An end at minute 0 and a newer start at minute 90 give 90 minutes, so LARGE; a
                // newer start at minute 40 gives SMALL.
                rows.add(new TimelineGap(newerStart - end >= LARGE_GAP_MS
                        ? TimelineGap.Kind.LARGE : TimelineGap.Kind.SMALL, end, newerStart));
            }

            if (stacked) {
                // The summary row uses AppKinds.SUMMARY_ID and this period's range, and merges in
                // every app row.
                AppUsageItem group = new AppUsageItem(ItemType.APP_STANDALONE, AppKinds.SUMMARY_ID,
                        start, end);
                for (AppUsageItem app : apps) {
                    group.merge(app);
                }
                rows.add(group);
            }
            rows.addAll(apps);

            hasNewer = true;
            newerStart = start;
            newerWifiOnly = wifiOnly;
            // The period counts as compressed for a Wi-Fi state row placed above it when its apps
            // saved more than zero in total.
            newerCompressed = saved > 0;
        }

        if (hasNewer) {
            // A zero-length LAST gap at the start of the oldest period with rows closes the
            // timeline; with no rows the list stays empty.
            rows.add(new TimelineGap(TimelineGap.Kind.LAST, newerStart, newerStart));
        }
        return rows;
    }

    private static int indexOfPeriod(List<TrafficRecord> periods, long intervalStart) {
        for (int i = 0; i < periods.size(); i++) {
            // The scan follows the sorted order, so where periods overlap the newer one wins; -1
            // means no period contains the time.
            if (periods.get(i).contains(intervalStart)) {
                return i;
            }
        }
        return -1;
    }
}
