/*
 * Row view holder stored as a list item's tag. appId is mutable because recycled rows switch apps,
 * and ViewHost.setImage matches icons against it.
 */
package com.opera.max.ui.v5;

import android.widget.ImageView;
import android.widget.TextView;

final class ScanViewHolder {
	final AppScanFragment scanFragment;

	public int appId;
	public final ImageView icon;

	public final TextView nameText;
	public final TextView scoreText;

	public ScanViewHolder(AppScanFragment scanFragment, ImageView icon, TextView nameText,
			TextView scoreText) {
		this.scanFragment = scanFragment;
		this.icon = icon;
		this.nameText = nameText;
		this.scoreText = scoreText;
	}
}
