/*
 * Watches today's mobile traffic for one data range and offers the APN guide dialog when the
 * device is on a WAP APN and that traffic is heavily one-sided. The constructor opens a traffic
 * query. Its result callback stores the latest stats and runs maybeShowApnGuide, and an
 * invalidation closes the query and opens a new one. setActive toggles auto-refresh and release
 * closes the query. A static timestamp allows at most one prompt per 30 minutes across all
 * instances.
 */
package com.opera.max.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.opera.max.core.AppSettings;
import com.opera.max.core.PreferenceKey;
import com.opera.max.core.AppManager;
import com.opera.max.core.util.DialogUtils;
import com.opera.max.core.util.NetworkUtils;
import com.opera.max.core.util.AppTraffic;
import com.opera.max.core.web.DataRange;
import com.opera.max.core.web.InvalidationListener;
import com.opera.max.core.web.NetworkType;
import com.opera.max.core.web.QueryCallback;
import com.opera.max.core.web.QueryResult;
import com.opera.max.core.web.TrafficQuery;
import com.opera.max.core.web.TrafficQueryFactory;
import com.opera.max.core.web.WebStatsResult;
import com.opera.max.BoostApplication;
import com.opera.max.ui.app.CurrentActivity;
import com.opera.max.ui.v5.ApnGuideDialog;

public final class ApnGuideController {

	/**
	 * A value of 0 means no prompt has been shown yet, which lets the first check skip the
	 * 30-minute wait.
	 */
	private static long lastPromptTime = 0;
	
	private final Context appContext = BoostApplication.getAppContext();
	
	TrafficQuery subscription;
	WebStatsResult wapStats;
	
    private final InvalidationListener refreshListener = new InvalidationListener() {
        @Override
        public void onInvalidated() {
            subscribe();
        }
    };

    private final QueryCallback subscriptionListener = new QueryCallback() {
        @Override
        public void onQueryResult(QueryResult data) {
            // Results that have not finished loading are ignored, so a partial result never
            // triggers the prompt.
            if (subscription.isLoaded()) {
                wapStats = subscription.getResult();
                maybeShowApnGuide();
            }
        }
    };
	
    public ApnGuideController() {
        subscribe();
    }
    
    public final void release() {
        unsubscribe();
    }
    
    private void unsubscribe() {
        if (subscription != null) {
            subscription.close();
            subscription = null;
        }
    }
    
    /**
     * Closes any previous query first, so only one stays open, then replaces wapStats at once with
     * the new query's result.
     */
    void subscribe() {
        unsubscribe();
        
        TrafficQueryFactory queryService = TrafficQueryFactory.getInstance(appContext);
        DataRange trafficFilter = DataRange.create(-3, NetworkType.MOBILE);
		subscription = queryService.createQuery(AppTraffic.today(), trafficFilter, subscriptionListener);
		subscription.setDataChangeListener(refreshListener);
		wapStats = subscription.getResult();
    }

    public final void setActive(boolean active) {
        if (subscription != null) {
        	subscription.setAutoRefresh(active);
        	if (active) {
        		wapStats = subscription.getResult();
        	}
        }
    }
    
    public final boolean maybeShowApnGuide() {
    	final long now = System.currentTimeMillis();
		final long delta = now - lastPromptTime;
    	// Example: a prompt shown 20 minutes ago gives a delta of 1,200,000 ms, which is below
    	// 1,800,000, so the method returns false.
    	if ((lastPromptTime <= 0 || delta >= 30 * 60 * 1000) && 
				!AppManager.getInstance(appContext).getBoolean(PreferenceKey.VPN_DIRECT_MODE) &&
				AppSettings.getInstance().isApnGuideEnabled()) {
	    	String networkType = NetworkUtils.getApnName();
	    	boolean isWap = false;
	    	if (!TextUtils.isEmpty(networkType)) {
	    		// Upper-casing lets a lowercase name containing wap match as well.
	    		networkType = networkType.toUpperCase();
	    		isWap = networkType.contains("WAP");
	    	}
	    	if (isWap && wapStats != null) {
				long wapDown = wapStats.getReceived();
				long wapUp = wapStats.getSent();
	        	if (wapDown >= 3 * 1024 * 1024 && wapUp <= 1024) { // at least 3 MB down and at most 1 KB up
	        		Activity activity = CurrentActivity.get();
	        		if (activity != null) {
	                DialogUtils.show(activity.getFragmentManager(), new ApnGuideDialog());
	        			// The time is recorded only after a dialog is shown, so a check made with
	        			// no current activity leaves the next check free to prompt.
	        			lastPromptTime = now;
	        			return true;
	        		}
	        	}
	    	}
    	}
    	return false;
    }
}
