/*
 * Adapter over TrafficStatusCard items, which subclasses fill in loadItems. It rebinds the visible
 * rows of an attached ListView whenever a card reports a change, a time event arrives or the wifi
 * traffic preference changes. The time and preference listeners are registered in the constructor
 * and removed only by release, which also releases every card's request.
 */
package com.opera.max.ui.v2;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.opera.max.core.AppManager;
import com.opera.max.core.PreferenceKey;
import com.opera.max.core.PreferenceListener;
import com.opera.max.core.util.FormatUtils;
import com.opera.max.core.web.TimeListener;
import com.opera.max.core.web.TimeManager;

import java.util.ArrayList;
import java.util.List;
import com.drarino.max.R;

public abstract class TrafficListAdapter extends BaseAdapter {
	// Fields

	private static final boolean assertionsOff = !Assertions.class.desiredAssertionStatus();

	protected final List<TrafficStatusCard> items = new ArrayList<TrafficStatusCard>();
	protected View promptView;
	private ListView listView;
	protected long selectedId;
	protected final LayoutInflater inflater;
	private String disabledText;

	/**
	 * Cards report status changes here; the row is rebound without rewriting its time text.
	 */
	protected final TrafficStatusHost host = new TrafficStatusHost() {
		@Override
		public final void onStatusChanged(TrafficStatusCard source) {
			TrafficListAdapter.this.refreshItem(source, false);
		}

		@Override
		public final Context getContext() {
			return TrafficListAdapter.this.inflater.getContext();
		}
	};

	private final TimeListener timeListener = new TimeListener() {
		@Override
		public final void onTimeChanged(int event) {
			// Only event 1 is handled, and only cards whose source is available are refreshed.
			if (event == 1) {
				for (final TrafficStatusCard sourceData : TrafficListAdapter.this.items) {
					if (sourceData.request.source.isAvailable()) {
						sourceData.refresh();
						TrafficListAdapter.this.refreshItem(sourceData, false);
					}
				}
			}
		}
	};

	private final PreferenceListener settingsListener = new PreferenceListener() {
		@Override
		public final void onPreferenceChanged(final PreferenceKey key, final boolean value) {
			if (key == PreferenceKey.SHOW_WIFI_TRAFFIC) {
				for (final TrafficStatusCard sourceData : TrafficListAdapter.this.items) {
					sourceData.refresh();
					TrafficListAdapter.this.refreshItem(sourceData, false);
				}
			}
		}
	};

	// Construction and initialization

	protected TrafficListAdapter(final Context context) {
		this.disabledText = context.getResources().getString(R.string.v2_traffic_disabled);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TimeManager.getInstance().addListener(this.timeListener);
		AppManager.getInstance(context).addListener(this.settingsListener);
	}

	// "Virtual" methods

	public abstract void loadItems();

	// Public methods

	public final View getPromptView() {
		return this.promptView;
	}

	public final void release() {
		AppManager.getInstance().removeListener(this.settingsListener);
		TimeManager.getInstance().removeListener(this.timeListener);
		for (final TrafficStatusCard sourceData : this.items) {
			sourceData.request.release();
		}
	}

	public final void setListView(final ListView listView) {
		this.listView = listView;
	}

	public final void setAllSelected(final boolean selected) {
		for (final TrafficStatusCard sourceData : this.items) {
			// Only cards whose state differs are touched, so repeated calls do not toggle their
			// requests again; activated cards also refresh their text.
			if (sourceData.forceRefresh != selected) {
				sourceData.forceRefresh = selected;
				sourceData.request.setActive(selected);
				if (selected) {
					sourceData.refreshText();
				}
			}
		}
	}

	public final void setSelectedId(final long id) {
		this.selectedId = id;
	}

	/**
	 * Returns the index of the first item whose source matches selectedId, or -1 when none does.
	 */
	public final int findSelectedPosition() {
		int position = -1;
		for (int i = 0; i < this.items.size(); i++) {
			final TrafficStatusCard sourceData = this.items.get(i);
			if (sourceData.request.source.matchesId(this.selectedId)) {
				position = i;
				break;
			}
		}
		return position;
	}

	// Protected methods

	protected final void refreshItem(final TrafficStatusCard item, final boolean final_) {
		// Nothing happens unless a list view has been attached with setListView.
		if (this.listView != null) {
			final int position = this.items.indexOf(item);
			if (!assertionsOff && position < 0) throw new AssertionError();
			if (position >= 0) {
				// Adapter position of the first visible child. For example, first visible list
				// position 5 with one header gives 4; with 6 children, items 4 to 9 are on screen
				// and item 7 is child 3.
				final int firstVisible = this.listView.getFirstVisiblePosition() - this.listView.getHeaderViewsCount();
				if (position >= firstVisible && position < firstVisible + this.listView.getChildCount()) {
					final View view = this.listView.getChildAt(position - firstVisible);
					if (!assertionsOff && view == null) throw new AssertionError();
					if (view != null) {
						bindView(view, item, final_);
					}
				}
			}
		}
	}

	private void bindView(final View convertView, final TrafficStatusCard sourceData, final boolean final_) {
		// Assumes the row was created by getView, which sets the holder as the tag.
		TrafficItemViewHolder holder = (TrafficItemViewHolder) convertView.getTag();

		// With the online flag set, the row shows the disabled text and disables both views;
		// otherwise it shows the headline and detail formatted into one line.
		if (sourceData.online) {
			holder.titleView.setText(this.disabledText);
			holder.titleView.setEnabled(false);
			holder.timeView.setEnabled(false);
		} else {
			holder.titleView.setText(convertView.getContext().getString(R.string.v2_traffic_item_line,
					FormatUtils.formatValue(sourceData.headline), FormatUtils.formatValue(sourceData.detail)));
			holder.titleView.setEnabled(true);
			holder.timeView.setEnabled(true);
		}

		final boolean selected = sourceData.request.source.matchesId(this.selectedId);
		// Typeface changes only when this row's selection state differs from what the holder last
		// applied.
		if (holder.selected != selected) {
			holder.selected = selected;
			if (selected) {
				holder.timeView.setTypeface(null, Typeface.BOLD);
				holder.titleView.setTypeface(null, Typeface.BOLD);
			} else {
				holder.timeView.setTypeface(null, Typeface.NORMAL);
				holder.titleView.setTypeface(null, Typeface.NORMAL);
			}
		}

		// The summary is written into the time view only on a full bind from getView.
		if (final_) {
			holder.timeView.setText(FormatUtils.formatValue(sourceData.summary));
		}
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id; selection is tracked by source id instead.
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		final TrafficStatusCard source = this.items.get(position);
		// A row is enabled unless it is flagged online and its source is unavailable.
		return !source.online || source.request.source.isAvailable();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and given its holder only when no view is recycled.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.v2_pull_list_item, parent, false);
			convertView.setTag(new TrafficItemViewHolder(this, convertView));
		}

		final TrafficStatusCard sourceData = this.items.get(position);

		bindView(convertView, sourceData, true);

		return convertView;
	}
}
