/*
 * Value holder for one notification: bar and event type, app usage and app info, a ratio, three
 * WebStatsResult values, a DataUpdateEvent style, and x and y scales.
 */
package com.opera.max.notification;

import com.opera.max.web.AppInfo;
import com.opera.max.core.web.AppUsage;
import com.opera.max.core.web.DataUpdateEvent;
import com.opera.max.core.web.WebStatsResult;

import java.util.ArrayList;
import java.util.List;

public final class NotificationInfo {
	public final NotificationBar bar;
	public final NotificationEventId type;
	public final AppUsage app;
	/**
	 * Starts empty with capacity 3 and is not filled by the constructor. The reference is final,
	 * but entries can still be added.
	 */
	public final List<AppUsage> packages = new ArrayList<AppUsage>(3);
	public final float ratio;
    public final WebStatsResult bounds;
    public final WebStatsResult boundsSecond;
    public final WebStatsResult boundsThird;
    public final DataUpdateEvent style;
    public final float scaleX;
    public final float scaleY;
    public final AppInfo listener;

    NotificationInfo(NotificationBar bar, NotificationEventId type,
    		AppInfo app_info, AppUsage app,
    		float ratio,
    		WebStatsResult bounds,
    		WebStatsResult boundsSecond,
            WebStatsResult boundsThird,
            DataUpdateEvent style,
            float scaleX, float scaleY) {
    	this.bar = bar;
    	this.type = type;
    	// The app_info argument is stored as listener.
    	listener = app_info;
    	this.app = app;
    	this.ratio = ratio;
    	// Each WebStatsResult argument goes into a new WebStatsResult, so these fields are objects
    	// distinct from those the caller passed.
    	this.bounds = new WebStatsResult(bounds);
    	this.boundsSecond = new WebStatsResult(boundsSecond);
    	this.boundsThird = new WebStatsResult(boundsThird);
        this.style = style;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
}
