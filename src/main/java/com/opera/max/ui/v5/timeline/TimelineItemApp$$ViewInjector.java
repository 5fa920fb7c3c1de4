/*
 * Binds the thirteen widget fields of a TimelineItemApp row to views in its inflated layout, and
 * clears them again. inject asks the Finder for each view by resource id in the source and writes
 * the result into the private field named by the matching string through InjectUtils.setMember.
 * reset writes null into the same thirteen fields. Each field-name string and resource id here
 * must stay paired with the matching @InjectView annotation in TimelineItemApp, because these
 * strings are the only link between a looked-up view and its field.
 */
package com.opera.max.ui.v5.timeline;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.InjectUtils;

import com.opera.max.R;

//
// This code is automatically generated. Do not modify it!
//

public class TimelineItemApp$$ViewInjector {
  /**
   * Runs one lookup and one assignment per field. The third argument to findRequiredView describes
   * the target field for the Finder. The single local view is reused for every pair, so each
   * setMember call must follow its own lookup directly.
   */
  public static void inject(Finder finder, TimelineItemApp target, Object source, boolean codeGen) {
    View view;
    view = finder.findRequiredView(source, R.id.TimelineStampTop, "field 'mStampTop'");
    // setMember runs only when the Finder returned a view, so a null result leaves that field as
    // it was.
    if (view != null) InjectUtils.setMember(target, target.getClass(), "mStampTop", view, codeGen);
    view = finder.findRequiredView(source, R.id.TimelineStampCenter, "field 'mStampCenter'");
    if (view != null) InjectUtils.setMember(target, target.getClass(), "mStampCenter", view, codeGen);
    view = finder.findRequiredView(source, R.id.TimelineStampBottom, "field 'mStampBottom'");
    if (view != null) InjectUtils.setMember(target, target.getClass(), "mStampBottom", view, codeGen);
    view = finder.findRequiredView(source, R.id.TimelineDuration, "field 'mDuration'");
    if (view != null) InjectUtils.setMember(target, target.getClass(), "mDuration", view, codeGen);
    view = finder.findRequiredView(source, R.id.TimelineSegment, "field 'mSegment'");
    if (view != null) InjectUtils.setMember(target, target.getClass(), "mSegment", view, codeGen);
    view = finder.findRequiredView(source, R.id.TimelineIcon, "field 'mIcon'");
    if (view != null) InjectUtils.setMember(target, target.getClass(), "mIcon", view, codeGen);
    // The ids do not always echo the field names: TimelineApp fills mName and TimelineTotal fills
    // mStrips, so these pairs have to be copied exactly when editing.
    view = finder.findRequiredView(source, R.id.TimelineApp, "field 'mName'");
    if (view != null) InjectUtils.setMember(target, target.getClass(), "mName", view, codeGen);
    view = finder.findRequiredView(source, R.id.TimelineTotal, "field 'mStrips'");
    if (view != null) InjectUtils.setMember(target, target.getClass(), "mStrips", view, codeGen);
    view = finder.findRequiredView(source, R.id.TimelineUsage, "field 'mUsageText'");
    if (view != null) InjectUtils.setMember(target, target.getClass(), "mUsageText", view, codeGen);
    view = finder.findRequiredView(source, R.id.TimelineSavings, "field 'mSavingsText'");
    if (view != null) InjectUtils.setMember(target, target.getClass(), "mSavingsText", view, codeGen);
    view = finder.findRequiredView(source, R.id.TimelineSavingsLabel, "field 'mSavingsLabel'");
    if (view != null) InjectUtils.setMember(target, target.getClass(), "mSavingsLabel", view, codeGen);
    view = finder.findRequiredView(source, R.id.TimelineSavingsPendingLabel, "field 'mSavingsPendingLabel'");
    if (view != null) InjectUtils.setMember(target, target.getClass(), "mSavingsPendingLabel", view, codeGen);
    view = finder.findRequiredView(source, R.id.PendingVideoStatsProgress, "field 'mPendingVideoStatsProgress'");
    if (view != null) InjectUtils.setMember(target, target.getClass(), "mPendingVideoStatsProgress", view, codeGen);
  }

  /**
   * Undoes inject by writing null into every field that inject can set, in the same order, so the
   * row no longer holds its views.
   */
  public static void reset(TimelineItemApp target, boolean codeGen) {
    InjectUtils.setMember(target, target.getClass(), "mStampTop", null, codeGen);
    InjectUtils.setMember(target, target.getClass(), "mStampCenter", null, codeGen);
    InjectUtils.setMember(target, target.getClass(), "mStampBottom", null, codeGen);
    InjectUtils.setMember(target, target.getClass(), "mDuration", null, codeGen);
    InjectUtils.setMember(target, target.getClass(), "mSegment", null, codeGen);
    InjectUtils.setMember(target, target.getClass(), "mIcon", null, codeGen);
    InjectUtils.setMember(target, target.getClass(), "mName", null, codeGen);
    InjectUtils.setMember(target, target.getClass(), "mStrips", null, codeGen);
    InjectUtils.setMember(target, target.getClass(), "mUsageText", null, codeGen);
    InjectUtils.setMember(target, target.getClass(), "mSavingsText", null, codeGen);
    InjectUtils.setMember(target, target.getClass(), "mSavingsLabel", null, codeGen);
    InjectUtils.setMember(target, target.getClass(), "mSavingsPendingLabel", null, codeGen);
    InjectUtils.setMember(target, target.getClass(), "mPendingVideoStatsProgress", null, codeGen);
  }
}
