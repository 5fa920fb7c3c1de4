/*
 * Deferred show() request: the activity plus a fixed container id and a true flag, which
 * pendingScanTask later passes to addTo.
 */
package com.opera.max.ui.v5;

import android.app.Activity;

import com.opera.max.R;

final class PendingScan {
	final Activity activity;
	final int layoutId;
	final boolean dismissible;

	public PendingScan(Activity activity) {
		this.activity = activity;
		this.layoutId = R.id.do_scan_parent_container;
		this.dismissible = true;
	}
}
