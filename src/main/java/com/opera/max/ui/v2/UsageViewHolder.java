/*
 * Holds the views of one usage row, which AppsUsageAdapter fills once per inflated row and keeps
 * on that row's tag.
 */
package com.opera.max.ui.v2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.opera.max.ui.v5.DataUsageStripChart;

final class UsageViewHolder {
    public TextView              titleView;
    public DataUsageStripChart chartView;
    public View                  emptyView;
    public ImageView             iconView;
    public TextView              nameView;
    final AppsUsageAdapter           adapter;

    // constructor

    private UsageViewHolder(final AppsUsageAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    /**
     * The byte argument is ignored; AppsUsageAdapter calls this constructor.
     */
    UsageViewHolder(final AppsUsageAdapter adapter, final byte b) {
        this(adapter);
    }
}
