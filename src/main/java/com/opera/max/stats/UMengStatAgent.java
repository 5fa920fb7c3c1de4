/*
 * Reports events to MobclickAgent using the application context captured in onResume. Until
 * onResume has run at least once, every trackEvent call is dropped because the stored weak
 * reference is empty.
 */
package com.opera.max.stats;

import android.content.Context;

import com.opera.max.core.TrafficSpeedMonitor.StatAgent;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class UMengStatAgent implements StatAgent {
	
	private final String agentName = "UMengStatAgent";
	
	/**
	 * Starts empty so tracking does nothing before the first onResume; holds the application
	 * context weakly.
	 */
	private WeakReference<Context> contextRef = new WeakReference<Context>(null);
	
	public UMengStatAgent() {
		MobclickAgent.setDebugMode(false);
	}

	@Override
	public final void start(Context context) {
		
	}

	@Override
	public final void stop(Context context) {
		
	}

	@Override
	public final void destroy(Context context) {
		
	}

	@Override
	public final void trackEvent(String eventName, Map<String, String> params) {
		Context context = this.contextRef.get();
		// Params must be a non-null HashMap; null params or any other Map type drop the event.
		if (context != null && params instanceof HashMap) {
			MobclickAgent.onEvent(context, eventName, (HashMap)params);
		}
	}
	
	@Override
	public final void trackEvent(String eventName) {
		Context context = this.contextRef.get();
		if (context != null) {
			MobclickAgent.onEvent(context, eventName);
		}
	}

	@Override
	public final void onResume(Context context) {
		// Replaced on every resume, so tracking uses the latest application context.
		contextRef = new WeakReference<Context>(context.getApplicationContext());
		MobclickAgent.onResume(context.getApplicationContext());
	}

	@Override
	public final void onPause(Context context) {
		MobclickAgent.onPause(context.getApplicationContext());
	}
}
