/*
 * Holds the views of one app row so BlockedAppsAdapter finds them once per inflated row.
 */
package com.opera.max.ui.v2;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.opera.max.ui.v5.theme.ThmCheckBox;

final class BlockedAppViewHolder {
    TextView labelView;
    TextView summaryView;
    ThmCheckBox checkBox;
    ImageView iconView;
    ViewGroup rowView;
}
