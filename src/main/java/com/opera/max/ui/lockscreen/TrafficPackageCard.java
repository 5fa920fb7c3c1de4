/*
 * Lock-screen card that shows how much of a traffic package remains. Views are bound in
 * onFinishInflate after inflation, and the close button finishes the hosting Activity. updateView
 * fills the title, amount, progress bar and scale from the package quota, or hides the card.
 */
package com.opera.max.ui.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.opera.max.R;
import com.opera.max.core.traffic_package.TrafficPackage;
import com.opera.max.core.traffic_package.TrafficQuota;
import com.opera.max.core.util.FormatUtils;

public class TrafficPackageCard extends RelativeLayout {

	@InjectView(R.id.lockscreen_card_title)
	private TextView mTitle;
	@InjectView(R.id.lockscreen_package_left)
	private TextView mLeft;
	@InjectView(R.id.lockscreen_progress)
	private ProgressBar mProgressBar;
	@InjectView(R.id.lockscreen_progress_min)
	private TextView mMin;
	@InjectView(R.id.lockscreen_progress_max)
	private TextView mMax;

	public TrafficPackageCard(Context context) {
		super(context);
	}

	public TrafficPackageCard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TrafficPackageCard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ButterKnife.inject(this);
	}

	/**
	 * getContext() must be an Activity, since it is cast in order to finish the screen.
	 */
	@OnClick(R.id.lockscreen_close)
	protected void onClickBack() {
		((Activity) getContext()).finish();
	}

	final void updateView(TrafficPackage trafficPackage) {
		TrafficQuota info = trafficPackage.getQuota();
		// The card is hidden when there is no total and the remaining value is not valid.
		if (info.total <= 0 && !TrafficPackage.isValid(info.remaining)) {
			this.setVisibility(GONE);
		} else {
			// A negative remaining value is shown as its magnitude, with an empty bar.
			if (info.remaining < 0) {
				mTitle.setText(R.string.v2_lockscreen_guarantted_details_lefttitle);
				// Quota values are multiplied by 1024 before byte formatting, so they are taken as
				// KiB.
				mLeft.setText(FormatUtils.formatBytes((long) 1024L * Math.abs(info.remaining)).replace(" ", ""));
				mProgressBar.setProgress(0);
			} else {
				mTitle.setText(R.string.v2_lockscreen_guarantted_details_freetitle);
				mLeft.setText(FormatUtils.formatBytes((long) 1024L * info.remaining).replace(" ", ""));
				if (info.total > 0) {
					// Percent left, truncated. For example, 256,000 of 1,024,000 gives 25.
					mProgressBar.setProgress(info.remaining * 100 / info.total);
				} else {
					// Without a total, the bar is full and the scale below reads 0% to 100%.
					mProgressBar.setProgress(100);
				}
			}
			
			if (info.total > 0) {
				mMin.setText(FormatUtils.formatBytes(0L).replace(" ", ""));
				mMax.setText(FormatUtils.formatBytes((long) 1024L * info.total).replace(" ", ""));
			} else {
				mMin.setText("0%");
				mMax.setText("100%");
			}
			this.setVisibility(VISIBLE);
		}
	}
}
