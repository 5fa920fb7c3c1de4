/*
 * Binds the APN guide dialog's checkbox after first running ConfirmDialog's injector on the same
 * source. On reset, it clears the superclass fields first and then this field.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;

import com.opera.max.R;

public class ApnGuideDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ApnGuideDialog target, Object source, boolean debug) {
    ConfirmDialog$$ViewInjector.inject(finder, target, source, debug);

    View view;
    // UI fields.
    view = finder.findRequiredView(source, R.id.save_apn_record_confirm, "field 'mNoMorePrompt'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mNoMorePrompt", view, debug);
    }
  }

  public static void reset(ApnGuideDialog target, boolean debug) {
    ConfirmDialog$$ViewInjector.reset(target, debug);

    // Reset fields.
    InjectUtils.setMember(target, target.getClass(), "mNoMorePrompt", null, debug);
  }
}
