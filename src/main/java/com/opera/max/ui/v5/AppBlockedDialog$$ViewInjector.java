/*
 * Binds AppBlockedDialog's message text and checkbox after the ConfirmDialog fields are bound.
 * Reset clears the superclass fields first, then both of these.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;

import com.opera.max.R;

public class AppBlockedDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, AppBlockedDialog target, Object source, boolean debug) {
    ConfirmDialog$$ViewInjector.inject(finder, target, source, debug);

    View view;
    // UI fields.
    view = finder.findRequiredView(source, R.id.content, "field 'mContentView'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mContentView", view, debug);
    }
    view = finder.findRequiredView(source, R.id.no_more_prompt, "field 'mNoMorePrompt'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mNoMorePrompt", view, debug);
    }
  }

  public static void reset(AppBlockedDialog target, boolean debug) {
    ConfirmDialog$$ViewInjector.reset(target, debug);

    // Reset fields.
    InjectUtils.setMember(target, target.getClass(), "mContentView", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mNoMorePrompt", null, debug);
  }
}
