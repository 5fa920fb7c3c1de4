/*
 * Fills a list of per-app data usage rows for AppsUsageCardList, showing bytes used or bytes saved
 * depending on the card list's savingMode. The constructor and updateItems both recompute
 * maxValue, the largest amount shown, which bindStrip uses to scale each row's strip chart.
 * getView inflates one of two layouts and binds text, strip, icon and name through a
 * UsageViewHolder kept on the row's tag. updateItems rebinds visible rows in place when the uid
 * order is unchanged, and otherwise replaces the whole list.
 */
package com.opera.max.ui.v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.opera.max.core.util.ByteConverter;
import com.opera.max.web.AppInfo;
import com.opera.max.web.ApplicationManager;
import com.opera.max.core.web.AppUsage;
import com.opera.max.ui.cache.BitmapCache;
import com.opera.max.ui.v5.DataUsageStripChart;
import com.drarino.max.R;

import java.util.List;

final class AppsUsageAdapter extends ArrayAdapter<AppUsage> {
    private static final boolean     $assertionsDisabled = !AppsUsageCardList.class
                                                                 .desiredAssertionStatus();
    final AppsUsageCardList          cardList;
    private final ApplicationManager appManager  = ApplicationManager.getInstance();
    private final LayoutInflater     inflater    =
            (LayoutInflater) getContext().getSystemService("layout_inflater");
    /**
     * Largest saved amount in savingMode, otherwise largest used amount, over the current items;
     * zero for an empty list.
     */
    private long                     maxValue;
    private final String             noDataLabel = getContext().getString(R.string.apps_usage_adapter_0200);
    /**
     * Size of the list last loaded, which updateItems uses to tell whether a new list lines up row
     * by row with the old one.
     */
    private int                      itemCount;
    private final String             savedLabel = getContext().getString(R.string.apps_usage_adapter_0201);
    private final String             unsavedLabel = getContext().getString(R.string.apps_usage_adapter_0202);

    public AppsUsageAdapter(final AppsUsageCardList cardList, final Context context,
            final List items) {
        super(context, R.layout.apps_usage_adapter_0042, items);

        // cardList must be set before updateMaxValue runs, because that method reads
        // cardList.savingMode.
        this.cardList = cardList;
        this.itemCount = items.size();
        updateMaxValue((List<AppUsage>) items);
    }

    private void bindStrip(final UsageViewHolder usageViewHolder, final AppUsage appUsage) {
        // Visibility 8 is View.GONE and 0 is View.VISIBLE, so exactly one of the chart and the
        // empty view shows.
        usageViewHolder.chartView.setVisibility(appUsage.isEmpty() ? 8 : 0);
        usageViewHolder.emptyView.setVisibility(appUsage.isEmpty() ? 0 : 8);
        long n;
        if (this.cardList.savingMode) {
            n = appUsage.getSaved();
            usageViewHolder.chartView.setSaved(n);
            usageViewHolder.chartView.setUsed(0.0F, false);
        } else {
            n = appUsage.getUsed();
            usageViewHolder.chartView.setUsed(n, false);
            usageViewHolder.chartView.setSaved(0.0F);
        }
        // Padding is the gap up to the list maximum, so bars compare across rows: with maxValue
        // 500 and n 200 it is 300, and the largest row gets 0.
        usageViewHolder.chartView.setPadding(this.maxValue - n);
    }

    private void bindText(final UsageViewHolder usageViewHolder, final AppUsage appUsage) {
        if (appUsage.isEmpty()) {
            usageViewHolder.titleView.setText("");
        } else {
            String text;
            if (this.cardList.savingMode) {
                final String format = ByteConverter.format(appUsage.getSaved());
                text = this.cardList.getResources()
                        .getString(R.string.apps_usage_adapter_02a0, format);
            } else {
                final String format2 = ByteConverter.format(appUsage.getUsed());
                text = this.cardList.getResources()
                        .getString(R.string.apps_usage_adapter_02a1, format2);
            }
            usageViewHolder.titleView.setText(text);
        }
    }

    @Override
    public final int getItemViewType(final int n) {
        // Rows with uid -3 get view type 1 and their own layout with nothing bound; the two types
        // declared in getViewTypeCount keep recycled views matched to the right layout.
        return (this.getItem(n)
                .getUid() == -3) ? 1 : 0;
    }

