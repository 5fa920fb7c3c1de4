package com.opera.max.flowin;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;
import com.drarino.max.R;

public class FloWinCapsuleTraffic$$ViewInjector {
  /**
   * Binds the single required text view. refresh writes to it without a null check, so it
   * must be bound before attach.
   */
  public static void inject(ButterKnife.Finder finder, final com.opera.max.flowin.FloWinCapsuleTraffic view, Object source, boolean debug) {
    View view1;
    view1 = finder.findRequiredView(source, R.id.text_view_0098, "field 'mTextView'");
    if (view1 != null) {
      InjectUtils.setMember(view, view.getClass(), "mTextView", view1, debug);
    }
  }

  public static void reset(com.opera.max.flowin.FloWinCapsuleTraffic view, boolean debug) {
    InjectUtils.setMember(view, view.getClass(), "mTextView", null, debug);
  }
}
