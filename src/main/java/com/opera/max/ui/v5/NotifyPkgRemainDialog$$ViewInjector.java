/*
 * Binds views from the layout to NotifyPkgRemainDialog's private fields by field name through
 * InjectUtils.setMember. It first runs ConfirmDialog's binder so the inherited fields are filled
 * as well. reset clears the same fields to null in the same order, parent first. ButterKnife finds
 * this class by its $$ViewInjector name when the dialog calls inject or reset.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.InjectUtils;
import com.drarino.max.R;

public class NotifyPkgRemainDialog$$ViewInjector {
  public static void inject(Finder finder, NotifyPkgRemainDialog target, Object source, boolean debuggable) {
    // The parent binder goes first so the fields declared in ConfirmDialog are set before this
    // subclass's own fields.
    com.opera.max.ui.v5.ConfirmDialog$$ViewInjector.inject(finder, target, source, debuggable);
    View view;
    // The description string names the field in the error that findRequiredView raises when the
    // view is absent.
    view = finder.findRequiredView(source, R.id.content_view_00c8, "field 'mContentView'");
    if (view != null) {
      // The field is found by this string, so renaming the field in the dialog class requires
      // changing it here too.
      InjectUtils.setMember(target, target.getClass(), "mContentView", view, debuggable);
    }
    view = finder.findRequiredView(source, R.id.no_more_prompt_01bb, "field 'mNoMorePrompt'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mNoMorePrompt", view, debuggable);
    }
    view = finder.findRequiredView(source, R.id.remain_weixin_01c6, "field 'mRemainWeixin'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mRemainWeixin", view, debuggable);
    }
    view = finder.findRequiredView(source, R.id.remain_music_01c7, "field 'mRemainMusic'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mRemainMusic", view, debuggable);
    }
    view = finder.findRequiredView(source, R.id.remain_book_01c8, "field 'mRemainBook'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mRemainBook", view, debuggable);
    }
  }

  public static void reset(NotifyPkgRemainDialog target, boolean debuggable) {
    // Reset follows the same order as inject, parent first, then this class's fields set to null.
    com.opera.max.ui.v5.ConfirmDialog$$ViewInjector.reset(target, debuggable);
    InjectUtils.setMember(target, target.getClass(), "mContentView", null, debuggable);
    InjectUtils.setMember(target, target.getClass(), "mNoMorePrompt", null, debuggable);
    InjectUtils.setMember(target, target.getClass(), "mRemainWeixin", null, debuggable);
    InjectUtils.setMember(target, target.getClass(), "mRemainMusic", null, debuggable);
    InjectUtils.setMember(target, target.getClass(), "mRemainBook", null, debuggable);
  }
}
