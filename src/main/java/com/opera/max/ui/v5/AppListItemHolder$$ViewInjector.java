/*
 * Binds an app list row's icon view and name view into AppListItemHolder's mAppIcon and mAppName
 * fields by name, looking each up by id in source. reset sets both fields back to null.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;

import com.drarino.max.R;

public class AppListItemHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AppListItemHolder holder, Object source, boolean checked) {
    View view;

    // Each lookup passes the field label for the finder's messages, and the field is assigned only
    // when a view is returned.
    view = finder.findRequiredView(source, R.id.v5_list_app_icon, "field 'mAppIcon'");
    if (view != null) {
      InjectUtils.setMember(holder, holder.getClass(), "mAppIcon", view, checked);
    }

    view = finder.findRequiredView(source, R.id.v5_list_app_name, "field 'mAppName'");
    if (view != null) {
      InjectUtils.setMember(holder, holder.getClass(), "mAppName", view, checked);
    }
  }

  public static void reset(AppListItemHolder holder, boolean checked) {
    InjectUtils.setMember(holder, holder.getClass(), "mAppIcon", null, checked);
    InjectUtils.setMember(holder, holder.getClass(), "mAppName", null, checked);
  }

}
