/*
 * Binds and unbinds the two text boxes of the usage-setting dialog by field name, after the
 * ConfirmDialog injector has handled the inherited views. inject looks up each view by id in
 * source and stores it in the named field. reset sets the same fields to null, so it mirrors
 * inject once the views go away.
 */
package com.opera.max.ui.drarino;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;

import com.opera.max.ui.v5.ConfirmDialog$$ViewInjector;
import com.drarino.max.R;

public class DrarinoPackageUsageSettingDialogFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DrarinoPackageUsageSettingDialogFragment DrarinoPackageUsageSettingDialogFragment, Object source, boolean checked) {
    // The parent's views are bound first, so the inherited dialog buttons are in place before this
    // dialog's own fields.
    ConfirmDialog$$ViewInjector.inject(finder, DrarinoPackageUsageSettingDialogFragment, source, checked);
    View view;

    // The description string names the field for the finder to report. The null check skips the
    // assignment when no view comes back.
    view = finder.findRequiredView(source, R.id.total_usage_inputbox, "field 'mTotalUsageInputBox'");
    if (view != null) {
      InjectUtils.setMember(DrarinoPackageUsageSettingDialogFragment, DrarinoPackageUsageSettingDialogFragment.getClass(), "mTotalUsageInputBox", view, checked);
    }

    view = finder.findRequiredView(source, R.id.used_usage_inputbox, "field 'mUsedUsageInputBox'");
    if (view != null) {
      InjectUtils.setMember(DrarinoPackageUsageSettingDialogFragment, DrarinoPackageUsageSettingDialogFragment.getClass(), "mUsedUsageInputBox", view, checked);
    }
  }

  /**
   * Clears in the same order as inject, parent fields first, then both text boxes, which drops the
   * references to the old view tree.
   */
  public static void reset(DrarinoPackageUsageSettingDialogFragment DrarinoPackageUsageSettingDialogFragment, boolean checked) {
    ConfirmDialog$$ViewInjector.reset(DrarinoPackageUsageSettingDialogFragment, checked);
    InjectUtils.setMember(DrarinoPackageUsageSettingDialogFragment, DrarinoPackageUsageSettingDialogFragment.getClass(), "mTotalUsageInputBox", null, checked);
    InjectUtils.setMember(DrarinoPackageUsageSettingDialogFragment, DrarinoPackageUsageSettingDialogFragment.getClass(), "mUsedUsageInputBox", null, checked);
  }

}
