/*
 * Binds and unbinds the traffic, icon and name child views of a FloWinAnchorView. inject looks up
 * each view by id in source and writes it into the field with the matching name, and reset sets
 * those fields back to null.
 */
package com.opera.max.flowin;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;
import com.drarino.max.R;

public class FloWinAnchorView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.opera.max.flowin.FloWinAnchorView view, Object source, boolean debug) {
    View view1;
    // Fields are found by these name strings, so renaming a field in FloWinAnchorView requires
    // changing the string here too.
    view1 = finder.findRequiredView(source, R.id.traffic_view_009e, "field 'mTrafficView'");
    if (view1 != null) {
      InjectUtils.setMember(view, view.getClass(), "mTrafficView", view1, debug);
    }
    view1 = finder.findRequiredView(source, R.id.icon_view_009f, "field 'mIconView'");
    if (view1 != null) {
      InjectUtils.setMember(view, view.getClass(), "mIconView", view1, debug);
    }
    view1 = finder.findRequiredView(source, R.id.name_view_00a0, "field 'mNameView'");
    if (view1 != null) {
      InjectUtils.setMember(view, view.getClass(), "mNameView", view1, debug);
    }
  }

  public static void reset(com.opera.max.flowin.FloWinAnchorView view, boolean debug) {
    InjectUtils.setMember(view, view.getClass(), "mTrafficView", null, debug);
    InjectUtils.setMember(view, view.getClass(), "mIconView", null, debug);
    InjectUtils.setMember(view, view.getClass(), "mNameView", null, debug);
  }
}
