/*
 * Binds the four child views of a ClickableBox from a view source and clears them again. inject
 * looks up each view by id and hands it to InjectUtils.setMember under the field's name. reset
 * sets the same four fields to null.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.InjectUtils;
import com.drarino.max.R;

public class ClickableBox$$ViewInjector {
  public static void inject(Finder finder, final com.opera.max.ui.v5.ClickableBox target, Object source, boolean sourceIsActivity) {
    View view;
    // The description string names the target field, so the finder can report which one a missing
    // view was meant for. A null result leaves that field unchanged.
    view = finder.findRequiredView(source, R.id.title_view_00b8, "field 'mTitleView'");
    if (view != null) InjectUtils.setMember(target, target.getClass(), "mTitleView", view, sourceIsActivity);
    view = finder.findRequiredView(source, R.id.detail_view_019a, "field 'mDetailView'");
    if (view != null) InjectUtils.setMember(target, target.getClass(), "mDetailView", view, sourceIsActivity);
    view = finder.findRequiredView(source, R.id.notifier_019c, "field 'mNotifier'");
    if (view != null) InjectUtils.setMember(target, target.getClass(), "mNotifier", view, sourceIsActivity);
    view = finder.findRequiredView(source, R.id.image_detail_view_019b, "field 'mImageDetailView'");
    if (view != null) InjectUtils.setMember(target, target.getClass(), "mImageDetailView", view, sourceIsActivity);
  }

  /**
   * Takes no view source and only nulls the fields. Calling it after inject undoes every binding
   * inject made.
   */
  public static void reset(com.opera.max.ui.v5.ClickableBox target, boolean sourceIsActivity) {
    InjectUtils.setMember(target, target.getClass(), "mTitleView", null, sourceIsActivity);
    InjectUtils.setMember(target, target.getClass(), "mDetailView", null, sourceIsActivity);
    InjectUtils.setMember(target, target.getClass(), "mNotifier", null, sourceIsActivity);
    InjectUtils.setMember(target, target.getClass(), "mImageDetailView", null, sourceIsActivity);
  }
}
