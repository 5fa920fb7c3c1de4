/*
 * Looks up the two text views by resource id in the given source and stores each one into the
 * target's field of the same name through InjectUtils.setMember, bypassing the fields' private
 * access; reset writes null into those same two fields.
 */
package com.opera.max.flowin;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;

import com.opera.max.R;

public class FloWinRemainTrafficView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FloWinRemainTrafficView target, Object source, boolean debug) {
    View view;
    view = finder.findRequiredView(source, R.id.remain_traffic_title, "field 'mRemainTrafficTitle'");
    // The field is assigned only when the finder returned a view, so a null lookup leaves the
    // existing value in place.
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mRemainTrafficTitle", view, debug);
    }
    view = finder.findRequiredView(source, R.id.remain_traffic_saved, "field 'mRemainTrafficSaved'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mRemainTrafficSaved", view, debug);
    }
  }

  public static void reset(final FloWinRemainTrafficView target, boolean debug) {
    InjectUtils.setMember(target, target.getClass(), "mRemainTrafficTitle", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mRemainTrafficSaved", null, debug);
  }
}
