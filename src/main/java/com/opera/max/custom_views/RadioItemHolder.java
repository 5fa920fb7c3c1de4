package com.opera.max.custom_views;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one RadioListView row, kept as the row's tag.
 */
final class RadioItemHolder {
    final RadioListAdapter adapter;
    ImageView icon;
    TextView title;
    ImageView indicator;

    RadioItemHolder(RadioListAdapter adapter, byte unused) {
        this.adapter = adapter;
    }
}
