/*
 * Immutable menu entry holding an id, a title, an icon and an optional subtitle; the
 * three-argument constructor leaves the subtitle null.
 */
package com.opera.max.ui.v5;

import android.graphics.drawable.Drawable;

public final class MenuItem2 {
	public final int id;
	public final String title;
	public final String subtitle;
	public final Drawable icon;

	public MenuItem2(int id, String title, Drawable icon) {
		this(id, title, icon, null);
	}

	public MenuItem2(int id, String title, Drawable icon, String subtitle) {
		this.id = id;
		this.title = title;
		this.icon = icon;
		this.subtitle = subtitle;
	}
}
