/*
 * Immutable list entry pairing an installed app with the score ScanResultAdapter took from the
 * first value of its rating pair.
 */
package com.opera.max.ui.v5;

import com.opera.max.web.AppInfo;

final class AppScoreEntry {
	final ScanResultAdapter adapter;
	public final AppInfo app;
	public final float score;

	public AppScoreEntry(ScanResultAdapter adapter, AppInfo app, float score) {
		this.adapter = adapter;
		this.app = app;
		this.score = score;
	}
}
