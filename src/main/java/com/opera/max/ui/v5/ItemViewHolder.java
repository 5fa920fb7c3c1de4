/*
 * Caches the child views of one app row, so AppsListAdapter can rebind recycled rows without
 * repeated lookups.
 */
package com.opera.max.ui.v5;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.opera.max.ui.v5.theme.ThmSpinner;

final class ItemViewHolder {
	TextView title;
	TextView subtitle;
	ThmSpinner spinner;
	ImageView icon;
	ViewGroup container;
}
