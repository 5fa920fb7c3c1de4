/*
 * Binds the action bar's views by looking up each id in the source and writing the view into the
 * ActionBar field named by the given string; reset writes null into the same named fields.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;
import butterknife.internal.DebouncingOnClickListener;

import com.opera.max.R;

public class ActionBar$$ViewInjector {
  /**
   * Fields are matched by plain name strings, so renaming an ActionBar field requires changing the
   * matching string here and in reset. The home_btn view also gets a DebouncingOnClickListener,
   * which collapses rapid repeated clicks, forwarding to onClickHome; that method does nothing
   * when no home listener is set.
   */
  public static void inject(ButterKnife.Finder finder, final ActionBar target, Object source, boolean debug) {
    View view;
    // UI fields.
    view = finder.findRequiredView(source, R.id.home, "field 'mTitleView'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mTitleView", view, debug);
    }
    view = finder.findRequiredView(source, R.id.home_logo, "field 'mIconView'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mIconView", view, debug);
    }
    view = finder.findRequiredView(source, R.id.home_btn, "field 'mHome' and method 'onClickHome'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mHome", view, debug);
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public final void doClick(View v) {
            target.onClickHome();
          }
        });
    }
    view = finder.findRequiredView(source, R.id.home_menu, "field 'mMenuContainer'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mMenuContainer", view, debug);
    }
  }

  public static void reset(ActionBar target, boolean debug) {
    // Reset fields.
    InjectUtils.setMember(target, target.getClass(), "mTitleView", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mIconView", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mHome", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mMenuContainer", null, debug);
  }
}
