/*
 * Binds the ComboBox title and option views from a view source and clears them again. Each found
 * view goes to InjectUtils.setMember under the field's name, and reset nulls both fields.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.InjectUtils;
import com.drarino.max.R;

public class ComboBox$$ViewInjector {
  public static void inject(Finder finder, final com.opera.max.ui.v5.ComboBox target, Object source, boolean sourceIsActivity) {
    View view;
    view = finder.findRequiredView(source, R.id.title_view_00b8, "field 'mTitleView'");
    if (view != null) InjectUtils.setMember(target, target.getClass(), "mTitleView", view, sourceIsActivity);
    view = finder.findRequiredView(source, R.id.option_view_019e, "field 'mOptionView'");
    if (view != null) InjectUtils.setMember(target, target.getClass(), "mOptionView", view, sourceIsActivity);
  }

  /**
   * Only nulls the two fields; the spinner listener set in onFinishInflate stays on the view.
   */
  public static void reset(com.opera.max.ui.v5.ComboBox target, boolean sourceIsActivity) {
    InjectUtils.setMember(target, target.getClass(), "mTitleView", null, sourceIsActivity);
    InjectUtils.setMember(target, target.getClass(), "mOptionView", null, sourceIsActivity);
  }
}
