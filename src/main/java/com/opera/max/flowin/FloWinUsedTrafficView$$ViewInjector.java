/*
 * Binds the traffic view's label field after inflation and clears it on reset. inject finds the
 * required view by id and passes it, with the target's class and the field name "mTrafficSaved",
 * to InjectUtils.setMember. reset passes null for the same field.
 */
package com.opera.max.flowin;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.InjectUtils;
import com.drarino.max.R;

public class FloWinUsedTrafficView$$ViewInjector {
  public static void inject(Finder finder, final FloWinUsedTrafficView target, Object source, boolean view) {
    View localView;

    localView = finder.findRequiredView(source, R.id.share_check_box_00ab, "field 'mTrafficSaved'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mTrafficSaved", localView, view);

    }
  }

  public static void reset(final FloWinUsedTrafficView target, boolean view) {
    InjectUtils.setMember(target, target.getClass(), "mTrafficSaved", null, view);
  }

}
