package com.opera.max.ui.drarino;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;

/**
 * Binding helper for PackageQueryPotuPanel. Views are assigned by field name string, so renaming
 * either field breaks the binding.
 */
public class PackageQueryPotuPanel$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.opera.max.ui.drarino.PackageQueryPotuPanel target, Object source, boolean optional) {
    View view;
    view = finder.findRequiredView(source, 2131362078, "field 'mTotalUsageTextView'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mTotalUsageTextView", view, optional);
    }
    view = finder.findRequiredView(source, 2131362077, "field 'mOperatorProvinceView'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mOperatorProvinceView", view, optional);
    }
  }

  /**
   * Sets both bound fields back to null.
   */
  public static void reset(com.opera.max.ui.drarino.PackageQueryPotuPanel target, boolean optional) {
    InjectUtils.setMember(target, target.getClass(), "mTotalUsageTextView", null, optional);
    InjectUtils.setMember(target, target.getClass(), "mOperatorProvinceView", null, optional);
  }
}
