/*
 * Static manager of the current package query: it picks the CT or SMS provider and schedules a
 * daily refresh. selectQueryType decides the type from config, operator and the CT provider's last
 * error. switchQuery then installs the matching singleton, posts a change event, initialises and
 * refreshes it, and passes it to the web proxy manager. refreshQuery, called directly or from the
 * alarm receiver, does nothing until a query is installed.
 */
package com.opera.max.traffic_package;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.opera.max.BoostApplication;
import com.opera.max.traffic_package.query.PackageQuery;
import com.opera.max.traffic_package.ct.CtQueryProvider;
import com.opera.max.traffic_package.sms.SmsQueryProvider;
import com.opera.max.util.DeviceInfo;
import com.opera.max.util.OperatorType;
import com.opera.max.core.util.EventBus;
import com.opera.max.util.DateUtil;
import com.opera.max.vpn.VpnConfigManager;
import com.opera.max.vpn.VpnConfigKey;
import com.opera.max.web.WebProxyManager;
import com.opera.max.web.PackageQueryChangedEvent;

/**
 * 
 * 通过这个类来获取各个运营商的查询对象提供者
 * PackageQueryHelper is the manager for the query object 
 * 
 */
public final class PackageQueryHelper {
	
	/**
	 * Shared with the alarm receiver through refreshQuery. It is null until switchQuery installs a
	 * provider, and it becomes null again if a type with no provider is switched to.
	 */
	public static PackageQuery currentQuery;
	
	private static PendingIntent refreshIntent;
	
	/**
	 * 每天自动更新当前运营商的流量包数据
	 */
	public static void scheduleAutoRefresh() {
		Context context = BoostApplication.getAppContext();
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The previous alarm and pending intent are cancelled first, so calling this again still
		// leaves a single repeating alarm.
		if (refreshIntent != null) {
			am.cancel(refreshIntent);
			refreshIntent.cancel();
			refreshIntent = null;
		}
		Intent intent = new Intent(context, PackageQueryHelper$TrafficAutoRefresher.class);
		refreshIntent = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		long now = DateUtil.currentTime();
		// The first trigger is the start of the next day, then it repeats every INTERVAL_DAY. For
		// example, a call at 15:00 first fires at the next day's start. If the call lands exactly
		// on a day start, the refresh also runs at once.
		long midNight = DateUtil.addDays(DateUtil.startOfDay(now), 1);
		am.setRepeating(AlarmManager.RTC_WAKEUP, midNight, AlarmManager.INTERVAL_DAY, refreshIntent);
		if (now == DateUtil.startOfDay(now)) {
			refreshQuery();
		}
	}
	
	/**
	 * 获取当前运营商的流量包查询API对象
	 * @param type 运营商类型
	 * @return 当前运营商的流量包查询API
	 */
	public static PackageQuery getQueryProvider(PackageQueryType type) {
		if (type == PackageQueryType.SMS) {
			return SmsQueryProvider.getInstance();
		} else if (type == PackageQueryType.CT) {
			return CtQueryProvider.getInstance();
		}
		return null;
	}

	/**
	 * 切换到指定运营商的查询对象，同时初始化这个对象，并且更新
	 * @param type 运营商类型
	 */
	public static void switchQuery(PackageQueryType type) {
		PackageQuery nextQuery = getQueryProvider(type);
		// Providers are singletons compared by reference, so switching to the type already in use
		// posts no event and starts no refresh.
		if (currentQuery != nextQuery) {
			currentQuery = nextQuery;
			EventBus.post(new PackageQueryChangedEvent(currentQuery));
			if (currentQuery != null) {
				currentQuery.init();
				currentQuery.refresh();
			}
			WebProxyManager.getInstance(BoostApplication.getAppContext()).setPackageQuery(currentQuery);
		}
	}
	
	/**
	 * 选择使用电信还是短信的query
	 */
	public static void selectQueryType() {
		boolean forceSmsQuery = VpnConfigManager.getInstance()
				.getConfig()
				.optBoolean(VpnConfigKey.forceUseSmsQuery.name(), false);

		// CT is chosen only when config does not force SMS, the operator is CT, and the CT
		// provider's last error does not report API ordering as unsupported. Every other
		// combination uses SMS.
		PackageQueryType currentQueryType = (!forceSmsQuery
				&& DeviceInfo.getOperatorType() == OperatorType.CT
				&& !CtQueryProvider.getInstance().getLastError().isApiOrderNotSupported()) ?
				PackageQueryType.CT : PackageQueryType.SMS;
		switchQuery(currentQueryType);
	}

	/**
	 * 更新当前使用的运营商查询对象的结果
	 */
	public static void refreshQuery() {
		if (currentQuery != null) {
			currentQuery.refresh();
		}
	}
	
}
