/*
 * Binds the dialog's check box and message view to its private fields by name through
 * InjectUtils.setMember, after ConfirmDialog's binder has run. reset runs the parent reset and
 * then clears the same two fields to null.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.InjectUtils;
import com.drarino.max.R;

public class SafeDownloadConfirmDialog$$ViewInjector {
  public static void inject(Finder finder, SafeDownloadConfirmDialog target, Object source, boolean debuggable) {
    com.opera.max.ui.v5.ConfirmDialog$$ViewInjector.inject(finder, target, source, debuggable);
    View view;
    // The description string names the field in the error raised when the view is missing.
    view = finder.findRequiredView(source, R.id.no_more_prompt_01bb, "field 'mNoMorePrompt'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mNoMorePrompt", view, debuggable);
    }
    view = finder.findRequiredView(source, R.id.content_view_00c8, "field 'mContentView'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mContentView", view, debuggable);
    }
  }

  public static void reset(SafeDownloadConfirmDialog target, boolean debuggable) {
    com.opera.max.ui.v5.ConfirmDialog$$ViewInjector.reset(target, debuggable);
    // These names must match the field names declared in SafeDownloadConfirmDialog, or setMember
    // cannot find them.
    InjectUtils.setMember(target, target.getClass(), "mNoMorePrompt", null, debuggable);
    InjectUtils.setMember(target, target.getClass(), "mContentView", null, debuggable);
  }
}
