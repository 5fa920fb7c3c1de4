/*
 * Binds and clears the dialog's no-prompt check box after letting the ConfirmDialog injector
 * handle inherited views. inject finds the view by id in the source and writes it into the
 * mNoMorePrompt field through InjectUtils. reset runs the parent reset, then sets that field back
 * to null.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;
import com.drarino.max.R;

public class DownloadAppConfirmDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.opera.max.ui.v5.DownloadAppConfirmDialog target, Object source, boolean debug) {
      com.opera.max.ui.v5.ConfirmDialog$$ViewInjector.inject(finder, target, source, debug);

    View view;
    view = finder.findRequiredView(source, R.id.no_more_prompt_01bb, "field 'mNoMorePrompt'");
        if (view != null) {
          InjectUtils.setMember(target, target.getClass(), "mNoMorePrompt", view, debug);
        }
  }

  public static void reset(com.opera.max.ui.v5.DownloadAppConfirmDialog target, boolean debug) {
      com.opera.max.ui.v5.ConfirmDialog$$ViewInjector.reset(target, debug);

    InjectUtils.setMember(target, target.getClass(), "mNoMorePrompt", null, debug);
  }
}
