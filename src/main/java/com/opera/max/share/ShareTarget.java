/*
 * Pairs the label and icon shown in the share dialog with the ShareContent shared when it is
 * picked; that content is set after construction.
 */
package com.opera.max.share;

import android.graphics.drawable.Drawable;

class ShareTarget {
	private static final String TAG = ShareTarget.class.getSimpleName();
	public final String label;
	public final Drawable icon;
	private ShareContent content;

	public ShareTarget(String label, Drawable icon) {
		this.label = label;
		this.icon = icon;
	}

	final void setContent(ShareContent content) {
		this.content = content;
	}
	
	final ShareContent getContent() {
		return this.content;
	}
}
