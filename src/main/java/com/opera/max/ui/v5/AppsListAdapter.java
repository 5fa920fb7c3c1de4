/*
 * Backs the app list of AppsCompressionLevelListView. setItems stores the apps together with an
 * ExpandState, and getCount, getItemViewType and getView derive the rows from that pair. LOADING
 * and EMPTY produce a single placeholder row. COLLAPSED and EXPANDED add one trailing expand or
 * collapse row after the apps. Each app row shows the app's name, a usage line from the parent
 * view's resetListener, an icon from appCountListener, and a spinner that reads and writes the
 * app's compression level through static methods of the parent view class.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.opera.max.BoostApplication;
import com.opera.max.web.AppInfo;
import com.opera.max.ui.v5.theme.ItemSelectedListener;
import com.opera.max.ui.v5.theme.ThmSpinner;

import java.util.List;
import com.drarino.max.R;

final class AppsListAdapter extends ListAdapterBase {
	/**
	 * Computed once from the parent view class's assertion status; when assertions are disabled,
	 * every AssertionError check below is skipped.
	 */
	private static final boolean assertionsOff = !AppsCompressionLevelListView.class.desiredAssertionStatus();
	private List<AppInfo> items;
	/**
	 * Starts as LOADING, so before setItems the adapter reports one loading row and never touches
	 * the still-null items list.
	 */
	private ExpandState expandState = ExpandState.LOADING;

	final AppsCompressionLevelListView parentView;
	private final LayoutInflater inflater;

	public AppsListAdapter(AppsCompressionLevelListView view) {
		super(view);
		inflater = (LayoutInflater)BoostApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		parentView = view;
	}

	public final void setItems(List<AppInfo> items, ExpandState state) {
		// With assertions enabled, an empty list must come with EMPTY and a non-empty list with
		// any other state; items must be non-null because size() is called.
		if (!assertionsOff && !((items.size() == 0 && state == ExpandState.EMPTY) || (items.size() > 0 && state != ExpandState.EMPTY))) throw new AssertionError();

		// Without assertions, an empty list is forced to EMPTY, so getCount shows the empty-state
		// row instead of a lone expand or collapse row.
		if (items.size() == 0 && state != ExpandState.EMPTY) {
			state = ExpandState.EMPTY;
		}

		this.items = items;
		expandState = state;
		notifyDataSetChanged();
	}


	@Override
	public final boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public final boolean isEnabled(int position) {
		return true;
	}

	@Override
	public final int getCount() {
		// Row count by state: for 5 apps, COLLAPSED or EXPANDED gives 6 (the apps plus the toggle
		// row), LOADING or EMPTY gives 1, and FORCED_EXPANDED or NOTHING_TO_EXPAND give just 5.
		int count = 0;
		switch (expandState) {
			case LOADING:
			case EMPTY:
				count = 1;
				break;
			case COLLAPSED:
			case EXPANDED:
				count = items.size() + 1;
				break;
			default:
				count = items.size();
				break;
		}
		return count;
	}

	@Override
	public final Object getItem(int postion) {
		// Only app rows have items; asking for the trailing toggle row's position fails the
		// assertion when enabled and otherwise returns null.
		if (!assertionsOff &&(postion >= items.size())) throw new AssertionError();
		return postion < items.size() ? items.get(postion) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			// Each type maps to one layout: 0 is an app row, 1 the empty state, 2 expand, 3
			// collapse and 4 loading. The assertions check that the type agrees with expandState.
			switch (getItemViewType(position)) {
				case 0:
					if (!assertionsOff &&(expandState == ExpandState.EMPTY)) throw new AssertionError();
					v = inflater.inflate(R.layout.v5_cc_app_item, parent, false);
					break;
				case 1:
					if (!assertionsOff &&(expandState != ExpandState.EMPTY)) throw new AssertionError();
					v = inflater.inflate(R.layout.v5_cc_empty_state, parent, false);
					break;
				case 2:
					if (!assertionsOff &&(expandState != ExpandState.COLLAPSED)) throw new AssertionError();
					v = inflater.inflate(R.layout.v5_cc_expand, parent, false);
					break;
				case 3:
					if (!assertionsOff &&(expandState != ExpandState.EXPANDED)) throw new AssertionError();
					v = inflater.inflate(R.layout.v5_cc_collapse, parent, false);
					break;
				case 4:
					if (!assertionsOff &&(expandState != ExpandState.LOADING)) throw new AssertionError();
					v = inflater.inflate(R.layout.v5_cc_loading, parent, false);
					break;
				default:
					if (!assertionsOff) throw new AssertionError();
					break;
			}
		}

		// Only app rows need binding; the placeholder and toggle rows are static layouts.
		int viewType = getItemViewType(position);
		if (viewType == 0) { // normal item
			final AppInfo item = (AppInfo)getItem(position);

			// The holder caches child lookups in the view's tag, so a recycled row skips the
			// findViewById calls.
			ItemViewHolder holder = (ItemViewHolder)v.getTag();
			if (holder == null) {
				holder = new ItemViewHolder();
				holder.title = (TextView)v.findViewById(R.id.title);
				holder.subtitle = (TextView)v.findViewById(R.id.subtitle);
				holder.spinner = (ThmSpinner)v.findViewById(R.id.app_level_spinner);
				holder.icon = (ImageView)v.findViewById(R.id.app_icon);
				holder.container = (ViewGroup)v.findViewById(R.id.view_container);
				v.setTag(holder);
			}
			holder.title.setText(item.getName());

			// Usage comes back as a pair whose first and second values fill the two format
			// arguments of the subtitle string.
			Pair kb = parentView.resetListener.getUsage(item.getId());
			String str = parentView.getContext().getResources().getString(R.string.v5_app_total_sql, kb.first, kb.second);
			holder.subtitle.setText(str);

			// The container carries the app as its tag, and every app row shares the parent view's
			// appDetailsClickListener.
			holder.container.setTag(item);
			holder.container.setOnClickListener(parentView.appDetailsClickListener);

			holder.icon.setImageDrawable(parentView.appCountListener.getIcon(item.getUid()));

			// A new listener is set on every bind, replacing the one from the row's previous app,
			// so a recycled spinner writes to the current item.
			holder.spinner.setOnItemSelectedListener(new ItemSelectedListener() {
				@Override
				public final void onItemSelected(int position) {
					AppsCompressionLevelListView.setCompressionLevel(item, position);
				}
			});

			// Shows the app's stored level as the spinner position; the same position is what
			// onItemSelected passes back to setCompressionLevel.
			holder.spinner.setSelection(AppsCompressionLevelListView.getCompressionLevel(item));
		}

		return v;
	}

	@Override
	public final int getItemViewType(int position) {
		// In COLLAPSED and EXPANDED, positions below items.size() are app rows and the one extra
		// position is the toggle row. Example: with 3 apps collapsed, positions 0 to 2 give 0 and
		// position 3 gives 2.
		int type = 0;

		switch (expandState) {
			case LOADING:
				type = 4;
				break;
			case EMPTY:
				type = 1;
				break;
			case COLLAPSED:
				type = position < items.size() ? 0 : 2;
				break;
			case EXPANDED:
				type = position < items.size() ? 0 : 3;
				break;
			default:
				type = 0;
				break;
		}
		return type;
	}

	@Override
	public final int getViewTypeCount() {
		// Must cover the type values 0 through 4 that getItemViewType returns.
		return 5;
	}
}
