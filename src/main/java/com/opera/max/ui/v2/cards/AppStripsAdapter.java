/*
 * Turns a list of per-app traffic records into list rows, each showing the app's icon and name, a
 * two-segment strip chart and a formatted byte value. The Mode fixed at construction decides
 * whether savings or usage is read and formatted. Together with the network type it also picks the
 * text and strip colors once. getView reuses recycled rows through a ViewHolder kept in each row's
 * tag.
 */
package com.opera.max.ui.v2.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.opera.max.ui.v2.ActivityHelper;
import com.opera.max.ui.v2.StripChart;
import com.opera.max.ui.v2.timeline.ConnectDataMode;
import com.opera.max.util.ByteFormatter;
import com.opera.max.util.ViewUtils;
import com.opera.max.ui.cache.AppIconProvider;
import com.opera.max.web.ApplicationManager;
import com.opera.max.web.WebStats;
import com.drarino.max.R;

import java.util.Collections;
import java.util.List;

class AppStripsAdapter extends BaseAdapter {
    /**
     * Starts as an empty list so the adapter reports zero rows until setItems supplies data.
     */
    private List<WebStats.AppRecord> items = Collections.emptyList();
    private final LayoutInflater inflater;
    private final AppIconProvider iconProvider;
    private final ApplicationManager appNames;
    private final ConnectDataMode networkType;
    private final Mode mode;
    /**
     * Colors for every row's StripChart: index 0 paints this app's amount, index 1 the remainder
     * up to the list's maximum.
     */
    private final int[] stripColors;
    private final int textColor;

    public enum Mode {
        Savings,
        Usage;
    }

    AppStripsAdapter(Context context,
                     AppIconProvider iconProvider,
                     Mode mode, ConnectDataMode networkType) {
        this.networkType = networkType;
        this.mode = mode;
        inflater = LayoutInflater.from(context);
        appNames = ApplicationManager.getInstance(context);
        this.iconProvider = iconProvider;

        int textColorId;
        // Savings mode always uses green; usage mode uses blue for mobile data and teal for any
        // other network type; the same choice colors the value text and strip 0.
        if (mode == Mode.Savings) {
            textColorId = R.color.v2_material_green_primary;
        } else if (networkType == ConnectDataMode.Mobile) {
            textColorId = R.color.v2_material_blue_primary;
        } else {
            textColorId = R.color.v2_material_teal_primary;
        }

        textColor = context.getResources().getColor(textColorId);

        stripColors = new int[2];
        stripColors[0] = ViewUtils.getColor(context, textColorId);
        stripColors[1] = ViewUtils.getColor(context, R.color.v2_timeline_item_app_strips_padding);
    }

    /**
     * The given list is kept as is rather than copied; a null list would fail in getCount.
     */
    public void setItems(List<WebStats.AppRecord> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getAppEntry(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getUid();
    }

    public WebStats.AppRecord getAppEntry(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        // Inflate only when no recycled row is offered; a recycled row already carries its
        // ViewHolder.
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.v2_top_savers_item, parent, false);
        }

        ViewHolder holder = getViewHolder(itemView);

        WebStats.AppRecord appEntry = getAppEntry(position);

        long amount;
        long maxAmount;
        CharSequence valueText;
        switch(mode) {
            case Usage:
                amount = appEntry.getUsage();
                // The first record serves as the maximum, so the list is taken to be sorted
                // largest first; a larger later value would make the remainder strip negative.
                maxAmount = items.get(0).getUsage();
                valueText = formatBytes(amount);
                break;

            case Savings:
            default:
                amount = appEntry.getSavings();
                maxAmount = items.get(0).getSavings();
                // Savings text passes through ActivityHelper.adjustForApp with the app uid,
                // whereas usage text is formatted from the raw byte count.
                valueText = formatValue(appEntry.getUid(), amount);
                break;
        }

        holder.icon.setImageDrawable(iconProvider.getIcon(appEntry.getUid()));
        holder.appName.setText(appNames.getAppName(appEntry.getUid()));

        // With a top value of 500 and this app at 200, the strips get 200 and 300; the first row
        // gets 500 and 0.
        holder.strips.setStripValue(0, amount);
        holder.strips.setStripValue(1, maxAmount - amount);

        holder.savings.setText(valueText);

        return itemView;
    }

    private ViewHolder getViewHolder(View itemView) {
        return (itemView.getTag() != null) ? (ViewHolder) itemView.getTag() : new ViewHolder(itemView);
    }

    private CharSequence formatValue(int uid, long bytes) {
        return ByteFormatter.format(true, ActivityHelper.adjustForApp(uid, ByteFormatter.toUnits(bytes)));
    }

    private CharSequence formatBytes(long bytes) {
        return ByteFormatter.format(true, ByteFormatter.toUnits(bytes));
    }

    private class ViewHolder {
        public ImageView icon;
        public TextView appName;
        public StripChart strips;
        public TextView savings;

        public ViewHolder(View itemView) {
            icon = (ImageView)itemView.findViewById(R.id.v2_item_icon);
            appName = (TextView)itemView.findViewById(R.id.v2_item_app_name);
            strips = (StripChart)itemView.findViewById(R.id.v2_item_strips);
            // Runs once per inflated row, so strip colors are set once and recycled rows keep
            // them.
            strips.initStrips(stripColors);

            savings = (TextView)itemView.findViewById(R.id.v2_item_savings);
            // Only usage mode adds a leading network icon to the value text; savings rows keep
            // what the layout declares.
            if (mode == Mode.Usage) {
                savings.setCompoundDrawablesWithIntrinsicBounds(
                        (networkType == ConnectDataMode.Mobile)
                                ? R.drawable.v2_mobile_data_small
                                : R.drawable.v2_wifi_data_small, 0, 0, 0);
            }

            savings.setTextColor(textColor);
            // Storing the holder in the tag lets getViewHolder skip the view lookups on reuse.
            itemView.setTag(this);
        }
    }
}
