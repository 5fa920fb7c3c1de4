/*
 * Binds UpdateRelatedDialog by first running ConfirmDialog's injector for the inherited fields and
 * then setting mMessageView by name. reset clears the ConfirmDialog fields the same way before
 * nulling mMessageView.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.InjectUtils;

import com.drarino.max.R;

public class UpdateRelatedDialog$$ViewInjector {
  public static void inject(Finder finder, final UpdateRelatedDialog target, Object source, boolean optional) {
    ConfirmDialog$$ViewInjector.inject(finder, target, source, optional);
    View view;
    view = finder.findRequiredView(source, R.id.v5_dialog_message, "field 'mMessageView'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mMessageView", view, optional);
    }
  }
  public static void reset(UpdateRelatedDialog target, boolean optional) {
    ConfirmDialog$$ViewInjector.reset(target, optional);
    InjectUtils.setMember(target, target.getClass(), "mMessageView", null, optional);
  }
}
