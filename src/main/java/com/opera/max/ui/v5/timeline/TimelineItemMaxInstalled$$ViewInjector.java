/*
 * Binds the mStamp and mSegment fields of TimelineItemMaxInstalled to views with ids TimelineStamp
 * and TimelineSegment, looking up each by id and assigning only when found, and reset writes null
 * into both. The field-name strings must match the fields declared in TimelineItemMaxInstalled.
 */
package com.opera.max.ui.v5.timeline;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.InjectUtils;

import com.opera.max.R;

//
// This code is automatically generated. Do not modify it!
//

public class TimelineItemMaxInstalled$$ViewInjector {
  public static void inject(Finder finder, TimelineItemMaxInstalled target, Object source, boolean codeGen) {
    View view;
    view = finder.findRequiredView(source, R.id.TimelineStamp, "field 'mStamp'");
    if (view != null) InjectUtils.setMember(target, target.getClass(), "mStamp", view, codeGen);
    view = finder.findRequiredView(source, R.id.TimelineSegment, "field 'mSegment'");
    if (view != null) InjectUtils.setMember(target, target.getClass(), "mSegment", view, codeGen);
  }

  public static void reset(TimelineItemMaxInstalled target, boolean codeGen) {
    InjectUtils.setMember(target, target.getClass(), "mStamp", null, codeGen);
    InjectUtils.setMember(target, target.getClass(), "mSegment", null, codeGen);
  }
}
