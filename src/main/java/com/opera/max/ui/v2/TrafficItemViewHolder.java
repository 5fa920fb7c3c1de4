/*
 * Caches the time and title views of an inflated list row and is stored as the row's tag; selected
 * records whether bold typeface is currently applied.
 */
package com.opera.max.ui.v2;

import android.view.View;
import android.widget.TextView;
import com.drarino.max.R;

final class TrafficItemViewHolder {
  public final TextView timeView;
  public final TextView titleView;
	/*package-private*/ final TrafficListAdapter adapter;
	/*package-private*/ boolean selected;

	public TrafficItemViewHolder(final TrafficListAdapter adapter, View view) {
		this.adapter = adapter;
		this.timeView = (TextView) view.findViewById(R.id.v2_list_item_time);
		this.titleView = (TextView) view.findViewById(R.id.v2_list_item_title);
	}
}
