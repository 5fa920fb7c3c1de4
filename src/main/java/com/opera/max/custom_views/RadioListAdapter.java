/*
 * Supplies RadioListView with rows built from a list of titles and an optional matching list of
 * icons, and marks the row whose position equals the view's selectedIndex. setItems replaces both
 * lists and notifies observers. getView inflates the view's item layout once for each recycled row
 * and keeps its icon, title and indicator views in a RadioItemHolder stored as the row tag. It
 * then rebinds those views for each position.
 */
package com.opera.max.custom_views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.drarino.max.R;

import java.util.List;

final class RadioListAdapter extends BaseAdapter {
    final RadioListView listView;
    private final LayoutInflater inflater;
    List<Drawable> icons;
    List<String> titles;

    private RadioListAdapter(RadioListView view) {
        this.listView = view;
        inflater = (LayoutInflater) this.listView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The byte argument is not used; it only selects this constructor, which delegates to the
     * private one.
     */
    RadioListAdapter(RadioListView view, byte b) {
        this(view);
    }

    // Replaces the shown items; icons may be null, otherwise it must match titles in size.
    static void setItems(RadioListAdapter adapter, List<Drawable> icons, List<String> titles) {
        // When icons is null, rows hide their icon view. A shorter icons list would make getView
        // read past its end, so a size mismatch is rejected here.
        if (icons != null && icons.size() != titles.size()) {
            throw new IllegalArgumentException("icons size must be the same with titles, icons size=" + icons.size()
                    + " titles size=" + titles.size());
        }
        adapter.icons = icons;
        adapter.titles = titles;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns null when no titles are set, otherwise the title string at that position.
        return titles == null ? titles : titles.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        boolean selected;
        RadioItemHolder holder;
        // A new row must contain all three views, so a missing id fails here rather than during a
        // later bind.
        if (convertView == null) {
            convertView = inflater.inflate(listView.itemLayoutId, null);
            holder = new RadioItemHolder(this, (byte) 0);
            holder.icon = (ImageView) convertView.findViewById(listView.iconId);
            if (holder.icon == null) {
                throw new IllegalStateException("can not find icon view");
            }
            holder.title = (TextView) convertView.findViewById(listView.titleId);
            if (holder.title == null) {
                throw new IllegalStateException("can not find title view");
            }
            holder.indicator = (ImageView) convertView.findViewById(listView.indicatorId);
            if (holder.indicator == null) {
                throw new IllegalStateException("can not find indicator view");
            }
            convertView.setTag(holder);
        } else {
            holder = (RadioItemHolder) convertView.getTag();
        }
        if (position == listView.selectedIndex) {
            selected = true;
        } else {
            selected = false;
        }
        ImageView icon = holder.icon;
        if (this.icons != null) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageDrawable(this.icons.get(position));
        } else {
            icon.setVisibility(View.GONE);
        }
        // currentIndicator is overwritten with the indicator of each row as it is bound, so after
        // a pass it refers to the last row bound, not necessarily the selected one.
        listView.currentIndicator = holder.indicator;
        if (selected) {
            listView.currentIndicator.setImageResource(R.drawable.radio_list_adapter_0155);
        } else {
            listView.currentIndicator.setImageDrawable(null);
        }
        TextView title = holder.title;
        title.setText(titles.get(position));
        // Setting the selected state lets state-dependent text styling mark the chosen row.
        title.setSelected(selected);
        return convertView;
    }
}
