/*
 * Shows, inside the floating window, how much data the current traffic package has left or how far
 * it has gone over its quota. After inflation it binds its two text views and makes a click open
 * the package-usage page, record the click and hide the floating window. While attached, it
 * refreshes once and then again on each ConnectionStateEvent that reports a connection. It
 * registers with the event bus on attach and unregisters on detach.
 */
package com.opera.max.flowin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.R;
import com.opera.max.BoostApplication;
import com.opera.max.core.traffic_package.TrafficPackage;
import com.opera.max.core.traffic_package.TrafficPackageManager;
import com.opera.max.core.traffic_package.TrafficQuota;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.UsageTracker;
import com.opera.max.core.web.ConnectionStateEvent;
import com.opera.max.ui.PageId;
import com.opera.max.ui.helpers.FloWinOptions;
import com.opera.max.ui.v5.theme.BgColorType;
import com.opera.max.ui.v5.theme.ThemeManager;

public class FloWinRemainTrafficView extends LinearLayout {
	@InjectView(R.id.remain_traffic_title) private TextView mRemainTrafficTitle;
	@InjectView(R.id.remain_traffic_saved) private TextView mRemainTrafficSaved;

	public FloWinRemainTrafficView(Context context) {
		super(context);
	}

	public FloWinRemainTrafficView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FloWinRemainTrafficView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Injection has to run before anything touches the two text views, because
		// refreshRemainTraffic dereferences them without a null check.
		ButterKnife.inject(this);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = HomePageIntents.create(PageId.PackageUsage);
	            intent.putExtra("EXTRA_BUY_TRAFFIC", false);
	            BoostApplication.getAppContext().startActivity(intent);
	            UsageTracker.recordPackageUsageClick();
	            FloWinManager.getInstance().onVisibilityChanged(false);
            }
		});
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// In the layout editor this skips the package lookup and the event bus registration, and
		// the view keeps its inflated text.
		if (!isInEditMode()) {
			refreshRemainTraffic();
			EventBus.register(this);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		if (!isInEditMode()) {
			EventBus.unregister(this);
		}
		super.onDetachedFromWindow();
	}

	public void onEventMainThread(ConnectionStateEvent ev) {
		if (ev.isConnected()) refreshRemainTraffic();
	}

	private void refreshRemainTraffic() {
		TrafficPackageManager trafficPackageManager = TrafficPackageManager.getInstance();
		TrafficPackage currentPackage = trafficPackageManager.getCurrentPackage();

		Resources res = getResources();
		String remainText = res.getString(R.string.DREAM_PLUS_NO_DATA);
		String remainTitle = res.getString(R.string.DREAM_PLUS_DATA_REMAINING);
		String overTitle = res.getString(R.string.DREAM_PLUS_DATA_OVER);

		// The do/while(false) lets each missing piece break out early, which leaves the no-data
		// text and the remaining title as the defaults.
		do {
			if (currentPackage == null) break;
			TrafficPackage trafficPackage = currentPackage;
			if (trafficPackage == null) break;
			TrafficQuota quota = trafficPackage.getQuota();
			if (quota == null || !TrafficPackage.isValid(quota.remaining)) break;

			String title;
			int remaining;
			// A negative value means the quota is exceeded, so the over title is shown with the
			// absolute amount; for example, -512 is shown as 512 under the over title.
			if (quota.remaining < 0) {
				title = overTitle;
				remaining = -quota.remaining;
			} else {
				title = remainTitle;
				remaining = quota.remaining;
			}

			// The 1024L factor makes the multiplication happen in long arithmetic, so 4194304
			// becomes 4294967296, which would overflow as an int.
			remainText = FloWinOptions.format(DataSizeFormatter.format(remaining * 1024L));
			remainTitle = title;
		} while (false);

		// Text is set only when it differs, which avoids redundant setText calls on repeated
		// refreshes.
		if (!TextUtils.equals(mRemainTrafficTitle.getText(), remainTitle)) {
			mRemainTrafficTitle.setText(remainTitle);
		}
		if (!TextUtils.equals(mRemainTrafficSaved.getText(), remainText)) {
			mRemainTrafficSaved.setText(remainText);
		}

		BgColorType bgColorType = ThemeManager.getBgColorType();
		int argb;
		switch (bgColorType) {
		case RED:
			// The alpha is 255 * 0.875 = 223.125, which truncates to 223; the RED background gets
			// orange text and every other type gets black.
			argb = Color.argb((int)(255 * 0.875), 0xFF, 0x8F, 0);
			break;
		default:
			argb = Color.argb((int)(255 * 0.875), 0, 0, 0);
			break;
		}
		mRemainTrafficSaved.setTextColor(argb);
	}

}
