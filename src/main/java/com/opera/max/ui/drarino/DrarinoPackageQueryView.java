/*
 * Shows the traffic-package query for one SIM slot inside a tab: a pager of usage pages, a page
 * indicator, an alert area, and query and report buttons. restartQuery builds a presenter and
 * hands it queryHost, which holds a reference to this view. The callbacks onQueryStarted,
 * onQueryUpdate, onQueryResult, onQueryFailed and onQueryIdle move queryState and repaint the
 * buttons, date, alert and pages. Clicks go the other way, to presenter.onViewClicked. Views are
 * bound in onFinishInflate. The pager observer and event-bus subscription last from attach to
 * detach, and onShown and onHidden resume and stop the presenter.
 */
package com.opera.max.ui.drarino;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.R;
import com.opera.max.core.AppSettings;
import com.opera.max.core.traffic_package.TrafficPackage;
import com.opera.max.core.traffic_package.TrafficQuota;
import com.opera.max.core.traffic_package.usage.PackageUsageStats;
import com.opera.max.core.util.DisplayUtil;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.web.DataRefreshEvent;
import com.opera.max.core.vpn.VpnStateEvent;
import com.opera.max.custom_views.BaseTabView;
import com.opera.max.ui.v2.CirclePageTabIndicator;
import com.opera.max.ui.v5.ActivityFlag;
import com.opera.max.ui.v5.MainActivity;

