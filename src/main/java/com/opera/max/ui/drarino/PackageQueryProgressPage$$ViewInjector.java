package com.opera.max.ui.drarino;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;

/**
 * Binding helper for PackageQueryProgressPage. Each view is looked up as required and assigned to
 * the field named by its string.
 */
public class PackageQueryProgressPage$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.opera.max.ui.drarino.PackageQueryProgressPage target, Object source, boolean optional) {
    View view;
    view = finder.findRequiredView(source, 2131362079, "field 'mProgressFrame'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mProgressFrame", view, optional);
    }
    view = finder.findRequiredView(source, 2131362080, "field 'mProgressAnimationView'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mProgressAnimationView", view, optional);
    }
    view = finder.findRequiredView(source, 2131362081, "field 'mProgressRing'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mProgressRing", view, optional);
    }
  }

  /**
   * Sets all three named fields back to null, in the same order they are bound.
   */
  public static void reset(com.opera.max.ui.drarino.PackageQueryProgressPage target, boolean optional) {
    InjectUtils.setMember(target, target.getClass(), "mProgressFrame", null, optional);
    InjectUtils.setMember(target, target.getClass(), "mProgressAnimationView", null, optional);
    InjectUtils.setMember(target, target.getClass(), "mProgressRing", null, optional);
  }
}
