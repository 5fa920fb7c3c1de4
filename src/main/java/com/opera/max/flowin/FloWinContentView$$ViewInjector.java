/*
 * Binds the seven child views of a FloWinContentView into its fields by name, looking each one up
 * by id in source; reset sets every one of those fields back to null. FloWinContentView uses these
 * fields without null checks in onFinishInflate and onAttachedToWindow, so inject must run before
 * either of them needs the fields.
 */
package com.opera.max.flowin;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;
import com.drarino.max.R;

public class FloWinContentView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.opera.max.flowin.FloWinContentView view, Object source, boolean debug) {
    View view1;
    // Each string must match a declared field name, because the field is found by that name rather
    // than by a compile-time reference.
    view1 = finder.findRequiredView(source, R.id.free_wifi_view_0099, "field 'mFreeWifiView'");
    if (view1 != null) {
      InjectUtils.setMember(view, view.getClass(), "mFreeWifiView", view1, debug);
    }
    view1 = finder.findRequiredView(source, R.id.trafic_container_00a4, "field 'mTraficContainer'");
    if (view1 != null) {
      InjectUtils.setMember(view, view.getClass(), "mTraficContainer", view1, debug);
    }
    // mUsedTrafficView is declared as FloWinUsedTrafficView, so the view found at this id must be
    // of that type.
    view1 = finder.findRequiredView(source, R.id.used_traffic_view_00aa, "field 'mUsedTrafficView'");
    if (view1 != null) {
      InjectUtils.setMember(view, view.getClass(), "mUsedTrafficView", view1, debug);
    }
    view1 = finder.findRequiredView(source, R.id.password_input_box_00a7, "field 'mRemainTrafficView'");
    if (view1 != null) {
      InjectUtils.setMember(view, view.getClass(), "mRemainTrafficView", view1, debug);
    }
    // mLinkedRankingView is declared as FloWinLinkedRankingView, and the content view compares
    // event sources against this exact instance.
    view1 = finder.findRequiredView(source, R.id.linked_ranking_view_00a1, "field 'mLinkedRankingView'");
    if (view1 != null) {
      InjectUtils.setMember(view, view.getClass(), "mLinkedRankingView", view1, debug);
    }
    view1 = finder.findRequiredView(source, R.id.top_bar_00a6, "field 'mTopBar'");
    if (view1 != null) {
      InjectUtils.setMember(view, view.getClass(), "mTopBar", view1, debug);
    }
    view1 = finder.findRequiredView(source, R.id.settings_view_00a5, "field 'mSettingsView'");
    if (view1 != null) {
      InjectUtils.setMember(view, view.getClass(), "mSettingsView", view1, debug);
    }
  }

  public static void reset(com.opera.max.flowin.FloWinContentView view, boolean debug) {
    InjectUtils.setMember(view, view.getClass(), "mFreeWifiView", null, debug);
    InjectUtils.setMember(view, view.getClass(), "mTraficContainer", null, debug);
    InjectUtils.setMember(view, view.getClass(), "mUsedTrafficView", null, debug);
    InjectUtils.setMember(view, view.getClass(), "mRemainTrafficView", null, debug);
    InjectUtils.setMember(view, view.getClass(), "mLinkedRankingView", null, debug);
    InjectUtils.setMember(view, view.getClass(), "mTopBar", null, debug);
    InjectUtils.setMember(view, view.getClass(), "mSettingsView", null, debug);
  }
}