    @Override
    public final View getView(final int n, final View view, final ViewGroup viewGroup) {
        final AppUsage appUsage = this.getItem(n);
        View inflate;
        if (appUsage.getUid() == -3) {
            inflate = view;
            if (view == null) {
                inflate = this.inflater.inflate(R.layout.apps_usage_adapter_0043, viewGroup, false);
            }
        } else {
            UsageViewHolder holder;
            if (view == null) {
                inflate = this.inflater.inflate(R.layout.apps_usage_adapter_0042, viewGroup, false);
                holder = new UsageViewHolder(this, (byte) 0);
                holder.titleView = (TextView) inflate.findViewById(R.id.apps_usage_adapter_0142);
                holder.chartView = (DataUsageStripChart) inflate.findViewById(R.id.apps_usage_adapter_0143);
                holder.emptyView = inflate.findViewById(R.id.apps_usage_adapter_0144);
                holder.iconView = (ImageView) inflate.findViewById(R.id.apps_usage_adapter_0140);
                holder.nameView = (TextView) inflate.findViewById(R.id.apps_usage_adapter_0141);
                inflate.setTag(holder);
            } else {
                inflate = view;
                holder = (UsageViewHolder) view.getTag();
            }
            this.bindText(holder, appUsage);
            this.bindStrip(holder, appUsage);
            final int uid = appUsage.getUid();
            // Special uids are not looked up as AppInfo: they get the placeholder bitmap, uid -4
            // shows the card list's otherLabel, and the rest take their name from
            // ApplicationManager.
            if (ApplicationManager.isSpecialUid(uid)) {
                final ImageView iconView = holder.iconView;
                this.cardList.iconProvider.getIconCache();
                iconView.setImageDrawable(BitmapCache.getPlaceholder());
                if (uid == -4) {
                    holder.nameView.setText(this.cardList.otherLabel);
                } else {
                    holder.nameView.setText(ApplicationManager.getInstance()
                            .getName(uid));
                }
            } else {
                final AppInfo appInfo = this.appManager.getAppInfo(uid);
                // With assertions enabled for AppsUsageCardList, a non-special uid must resolve to
                // an AppInfo.
                if (!$assertionsDisabled && appInfo == null) {
                    throw new AssertionError();
                }
                if (appInfo != null) {
                    holder.iconView
                            .setImageDrawable(this.cardList.iconProvider.getIconCache()
                                    .getIcon(appInfo.getUid()));
                    holder.nameView.setText(appInfo.getLabel());
                }
            }
        }
        return inflate;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final boolean isEnabled(final int n) {
        // No row can be clicked or selected.
        return false;
    }

    /**
     * Passing true for b forces a full reload even when the new list has the same uids in the same
     * order.
     */
    public final void updateItems(final List<AppUsage> list, final boolean b) {
        // Runs first, because a changed maximum alters every row's strip padding and forces the
        // visible rows to rebind.
        final boolean maxValue = this.updateMaxValue(list);
        final boolean b2 = !b && list.size() == this.itemCount;
        int i = 0;
        boolean b3;
        // The in-place path needs the same size and the same uid at every position; the first
        // mismatch falls through to a full reload.
        if ((b3 = b2)) {
            while (i < this.itemCount) {
                if (list.get(i)
                        .getUid() != this.getItem(i)
                        .getUid()) {
                    b3 = false;
                    break;
                }
                ++i;
            }
        }
        if (b3) {
            // Adapter position of the first on-screen child after the header views: a first
            // visible position of 5 with one header gives 4, and with 6 children, rows 4 to 9 map
            // to children 0 to 5.
            final int n = this.cardList.getFirstVisiblePosition() - this.cardList.getHeaderViewsCount();
            for (int j = 0; j < this.itemCount; ++j) {
                final AppUsage item = this.getItem(j);
                final AppUsage appUsage = list.get(j);
                // Only on-screen rows are rebound, and only when the maximum moved or their used
                // or saved amount differs.
                if (j >= n
                        && j < this.cardList.getChildCount() + n
                        && (maxValue || item.getUsed() != appUsage.getUsed() || item.getSaved() != appUsage
                                .getSaved())) {
                    final View child = this.cardList.getChildAt(j - n);
                    if (!$assertionsDisabled && child == null) {
                        throw new AssertionError();
                    }
                    if (child != null && child.getTag() != null) {
                        this.bindText((UsageViewHolder) child.getTag(), appUsage);
                        this.bindStrip((UsageViewHolder) child.getTag(), appUsage);
                    }
                }
                // Every row, visible or not, keeps its existing AppUsage object and takes the new
                // first time, last time and count.
                item.update(appUsage.getFirstTime(), appUsage.getLastTime(), appUsage.getCount());
            }
        } else {
            // Notification is turned off so that clear and addAll do not each refresh the list; a
            // single notifyDataSetChanged follows once itemCount is current.
            this.setNotifyOnChange(false);
            this.clear();
            this.addAll(list);
            this.itemCount = list.size();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Recomputes maxValue for the mode in force and returns true when it differs from the previous
     * value.
     */
    private boolean updateMaxValue(final List<AppUsage> list) {
        final long previousMaxValue = this.maxValue;
        this.maxValue = 0L;
        for (final AppUsage appUsage : list) {
            if (this.cardList.savingMode) {
                this.maxValue = Math.max(appUsage.getSaved(), this.maxValue);
                continue;
            }
            this.maxValue = Math.max(appUsage.getUsed(), this.maxValue);
        }
        return this.maxValue != previousMaxValue;
    }
}
