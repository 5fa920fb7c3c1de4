/*
 * Binds the ConfirmDialog title, divider and both buttons from a view source, and wires the
 * buttons' clicks. Cancel gets a listener calling onCancel and OK one calling onOK, each holding
 * the dialog. reset clears the four fields.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.InjectUtils;
import com.drarino.max.R;

public class ConfirmDialog$$ViewInjector {
  public static void inject(Finder finder, final com.opera.max.ui.v5.ConfirmDialog target, Object source, boolean sourceIsActivity) {
    View view;
    view = finder.findRequiredView(source, R.id.title_view_00b8, "field 'mTitleView'");
    if (view != null) InjectUtils.setMember(target, target.getClass(), "mTitleView", view, sourceIsActivity);
    view = finder.findRequiredView(source, R.id.title_divider_01b2, "field 'mTitleDivider'");
    if (view != null) InjectUtils.setMember(target, target.getClass(), "mTitleDivider", view, sourceIsActivity);
    // For the buttons, the description names both the field and the click method. A listener is
    // attached only when the view is found.
    view = finder.findRequiredView(source, R.id.cancel_btn_01b3, "field 'mCancelBtn' and method 'onCancel'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mCancelBtn", view, sourceIsActivity);
      view.setOnClickListener(new ConfirmDialog$$ViewInjector$1(target));
    }
    view = finder.findRequiredView(source, R.id.ok_btn_01b4, "field 'mOkBtn' and method 'onOK'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mOkBtn", view, sourceIsActivity);
      view.setOnClickListener(new ConfirmDialog$$ViewInjector$2(target));
    }
  }

  /**
   * Only the fields are nulled; the click listeners stay on the views and still reference the
   * dialog.
   */
  public static void reset(com.opera.max.ui.v5.ConfirmDialog target, boolean sourceIsActivity) {
    InjectUtils.setMember(target, target.getClass(), "mTitleView", null, sourceIsActivity);
    InjectUtils.setMember(target, target.getClass(), "mTitleDivider", null, sourceIsActivity);
    InjectUtils.setMember(target, target.getClass(), "mCancelBtn", null, sourceIsActivity);
    InjectUtils.setMember(target, target.getClass(), "mOkBtn", null, sourceIsActivity);
  }
}
