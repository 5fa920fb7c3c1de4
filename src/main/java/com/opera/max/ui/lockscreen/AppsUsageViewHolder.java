/*
 * Caches an app row's four views in that row's tag.
 */
package com.opera.max.ui.lockscreen;

import android.widget.ImageView;
import android.widget.TextView;

final class AppsUsageViewHolder {
	ImageView icon;
	TextView name;
	TextView summary;
	TextView traffic;
}
