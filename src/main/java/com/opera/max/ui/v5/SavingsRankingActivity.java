/*
 * Ranking screen that shows per-app traffic as a pie chart and an apps-usage card, with a switch
 * choosing between traffic saved and traffic used. ButterKnife fills the view fields in onCreate,
 * after which the initial switch state is applied once by hand. The card is then sent SHOW, HIDE
 * and REMOVE as the activity resumes, pauses and is destroyed.
 */
package com.opera.max.ui.v5;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;

import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.AppEventType;
import com.opera.max.ui.cache.AppIconProvider;
import com.opera.max.ui.drarino.chart.BoostPieChart;
import com.opera.max.ui.drarino.chart.InterestType;
import com.opera.max.ui.v2.AppsUsageCard;
import com.drarino.max.R;

public class SavingsRankingActivity extends BaseActivity {

	@InjectView(R.id.v5_app_usage_card)
	AppsUsageCard mAppsUsageCard;
	
	@InjectView(R.id.v5_data_usage_chart)
	BoostPieChart mPieChart;
	
	@InjectView(R.id.v5_chart_switch)
	CheckBox mSwitcher;
	
	@InjectView(R.id.v5_data_usage_view)
	DataUsageView mUsageView;
	
	private AppIconProvider iconProvider;

	/**
	 * Checked means saved traffic: chart interest TRAFFIC_SAVED, card showing saving data, and the
	 * savings-ranking text. Unchecked switches all three to used traffic and the general-ranking
	 * text.
	 */
	@OnCheckedChanged(R.id.v5_chart_switch)
	public void openSavingsRankings(CompoundButton buttonView, boolean isChecked) {
		mPieChart.setInterest(isChecked ? InterestType.TRAFFIC_SAVED : InterestType.TRAFFIC_USED);
		mAppsUsageCard.setShowDataTypeSaving(isChecked);
		if(isChecked)
			mUsageView.setTextFormat(getString(R.string.v5_savings_rankings));
		else
			mUsageView.setTextFormat(getString(R.string.v5_general_rankings));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5_activity_savings_ranking);
		// Must follow setContentView, since injection looks the ids up in the content view; the
		// fields stay null before this.
		ButterKnife.inject(this);
		iconProvider = new AppIconProvider(16);
		mAppsUsageCard.init(TimeSpan.getDefault(), null);
		mAppsUsageCard.setIconsCache(iconProvider);
		// Applies the current switch state once, because no check change fires for the initial
		// value.
		openSavingsRankings(mSwitcher, mSwitcher.isChecked());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		updateCardState(AppEventType.SHOW);
	}

	@Override
	public void onPause() {
		super.onPause();
		updateCardState(AppEventType.HIDE);
	}
	
	@Override
	public void onDestroy() {
		// REMOVE is sent before super.onDestroy; the icon provider is released afterwards and
		// nulled, and the null check keeps it from being released twice.
		updateCardState(AppEventType.REMOVE);
		super.onDestroy();
		if(iconProvider != null) {
			iconProvider.release();
			iconProvider = null;
		}
	}
	
	private void updateCardState(AppEventType state) {
		mAppsUsageCard.onEvent(state);
	}

}
