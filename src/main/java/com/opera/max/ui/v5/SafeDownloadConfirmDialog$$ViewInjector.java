package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.InjectUtils;

/**
 * Binds the checkbox and the message view. The message id matches NotifyPkgRemainDialog's binder.
 */
public class SafeDownloadConfirmDialog$$ViewInjector {
  public static void inject(Finder finder, SafeDownloadConfirmDialog target, Object source, boolean debuggable) {
    com.opera.max.ui.v5.ConfirmDialog$$ViewInjector.inject(finder, target, source, debuggable);
    View view;
    view = finder.findRequiredView(source, 2131362235, "field 'mNoMorePrompt'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mNoMorePrompt", view, debuggable);
    }
    view = finder.findRequiredView(source, 2131361992, "field 'mContentView'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mContentView", view, debuggable);
    }
  }

  public static void reset(SafeDownloadConfirmDialog target, boolean debuggable) {
    // ConfirmDialog's fields are reset first, then both fields here are nulled.
    com.opera.max.ui.v5.ConfirmDialog$$ViewInjector.reset(target, debuggable);
    InjectUtils.setMember(target, target.getClass(), "mNoMorePrompt", null, debuggable);
    InjectUtils.setMember(target, target.getClass(), "mContentView", null, debuggable);
  }
}
