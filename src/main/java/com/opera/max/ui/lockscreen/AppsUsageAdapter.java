/*
 * List adapter for the app usage rows on the lock screen. setItems replaces the rows and the
 * traffic text color, then notifies the list. getView fills each row from the app's info and from
 * the owning card's icon cache. Rows reuse a view holder stored in the view's tag.
 */
package com.opera.max.ui.lockscreen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.BoostApplication;
import com.opera.max.core.util.FormatUtils;
import com.opera.max.web.AppInfo;
import com.opera.max.web.ApplicationManager;
import com.opera.max.core.web.AppUsage;

import java.util.ArrayList;
import java.util.List;

final class AppsUsageAdapter extends BaseAdapter {
	final AppsUsageCard card;

	/**
	 * Capacity 3 matches the at-most-three top-apps list. setItems copies the given elements, so
	 * later changes to the caller's list do not alter the rows.
	 */
	private final List<AppUsage> items = new ArrayList<AppUsage>(3);
	private final LayoutInflater inflater;
	/**
	 * Every row uses the same summary text, loaded once from resources.
	 */
	private final String summaryText;
	private int textColor;

	public AppsUsageAdapter(AppsUsageCard appsUsageCard) {
		super();
		card = appsUsageCard;
		inflater = (LayoutInflater) BoostApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		summaryText = BoostApplication.getAppContext().getResources().getString(R.string.v2_lockscreen_appoptz_appvalue_percent);
	}

	public final void setItems(List<AppUsage> list, int color) {
		items.clear();
		items.addAll(list);
		textColor = color;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		// An out-of-range position gives null instead of throwing.
		return (position < 0 || position >= getCount()) ? null : items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position serves as the id, so ids do not stay stable across setItems calls.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;

		// A new row is inflated without being attached, then added to the parent at its position.
		if (itemView == null) {
			itemView = inflater.inflate(R.layout.layout_app_item_expandable, parent, false);
			parent.addView(itemView, position);
		}

		AppUsage item = (AppUsage) getItem(position);
		AppInfo appInfo = ApplicationManager.getInstance().getAppInfo(item.getUid());

		AppsUsageViewHolder holder = (AppsUsageViewHolder) itemView.getTag();
		// The holder is created once per row view and kept in its tag, so recycled rows skip the
		// view lookups.
		if (holder == null) {
			holder = new AppsUsageViewHolder();
			holder.icon = (ImageView) itemView.findViewById(R.id.item_icon);
			holder.name = (TextView) itemView.findViewById(R.id.item_name);
			holder.summary = (TextView) itemView.findViewById(R.id.item_summary);
			holder.traffic = (TextView) itemView.findViewById(R.id.item_extra_text_1);
			itemView.setTag(holder);
		}

		// The icon is fetched through the card's cache by package name.
		Drawable icon = card.getIconsCacheWrapper().getIcon(appInfo.getPackageName());
		holder.icon.setImageDrawable(icon);
		holder.name.setText(appInfo.getName());
		holder.summary.setText(summaryText);
		// Spaces are stripped from the formatted size.
		holder.traffic.setText(FormatUtils.formatBytes(item.getTotalBytes()).replace(" ", ""));
		holder.traffic.setTextColor(textColor);
		return itemView;
	}
}
