/*
 * Binds the two text views of PackageQueryPotuPanel: inject looks up each required view id in the
 * source and writes the view into the private field of that name through InjectUtils, and reset
 * writes null back into both fields.
 */
package com.opera.max.ui.drarino;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;
import com.drarino.max.R;

public class PackageQueryPotuPanel$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.opera.max.ui.drarino.PackageQueryPotuPanel target, Object source, boolean optional) {
    View view;
    view = finder.findRequiredView(source, R.id.package_query_card_view_total_usage, "field 'mTotalUsageTextView'");
    // A lookup that returns null is skipped, so the field keeps its previous value.
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mTotalUsageTextView", view, optional);
    }
    view = finder.findRequiredView(source, R.id.package_query_card_view_operator, "field 'mOperatorProvinceView'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mOperatorProvinceView", view, optional);
    }
  }

  public static void reset(com.opera.max.ui.drarino.PackageQueryPotuPanel target, boolean optional) {
    InjectUtils.setMember(target, target.getClass(), "mTotalUsageTextView", null, optional);
    InjectUtils.setMember(target, target.getClass(), "mOperatorProvinceView", null, optional);
  }
}
