/*
 * Forwards app events to an analytics tracker, translating internal event names into the names it
 * reports and sending only events that have a mapping. Setup runs in initSdk, either from start or
 * lazily on the first trackEvent, and only while statistics are enabled in the VPN settings. The
 * lifecycle callbacks other than start do nothing.
 */
package com.opera.max.stats;

import android.content.Context;

import com.opera.max.BoostApplication;
import com.opera.max.core.TrafficSpeedMonitor.StatAgent;
import com.opera.max.core.util.NetworkUtils;
import com.opera.max.core.vpn.VpnManager;
import com.talrezo.analytics.core.CnzzTracker;
import com.talrezo.analytics.core.TrackerConfig;

import java.util.HashMap;
import java.util.Map;

public final class AlifenxiStatAgent implements StatAgent {
	
	private final String agentName = "AlifenxiStatAgent";
	
	/**
	 * Stays null until initSdk runs; trackEvent calls initSdk when it has not run, so the lookup
	 * never happens on a null map.
	 */
	private HashMap<String, String> eventNameMap = null;
	
	/**
	 * Checked only by trackEvent; start calls initSdk without checking it, so a second start
	 * rebuilds the map and repeats the tracker setup.
	 */
	private boolean initialized = false;
	
	private void initSdk(){
		// Maps internal event names to the names reported to the analytics service
		eventNameMap = new HashMap<String, String>() {
			{
				put("MAIN_UI_LAUNCHED", "UI唤起");
				put("DAILY_TAB_DISPLAYED", "首页-时间轴");
				put("SAVEING_RATE_CLICK", "首页-节省率");
				put("NETWORK_APP_CLICK", "首页-联网应用");
				put("TRAFFIC_STAT", "首页-流量统计");
				put("SAVING_BUTTON_TOGGLE", "节省开关");
				put("MANUALLY_UPGRADE_CLICKED", "检查新版本");
				put("TRAFFIC_PACKAGES_OPEN", "进入套餐页面");
				put("SMS_RESULT_UI_MANUAL_QUERY", "一键校准");
				put("CT_PACKAGE_BUY", "电信流量订购");
				put("CU_PACKAGE_BUY", "联通流量订购");
				put("CMCC_PACKAGE_BUY", "移动流量订购");
				put("PACKAGE_USAGE_TOTAL", "设置套餐页面");
				put("MANUALLY_CHANGE_TOTAL_PACKAGE", "手动更改套餐");
				put("DEVICE_NOT_SUPPORTED", "设备不支持VPN");
				put("USERCENTER_CLICKED", "用户中心");
				put("UPGRADE_DOWNLOAD", "升级下载开始");
				put("UPGRADE_DOWNLOAD_SUCCEED", "升级下载成功");
				put("UPDATE_DIALOG_SHOW", "升级对话框弹出");
				put("UPDATE_DIALOG_CHOICE", "升级对话框选择");
				put("NOTIFICATIONS_CLICK", "通知栏点击");
				put("FREE_WIFI_MENU_CLICKED", "免费WiFi页面");
				put("FREE_WIFI_SET_WIFI_ENABLED", "免费WiFi开关");
				put("FREE_WIFI_CONNECT_FREE_WIFI", "连接免费WiFi");
				put("FREE_WIFI_CONNECT_FREE_WIFI_OK", "连接免费WiFi成功");
				
				put("VPN_APPROVAL_RESULT_FIREWALL", "VPN授权窗-防火墙");
				put("VPN_APPROVAL_RESULT_SAVING", "VPN授权窗-节省");
				put("VPN_DISCONNECTED_DIALOG_DISPLAYED", "VPN断开弹窗选择");
				
				put("FLO_WIN_MAIN_VIEW_SHOW", "悬浮窗-胶囊点击");
				put("FLO_WIN_TIMELINE_SHOW", "悬浮窗-进入时间轴");
				put("FLO_WIN_HOME_SHOW", "悬浮窗-进入首页");
				put("FLO_WIN_TRAFFIC_SHOW", "悬浮窗-进入流量查询");
				put("FLO_WIN_FREE_WIFI_SHOW", "悬浮窗-进入免费WiFi");
				put("FLO_WIN_MAIN_VIEW_SETTINGS_SHOW", "悬浮窗-进入设置");
				put("FLO_WIN_SETTINGS_SHOW_MODE", "设置-悬浮窗模式");
				put("FLO_WIN_SETTINGS_CAPSULE_STYLE", "设置-悬浮窗样式");
				put("FLO_WIN_SETTINGS_REQUST_PERMISSION", "悬浮窗-授权框");
				put("FLO_WIN_SETTINGS_REQUST_PERMISSION_CHOICE", "悬浮窗-授权框选择");
				put("FLO_WIN_SETTINGS_REQUST_PERMISSION_RESULT", "悬浮窗-授权结果");
				
			}
		};
		TrackerConfig.init(BoostApplication.getAppContext(), "YOUR_APP_KEY");
		// The uid and channel are set on the tracker right after TrackerConfig.init, before any
		// event is sent.
		CnzzTracker.setSuperProperty("uid", NetworkUtils.getUid());
		CnzzTracker.setSuperProperty("ch", NetworkUtils.getChannel());
		TrackerConfig.doNothing();
		TrackerConfig.resetProtocolVersion();
		TrackerConfig.setLongSessionTimeout();
		
		// Set last, so if any setup call throws, the flag stays false and the next trackEvent
		// retries initSdk.
		initialized = true;
	}

	@Override
	public final void start(Context context) {
		if (VpnManager.getInstance().getSettings().isStatisticsEnabled()) {
			initSdk();
		}
	}

	@Override
	public final void stop(Context context) {
		
	}

	@Override
	public final void destroy(Context context) {
		
	}

	@Override
	public final void trackEvent(String eventName, Map<String, String> params) {
		// Checked on every event, so turning statistics off stops reporting even after the tracker
		// was set up.
		if (VpnManager.getInstance().getSettings().isStatisticsEnabled()) {
			if (! initialized) {
				initSdk();
			}
			// For example "TRAFFIC_STAT" has an entry and is sent under its mapped name, while an
			// unlisted name returns null and nothing is sent.
			String cnzzEventName = eventNameMap.get(eventName);
			if (cnzzEventName != null) {
				// Null params are passed on as a null map; non-null params are sent only if they
				// are a HashMap, so any other Map type drops the event.
				if (params == null) {
					CnzzTracker.trackEvent(cnzzEventName, (HashMap)null);
				} else if (params instanceof HashMap){
					CnzzTracker.trackEvent(cnzzEventName, (HashMap) params);
				}
			}
		}
	}
	
	@Override
	public final void trackEvent(String eventName) {
		// Delegates with null params, which the two-argument form sends with no parameters.
		trackEvent(eventName, null);
	}

	@Override
	public final void onResume(Context context) {
		
	}

	@Override
	public final void onPause(Context context) {
		
	}
}
