/*
 * Binds the five child views a TimelineItemStateChange reads: stamp, segment, image, title and
 * prompt. Each one is looked up through the finder and passed to InjectUtils.setMember under that
 * field's name. reset hands null to the same five names, so the two methods must list the same
 * fields.
 */
package com.opera.max.ui.v5.timeline;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;
import com.drarino.max.R;

// This class is generated. Every change made to the file *will* be lost!
public class TimelineItemStateChange$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final TimelineItemStateChange target, Object source, boolean view)
  {
    // localView is reused for every lookup; a null result skips only that field's assignment, and
    // the remaining lookups still run.
    View localView = finder.findRequiredView(source, R.id.stamp_024f, "field 'mStamp'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mStamp", localView, view);
    }
    localView = finder.findRequiredView(source, R.id.segment_023f, "field 'mSegment'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mSegment", localView, view);
    }
    localView = finder.findRequiredView(source, R.id.image_0250, "field 'mImage'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mImage", localView, view);
    }
    localView = finder.findRequiredView(source, R.id.title_0251, "field 'mTitle'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mTitle", localView, view);
    }
    localView = finder.findRequiredView(source, R.id.prompt_0252, "field 'mPrompt'");
    if (localView != null) {
      InjectUtils.setMember(target, target.getClass(), "mPrompt", localView, view);
    }
  }
  
  public static void reset(TimelineItemStateChange target, boolean view)
  {
    // Clears the fields in the same order inject fills them, so a field added to inject also needs
    // a line here to be released.
    InjectUtils.setMember(target, target.getClass(), "mStamp", null, view);
    InjectUtils.setMember(target, target.getClass(), "mSegment", null, view);
    InjectUtils.setMember(target, target.getClass(), "mImage", null, view);
    InjectUtils.setMember(target, target.getClass(), "mTitle", null, view);
    InjectUtils.setMember(target, target.getClass(), "mPrompt", null, view);
  }
}
