/*
 * Lists the top apps by used bytes as a row of bars, fed by a ChartController that is built with
 * default chart settings and activated whenever the view is created outside edit mode. Until data
 * arrives a placeholder fills the layout; each load replaces all children with one inflated bar
 * per app, sized relative to the first app and labelled with its size, name and icon. Visibility,
 * attach and detach changes reach the controller as SHOW, HIDE or REMOVE, and tapping a bar opens
 * that app's details.
 */
package com.opera.max.ui.drarino.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opera.max.core.util.ChartSettings;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.UsageEntrance;
import com.opera.max.core.util.QueryOptions;
import com.opera.max.core.util.SortType;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.AppEventType;
import com.opera.max.core.web.AppTraffic;
import com.opera.max.web.ApplicationManager;
import com.opera.max.core.web.ChartController;
import com.opera.max.core.web.ChartListener;
import com.opera.max.ui.cache.AppIconProvider;
import com.opera.max.ui.common.IconCache;
import com.opera.max.ui.v5.AppDetailsActivity;
import com.drarino.max.R;

import java.util.List;

public class TopSavingBarChart extends LinearLayout implements View.OnClickListener, ChartListener {

	private ChartController appStatsLoader;

	private List<AppTraffic> topApps;
	private LayoutInflater inflater;
	private final IconCache iconsCache = new IconCache(32);

	public TopSavingBarChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public TopSavingBarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public TopSavingBarChart(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * Reports SHOW only when the view and all its ancestors are visible and its window is visible;
	 * edit mode has no controller, hence the guard.
	 */
	private void updateVisibility() {
		if (!isInEditMode()) {
			appStatsLoader.onEvent(isShown() && getWindowVisibility() == View.VISIBLE ? AppEventType.SHOW
					: AppEventType.HIDE);
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		updateVisibility();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		updateVisibility();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (!isInEditMode()) {
			appStatsLoader.onEvent(AppEventType.REMOVE);
		}
	}

	@Override
	public final void onChartDataLoaded() {
		// Asks for three apps; removeAllViews then drops both the placeholder and the previous
		// rows, and an empty or null result brings the placeholder back.
		topApps = appStatsLoader.getTopApps(3, new QueryOptions(SortType.BY_USED, false));
		List<AppTraffic> listToPopulate = topApps;

		removeAllViews();

		if (listToPopulate != null && listToPopulate.size() > 0) {
			for (AppTraffic at : listToPopulate) {
				View appContainer = inflater.inflate(R.layout.app_savings_bar, null, false);
				// The tag carries the AppTraffic that onClick reads back to know which app was
				// tapped.
				appContainer.setTag(at);
				appContainer.setOnClickListener(this);
				// For example, byte counts of 200 and 50 give bar heights of 1.0 and 0.25.
				BarView savingBar = (BarView) appContainer.findViewById(R.id.savingbar);
				// bar heights are relative to the first (largest) app
				savingBar.setRelativeBarHeight((float) at.getBytes() / topApps.get(0).getBytes());
				savingBar.setText(DataSizeFormatter.format(at.getBytes()));
				((TextView) appContainer.findViewById(R.id.titlevalue)).setText(ApplicationManager.getInstance()
						.getAppName(at.getUid()));
				((ImageView) appContainer.findViewById(R.id.appicon)).setImageDrawable(iconsCache
						.getProvider().getIcon(at.getUid()));
				// Weight 1 on each row splits the available space equally among the bars.
				addView(appContainer, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			}
		} else {
			addEmptyView();
		}
	}

	public void setIconsCache(AppIconProvider provider) {
		iconsCache.setProvider(provider);
	}

	private void initViews(Context context) {
		inflater = LayoutInflater.from(context);
		addEmptyView();
		if (!isInEditMode()) {
			appStatsLoader = new ChartController(context, ChartSettings.DEFAULT, this);
			appStatsLoader.setActive(true);
		}
	}

	private void addEmptyView() {
		addView(inflater.inflate(R.layout.topapp_empty, null, false), LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	@Override
	public void onClick(View v) {
		AppTraffic app = (AppTraffic) v.getTag();
		// Opens the details for the tapped app, starting from the beginning of today.
		AppDetailsActivity.start(getContext(), app.getUid(), TimeSpan.today().getStart(), false,
				UsageEntrance.TRAFFC_STAT);
	}

}
