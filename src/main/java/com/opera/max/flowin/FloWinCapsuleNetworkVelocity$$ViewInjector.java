/*
 * Binds the icon and text child views of a FloWinCapsuleNetworkVelocity into the fields named
 * mIcon and mTextView by looking them up by id in source; reset sets both fields back to null.
 */
package com.opera.max.flowin;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;
import com.drarino.max.R;

public class FloWinCapsuleNetworkVelocity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.opera.max.flowin.FloWinCapsuleNetworkVelocity view, Object source, boolean debug) {
    View view1;
    // The name strings must match the declared fields, because loadPosition and showText use those
    // fields without null checks.
    view1 = finder.findRequiredView(source, R.id.icon_0096, "field 'mIcon'");
    if (view1 != null) {
      InjectUtils.setMember(view, view.getClass(), "mIcon", view1, debug);
    }
    view1 = finder.findRequiredView(source, R.id.text_view_0097, "field 'mTextView'");
    if (view1 != null) {
      InjectUtils.setMember(view, view.getClass(), "mTextView", view1, debug);
    }
  }

  public static void reset(com.opera.max.flowin.FloWinCapsuleNetworkVelocity view, boolean debug) {
    InjectUtils.setMember(view, view.getClass(), "mIcon", null, debug);
    InjectUtils.setMember(view, view.getClass(), "mTextView", null, debug);
  }
}