public class DrarinoPackageQueryView extends BaseTabView implements
		View.OnClickListener {


	private PackageQueryPresenter presenter;
	/**
	 * Starts as IDLE and changes only through setQueryState, which ignores a repeat of the current
	 * state.
	 */
	private PackageQueryState queryState = PackageQueryState.IDLE;
	/**
	 * Resource hint text that getOperatorProvince returns when the presenter reports no province.
	 */
	private String defaultProvince;


	@InjectView(R.id.checkus_button)
	private Button mManualQueryButton;

	@InjectView(R.id.package_report)
	private TextView mPackageReportButton;

	@InjectView(R.id.package_query_hint)
	private TextView mPackageQueryHintTextView;

	@InjectView(R.id.package_query_date)
	private TextView mPackageQueryDateTextView;

	@InjectView(R.id.pkg_alert)
	private PackageQueryAlertLinearLayout mAlertButtonConainer;

	@InjectView(R.id.drarino_pagertabstrip_pager)
	PackageQueryViewPager mViewPager;

	@InjectView(R.id.drarino_pagertabstrip_indicator)
	CirclePageTabIndicator mTabIndicator;

	@InjectView(R.id.pkg_panel_container)
	private PackageQueryPanelContainer mPanelContainer;

	private SimSlotFragment fragment;

	private int slotId;
	/**
	 * Pager page saved by openTrafficSettings and restored in onSettingsResult when that activity
	 * returns.
	 */
	private int savedTabPosition;

	private boolean visible;

	/**
	 * Passed to every presenter that restartQuery builds. Its view field is set in
	 * onFinishInflate.
	 */
	private final QueryHost queryHost = new QueryHost();

	private final QueryListener queryListener = new QueryListener() {
	};

	/**
	 * Shows the tab indicator only when the adapter has more than one page: 1 page makes it
	 * INVISIBLE, 2 pages make it VISIBLE. Registered in onAttachedToWindow and removed in
	 * onDetachedFromWindow.
	 */
	private final DataSetObserver pagerObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mTabIndicator.setVisibility((mViewPager.getAdapter().getCount() > 1) ? View.VISIBLE
					: View.INVISIBLE);
		}

		@Override
		public void onInvalidated() {
			mTabIndicator.setVisibility((mViewPager.getAdapter().getCount() > 1) ? View.VISIBLE
					: View.INVISIBLE);
		}
	};

	/**
	 * Stops any running presenter before replacing it, then builds a new one for the current
	 * slotId, so call setSlotId first. onShown, onHidden, onClick and the other presenter users
	 * dereference presenter without a null check, so this must run before them.
	 */
	public final void restartQuery() {
		if (presenter != null) {
			presenter.stop();
			presenter = null;
		}
		presenter = new DrarinoQueryPresenter(slotId, queryHost);
		presenter.prepare();
		presenter.start();
	}

	public DrarinoPackageQueryView(Context context) {
		super(context);
		this.initDefaults();
	}

	public DrarinoPackageQueryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initDefaults();
	}

	public DrarinoPackageQueryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initDefaults();
	}

	@Override
	protected final void onShown() {
		this.presenter.resume();
		this.visible = true;
		this.refreshPager();
	}

	/**
	 * Schedules the pager hint only when the main activity exists and its drawer is collapsed;
	 * otherwise it does nothing.
	 */
	private void refreshPager() {
		if (MainActivity.getInstance() != null
				&& MainActivity.getInstance().getDrawerView() != null
				&& MainActivity.getInstance().getDrawerView().isCollapsed()) {
			this.mViewPager.scheduleHint();
		}
	}

	@Override
	protected final void onHidden() {
		this.visible = false;
		this.presenter.stop();
	}

	private void initDefaults() {
		this.defaultProvince = this.getContext().getString(
				R.string.v2_package_operator_hint);
	}

	public void setFragment(SimSlotFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * mViewPager is bound in onFinishInflate, so call this only after inflation.
	 */
	public void setSlotId(int slotId) {
		this.slotId = slotId;
		this.mViewPager.setSlotId(this.slotId);
	}

	public int getSlotId() {
		return this.slotId;
	}

	public final boolean isVisible() {
		return this.visible;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Skipped in the layout editor, where no binding or listeners are set up.
		if (!this.isInEditMode()) {
			// Binding comes first because every line below uses the injected fields.
			ButterKnife.inject(this);
			mAlertButtonConainer.setBuyButtonClickListener(this);
			this.mPackageReportButton.setPaintFlags(9);
			this.mPackageReportButton.setOnClickListener(this);
			this.mManualQueryButton.setOnClickListener(this);
			this.mViewPager.setOnClickListener(this);
			// The pager gets this view and the panel container so its pages can call back; the
			// indicator then follows the pager's pages.
			this.mViewPager.setPackageQueryView(this);
			this.mViewPager.setPanelContainer(this.mPanelContainer);
			this.mTabIndicator.setViewPager(this.mViewPager);
			// Links queryHost to this view, so presenters built by restartQuery can reach it.
			this.queryHost.view = this;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!this.isInEditMode()) {
			android.support.v4.view.PagerAdapter adapter = this.mViewPager.getAdapter();
			// At attach, a single page gives GONE. Later changes through pagerObserver use
			// INVISIBLE.
			this.mTabIndicator
					.setVisibility((adapter.getCount() > 1) ? View.VISIBLE : View.GONE);
			adapter.registerDataSetObserver(this.pagerObserver);
			// Subscribes the onEventMainThread handlers below. This is undone in
			// onDetachedFromWindow.
			EventBus.register(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unsubscribes and unregisters before calling super, mirroring onAttachedToWindow, so no
		// event or adapter change reaches a detached view.
		EventBus.unregister(this);
		this.mViewPager.getAdapter().unregisterDataSetObserver(this.pagerObserver);
		super.onDetachedFromWindow();
	}

	public void onEventMainThread(VpnStateEvent event) {
		if (event.enabled) {
			this.refreshPager();
		}

	}

	public void onEventMainThread(DataRefreshEvent event) {
		// Ignores refreshes for other slots and refreshes that failed.
		if (event.slotId == this.slotId && event.success) {
			this.presenter.refresh();
		}

	}

	protected final void showConfirmDialog(View.OnClickListener clickListener) {
		showDialog(ConfirmCheckDialog.create(this.fragment
				.getString(R.string.v2_package_buy_title), this.fragment
				.getString(R.string.v2_package_buy_text), "",
				this.fragment.getString(R.string.dv_package_buy_button),
				this.fragment.getString(R.string.dv_global_cancel_button),
				clickListener));
	}

	public final void showDialog(DialogFragment dialogFragment) {
		DisplayUtil.show(this.fragment.getFragmentManager(), dialogFragment);
	}

	/**
	 * Request code 1 is matched in onSettingsResult. The extras tell the settings activity which
	 * slot to edit and whether to show the inquiry code setting.
	 */
	final void openSmsSettings(boolean showInquiryCodeSetting) {
		Intent intent = new Intent(this.fragment.getActivity(),
				DrarinoSmsSettingsActivity.class);
		intent.putExtra("SHOW_INQUIRY_CODE_SETTING", showInquiryCodeSetting);
		intent.putExtra("SLOT_ID", this.slotId);
		intent.putExtra(ActivityFlag.SHOW_TITLE_ICON.name(), false);
		this.fragment.startActivityForResult(intent, 1);
	}

	final void openTrafficSettings() {
		Intent intent = new Intent(this.fragment.getActivity(),
				PackageQueryTrafficSettingsActivity.class);
		intent.putExtra("SLOT_ID", this.slotId);
		this.fragment.startActivityForResult(intent, 2);
		// Saved after the launch so onSettingsResult can return the pager to this page.
		this.savedTabPosition = this.mViewPager.getCurrentItem();
	}

	public final void applyOperatorProvince() {
		if (!this.isInEditMode()) {
			String province = this.getOperatorProvince();
			this.mViewPager.updatePagesText(province);
		}

	}

	/**
	 * Falls back to defaultProvince when the presenter returns null or an empty string. For
	 * example, "" gives the resource hint text.
	 */
	public String getOperatorProvince() {
		String province;
		String result = (province = this.presenter.getOperatorProvince());
		if (TextUtils.isEmpty(province)) {
			result = this.defaultProvince;
		}
		return result;
	}

	public PackageQueryState getQueryState() {
		return this.queryState;
	}

	public final void onSettingsResult(int requestCode, int resultCode,
			Intent data) {
		// For request 1, the province is re-applied only when the result code is 1. For request 2,
		// data must be non-null; the presenter recomputes only when TRAFFIC_CHANGED is true, and
		// the saved page is restored either way.
		if (requestCode == 1) {
			if (resultCode == 1) {
				this.applyOperatorProvince();
			}
		} else if (requestCode == 2 && data != null) {
			if (data.getBooleanExtra("TRAFFIC_CHANGED", false)) {
				this.presenter.onTrafficChanged();
			}
			this.mViewPager.setCurrentItem(this.savedTabPosition);
			this.refreshPager();
		}

	}

	public final void clickViewById(int viewId) {
		View target = this.findViewById(viewId);
		if (target != null) {
			// Sound is turned off for the click and the previous setting restored afterwards, so a
			// programmatic click is silent without changing the view's own setting.
			boolean soundEffectsEnabled = target.isSoundEffectsEnabled();
			target.setSoundEffectsEnabled(false);
			target.performClick();
			target.setSoundEffectsEnabled(soundEffectsEnabled);
		}
	}

	public final void onQueryFailed() {
		this.setQueryState(PackageQueryState.FAILED);
	}

	protected final void onQueryStarted() {
		this.setQueryState(PackageQueryState.IN_PROGRESS);
	}

	protected final void onQueryResult(TrafficPackage trafficPackage,
			PackageUsageStats packageUsageStats) {
		this.updateAlertAndPager(trafficPackage, packageUsageStats);
		// Partial stats update the alert and pages but leave the state as it is. Only complete
		// stats mark SUCCEEDED and refresh the pager.
		if (!packageUsageStats.isPartial()) {
			this.setQueryState(PackageQueryState.SUCCEEDED);
			this.refreshPager();
		}

	}

	protected final void onQueryIdle() {
		this.setQueryState(PackageQueryState.IDLE);
		this.mViewPager.resetPages();
	}

	private void setQueryState(PackageQueryState packageQueryState) {
		// A repeated state is ignored, so the buttons and pages repaint once per change.
		if (this.queryState != packageQueryState) {
			this.queryState = packageQueryState;
			// The report button is disabled while a query is in progress. Its visibility is
			// reconsidered only in a finished state and is otherwise left unchanged.
			this.mPackageReportButton.setEnabled(!this.queryState.isInProgress());
			if (this.queryState.isFinished()) {
				boolean reportAvailable = this.presenter.isReportAvailable();
				this.mPackageReportButton.setVisibility(reportAvailable ? View.VISIBLE
						: View.INVISIBLE);
			}

			this.mManualQueryButton
					.setText(this.queryState.isInProgress() ? R.string.dz_pkg_query_stop_query_button_text
							: R.string.dz_pkg_query_query_button_text);
			this.mManualQueryButton.setEnabled(!this.queryState.isInProgress());
			if (this.queryState.isFinished()) {
				String queryDate;
				// The date label is set only when a finished query has a date. A null date leaves
				// the label as it was.
				if ((queryDate = this.presenter.getQueryDate()) != null) {
					this.setQueryDate(queryDate);
				}
			}

			this.mViewPager.updatePagesState(packageQueryState);
		}
	}

	private void updateAlertAndPager(TrafficPackage trafficPackage,
			PackageUsageStats packageUsageStats) {
		// Skips only a partial result that arrives while a query is in progress. A complete
		// result, or any result outside IN_PROGRESS, updates the alert and pages.
		if (!this.queryState.isInProgress() || !packageUsageStats.isPartial()) {

			PackageQueryAlertLinearLayout linearLayout = this.mAlertButtonConainer;

			TrafficQuota trafficQuota = trafficPackage.getQuota();
			boolean expiredAlert = false;
			// The alert needs the user setting on, a valid quota and a limited quota type. Without
			// all three it is hidden.
			if (AppSettings.getInstance().isUsageAlertEnabled() && trafficQuota.isValid()
					&& TrafficPackage.isLimitedType(trafficQuota.type)) {
				int expiredPercent = AppSettings.getInstance().getTrafficAlertThreshold();
				// Alerts when remaining is negative or its share of the total is below the
				// threshold percent. For example, with total 1000 and threshold 20, remaining 150
				// gives 0.15 < 0.20 and shows the alert, while remaining 300 gives 0.30 and no
				// alert.
				expiredAlert = trafficQuota.remaining < 0
						|| (float) trafficQuota.remaining / (float) trafficQuota.total < expiredPercent / 100.0F;
			}

			linearLayout.setAlertVisible(expiredAlert);
			this.mViewPager.updatePagesUsage(trafficPackage, packageUsageStats);
		}
	}

	public final void onQueryUpdate(TrafficPackage trafficPackage,
			PackageUsageStats packageUsageStats) {
		this.updateAlertAndPager(trafficPackage, packageUsageStats);
	}

	public final void resetViewPager() {
		this.mViewPager.activateCurrentPage();
	}

	@Override
	public void onClick(View v) {
		// Every click listener set in onFinishInflate lands here, and the presenter decides what
		// to do from the view id.
		this.presenter.onViewClicked(v.getId());
	}

	public View getAnimQueryView() {
		return this.mAlertButtonConainer;
	}

	public View getAnimHintView() {
		return this.mPackageQueryHintTextView;
	}

	/**
	 * Does nothing when no child has the id.
	 */
	public final void setViewVisibility(int id, int visibility) {
		View target = this.findViewById(id);
		if (target != null) {
			target.setVisibility(visibility);
		}
	}

	public final void enableContainer() {
		View container = this.findViewById(R.id.container);
		if (container != null) {
			container.setEnabled(true);
		}
	}

	public void setPackageQueryHint(String text) {
		this.mPackageQueryHintTextView.setText(text);
	}

	public void setQueryDate(String dateText) {
		// Makes the date label visible when a date is first set.
		this.mPackageQueryDateTextView.setVisibility(View.VISIBLE);
		this.mPackageQueryDateTextView.setText(dateText);
	}
}
