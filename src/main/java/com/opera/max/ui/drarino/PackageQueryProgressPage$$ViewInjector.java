/*
 * Binds three views of PackageQueryProgressPage: the busy frame, an animation view and the
 * progress ring. inject finds each required id in the source and stores the view into the private
 * field of that name through InjectUtils, skipping any lookup that returns null. reset sets the
 * same three fields back to null in the same order.
 */
package com.opera.max.ui.drarino;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;
import com.drarino.max.R;

public class PackageQueryProgressPage$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.opera.max.ui.drarino.PackageQueryProgressPage target, Object source, boolean optional) {
    View view;
    view = finder.findRequiredView(source, R.id.package_query_card_progress_frame, "field 'mProgressFrame'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mProgressFrame", view, optional);
    }
    view = finder.findRequiredView(source, R.id.progress_animation_view_0120, "field 'mProgressAnimationView'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mProgressAnimationView", view, optional);
    }
    view = finder.findRequiredView(source, R.id.package_query_card_progress_ring, "field 'mProgressRing'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mProgressRing", view, optional);
    }
  }

  /**
   * Undoes inject by clearing each field it fills.
   */
  public static void reset(com.opera.max.ui.drarino.PackageQueryProgressPage target, boolean optional) {
    InjectUtils.setMember(target, target.getClass(), "mProgressFrame", null, optional);
    InjectUtils.setMember(target, target.getClass(), "mProgressAnimationView", null, optional);
    InjectUtils.setMember(target, target.getClass(), "mProgressRing", null, optional);
  }
}
