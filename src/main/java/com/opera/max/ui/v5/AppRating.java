/*
 * Mutable holder pairing an app with a rating value and a weight.
 */
package com.opera.max.ui.v5;

import com.opera.max.web.AppInfo;

public final class AppRating {
	public AppInfo app;
	public float rating;
	public float weight;

	public AppRating(AppInfo app, float rating, float weight) {
		this.app = app;
		this.rating = rating;
		this.weight = weight;
	}
}
