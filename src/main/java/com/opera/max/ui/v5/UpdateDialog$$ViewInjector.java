/*
 * Binds UpdateDialog by first running ConfirmDialog's injector for the inherited fields and then
 * setting mDescriptionView by name. reset clears the ConfirmDialog fields the same way before
 * nulling mDescriptionView.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.InjectUtils;

import com.drarino.max.R;

public class UpdateDialog$$ViewInjector {
  public static void inject(Finder finder, final UpdateDialog target, Object source, boolean optional) {
    ConfirmDialog$$ViewInjector.inject(finder, target, source, optional);
    View view;
    view = finder.findRequiredView(source, R.id.v5_update_dialog_content, "field 'mDescriptionView'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mDescriptionView", view, optional);
    }
  }
  public static void reset(UpdateDialog target, boolean optional) {
    ConfirmDialog$$ViewInjector.reset(target, optional);
    InjectUtils.setMember(target, target.getClass(), "mDescriptionView", null, optional);
  }
}
