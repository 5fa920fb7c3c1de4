/*
 * Builds the result list once, in the constructor, from every installed app that is not a
 * preloaded system app and has an entry in AppScanFragment.appRatings, scoring each by the first
 * value of its rating pair. It averages those scores, sorts the entries, and serves rows inflated
 * with the layout chosen by the fragment's upgradeGranted, taking icons from the shared icon
 * cache.
 */
package com.opera.max.ui.v5;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.BoostApplication;
import com.opera.max.core.util.FormatUtils;
import com.opera.max.web.AppInfo;
import com.opera.max.web.ApplicationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

final class ScanResultAdapter extends ListAdapterBase {
	private final List<AppScoreEntry> items;
	private float averageScore;
	final AppScanFragment scanFragment;

	public ScanResultAdapter(AppScanFragment scanFragment, ViewHost viewHost) {
		super(viewHost);

		this.scanFragment = scanFragment;

		List<AppScoreEntry> items = new ArrayList<AppScoreEntry>();

		Set<AppInfo> apps = ApplicationManager.getInstance().getApps();

		averageScore = 0;
		for (AppInfo app : apps) {
			// Only apps that are both system and preloaded are excluded; a system app that is not
			// marked preloaded still counts.
			if (app.isInstalled() && !(app.isSystemApp() && app.isPreloaded())) {
				String packageName = app.getPackageName();
				// appRatings must be non-null here, which is why AppScanFragment loads the ratings
				// before it builds this adapter.
				if (AppScanFragment.appRatings.containsKey(packageName)) {
					Pair<Float, Float> rating = AppScanFragment.appRatings.get(packageName);
					AppScoreEntry scoreEntry = new AppScoreEntry(this, app, rating.first);
					items.add(scoreEntry);
					averageScore += scoreEntry.score;
				}
			}
		}

		if (!items.isEmpty()) {
			// Example: scores 80 and 91 give an average of 85.5; with no matching app the division
			// is skipped and the average stays 0.
			averageScore /= items.size();
		}

		// Highest score first, equal scores ordered by app name.
		Collections.sort(items, new Comparator<AppScoreEntry>() {

			@Override
			public final int compare(AppScoreEntry lhs, AppScoreEntry rhs) {
				// Exactly equal scores fall back to app name order; otherwise the higher score
				// sorts first, so 90 comes before 75.
				if (lhs.score == rhs.score) {
					return FormatUtils.compareStrings(lhs.app.getAppName(), rhs.app.getAppName());
				}
				return lhs.score < rhs.score ? 1 : -1;
			}
		});

		this.items = items;
	}

	@Override
	public final boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		// Out-of-range positions return null instead of throwing.
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		// Row ids are the list positions, which do not change because the list is fixed after
		// construction.
		return position;
	}

	public final float getAverageScore() {
		return averageScore;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(BoostApplication
					.getAppContext());
			view = layoutInflater.inflate(scanFragment.upgradeGranted
					? R.layout.do_app_scan_item_upgradable : R.layout.do_app_scan_item, parent,
					false);
			ImageView icon = (ImageView) view.findViewById(R.id.do_app_icon);
			TextView scanItemText = (TextView) view.findViewById(R.id.do_app_name);
			TextView scanItemPercentage = (TextView) view.findViewById(R.id.do_app_percentage);

			view.setTag(new ScanViewHolder(scanFragment, icon, scanItemText, scanItemPercentage));
		}
		final ScanViewHolder scanViewHolder = (ScanViewHolder) view.getTag();
		final AppScoreEntry scoreEntry = (AppScoreEntry) getItem(position);
		final AppInfo appInfo = scoreEntry.app;
		// Records which app this recycled row now shows, so ViewHost.setImage can match an icon
		// that arrives later to the right row.
		scanViewHolder.appId = appInfo.getId();
		scanViewHolder.icon.setImageDrawable(AppScanFragment.getIconCache().getIcon(
				scanViewHolder.appId));
		scanViewHolder.nameText.setText(appInfo.getAppName());
		// The score is truncated, so 72.9 shows as 72%.
		scanViewHolder.scoreText.setText(String.valueOf((int) scoreEntry.score) + "%");

		return view;
	}

	/**
	 * Called from releaseViews; the stored average is left unchanged.
	 */
	public final void clearItems() {
		if (items != null) {
			items.clear();
		}
	}
}
