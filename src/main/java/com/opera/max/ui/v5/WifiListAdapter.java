/*
 * Keeps its own copy of the scan entries for a FreeWifiList and builds each row in code: a name
 * that fills the width, and a square menu icon as wide as the row is high. Row views are reused
 * through a RowViews holder kept as the root's tag. Click listeners are created on each bind and
 * read the list's listener fields only at click time, so listeners set on the list later still
 * take effect.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.opera.max.ui.v5.theme.ThmTextView;
import com.opera.max.wifi.ScanEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a FreeWifiList: the network name, in bold while connected, and a menu button. A tap on
 * the row goes to the list's item click listener and a tap on the button to its menu click
 * listener; both views carry the row's ScanEntry as their tag.
 */
final class WifiListAdapter extends BaseAdapter {
    /**
     * Also the width of the menu button, which keeps that button square.
     */
    private static final int ROW_HEIGHT_DP = 56;
    private static final int PADDING_DP = 16;

    private final FreeWifiList list;
    private final Context context;
    /**
     * Filled only by copying in setNetworks, so later changes to the caller's list don't show
     * until setNetworks is called again.
     */
    private final List<ScanEntry> networks = new ArrayList<ScanEntry>();

    WifiListAdapter(FreeWifiList list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Replaces the rows. A null list empties the adapter.
     */
    final void setNetworks(List<ScanEntry> newNetworks) {
        networks.clear();
        if (newNetworks != null) {
            networks.addAll(newNetworks);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return networks.size();
    }

    @Override
    public ScanEntry getItem(int position) {
        return networks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id does not stay with a network when setNetworks reorders the
        // rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is expected to carry the RowViews tag set in createRow; a null
        // convertView or null tag builds a fresh row.
        RowViews row = convertView == null ? null : (RowViews) convertView.getTag();
        if (row == null) {
            row = createRow();
        }
        final ScanEntry network = getItem(position);

        row.name.setText(network.ssid);
        row.name.setTypeface(null, network.connected ? Typeface.BOLD : Typeface.NORMAL);

        row.root.setTag(row);
        // The ScanEntry on the tapped view is what lets the list's shared listeners tell which
        // network was chosen from the View passed to onClick.
        row.name.setTag(network);
        row.menu.setTag(network);
        row.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so with no listener set on the list the tap does nothing.
                if (list.listItemOnClickListener != null) {
                    list.listItemOnClickListener.onClick(v);
                }
            }
        });
        row.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.menuItemOnClickListener != null) {
                    list.menuItemOnClickListener.onClick(v);
                }
            }
        });
        return row.root;
    }

    private RowViews createRow() {
        int rowHeight = dp(ROW_HEIGHT_DP);
        int padding = dp(PADDING_DP);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));

        ThmTextView name = new ThmTextView(context);
        name.setGravity(Gravity.CENTER_VERTICAL);
        name.setSingleLine(true);
        name.setPadding(padding, 0, padding, 0);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Zero width with weight 1 gives the name all the space the menu button leaves.
        root.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        ImageView menu = new ImageView(context);
        menu.setImageResource(android.R.drawable.ic_menu_more);
        menu.setScaleType(ImageView.ScaleType.CENTER);
        // The menu is rowHeight wide, so at density 2 it is 112 by 112 pixels.
        root.addView(menu, new LinearLayout.LayoutParams(rowHeight, ViewGroup.LayoutParams.MATCH_PARENT));

        RowViews row = new RowViews(root, name, menu);
        root.setTag(row);
        return row;
    }

    /**
     * Converts dp to pixels, truncating; at density 1.5, 56 dp gives 84 and 16 dp gives 24.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Holds a row's three views so a reused row is rebound without looking its children up again.
     */
    private static final class RowViews {
        final View root;
        final ThmTextView name;
        final ImageView menu;

        RowViews(View root, ThmTextView name, ImageView menu) {
            this.root = root;
            this.name = name;
            this.menu = menu;
        }
    }
}
