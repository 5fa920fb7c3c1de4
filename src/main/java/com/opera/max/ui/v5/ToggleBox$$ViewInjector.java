/*
 * Fills ToggleBox's title, subtitle and toggle fields by id through InjectUtils, setting a field
 * only when the finder returned a view; reset writes null into the same three fields. The fields
 * are private in ToggleBox, so they are set by name rather than assigned directly.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.InjectUtils;

import com.drarino.max.R;

public class ToggleBox$$ViewInjector {
  /**
   * Lookups run in field order, and the optional flag is handed to InjectUtils unchanged for each
   * field.
   */
  public static void inject(Finder finder, final ToggleBox target, Object source, boolean optional) {
    View view;
    view = finder.findRequiredView(source, R.id.v5_tb_title, "field 'mTitleView'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mTitleView", view, optional);
    }
    view = finder.findRequiredView(source, R.id.v5_tb_subtitle, "field 'mSubTitleView'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mSubTitleView", view, optional);
    }
    view = finder.findRequiredView(source, R.id.v5_tb_toggle, "field 'mToggleBtn'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mToggleBtn", view, optional);
    }
  }
  public static void reset(ToggleBox target, boolean optional) {
    InjectUtils.setMember(target, target.getClass(), "mTitleView", null, optional);
    InjectUtils.setMember(target, target.getClass(), "mSubTitleView", null, optional);
    InjectUtils.setMember(target, target.getClass(), "mToggleBtn", null, optional);
  }
}
