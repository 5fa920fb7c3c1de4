/*
 * Binds the single mDetails field of TimelineItemGapLarge to the view with id TimelineDetails, and
 * reset clears it back to null.
 */
package com.opera.max.ui.v5.timeline;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.InjectUtils;

import com.opera.max.R;

//
// This code is automatically generated. Do not modify it!
//

public class TimelineItemGapLarge$$ViewInjector {
  public static void inject(Finder finder, TimelineItemGapLarge target, Object source, boolean codeGen) {
    View view;
    view = finder.findRequiredView(source, R.id.TimelineDetails, "field 'mDetails'");
    // Assigns only when the Finder found a view; the field-name string must match the field in
    // TimelineItemGapLarge.
    if (view != null) InjectUtils.setMember(target, target.getClass(), "mDetails", view, codeGen);
  }

  public static void reset(TimelineItemGapLarge target, boolean codeGen) {
    InjectUtils.setMember(target, target.getClass(), "mDetails", null, codeGen);
  }
}
