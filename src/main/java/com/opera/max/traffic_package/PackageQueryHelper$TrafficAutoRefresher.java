/*
 * Handles the daily alarm set by scheduleAutoRefresh by refreshing whichever package query is
 * current.
 */
package com.opera.max.traffic_package;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 定时更新当前运营商的流量包数据
 */
public class PackageQueryHelper$TrafficAutoRefresher extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		PackageQueryHelper.refreshQuery();
	}
}
