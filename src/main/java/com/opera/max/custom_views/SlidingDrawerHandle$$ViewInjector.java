package com.opera.max.custom_views;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;

import com.drarino.max.R;

/**
 * View injector for {@link com.opera.max.custom_views.SlidingDrawerHandle}.
 *
 * @see com.opera.max.custom_views.SlidingDrawerHandle
 */
public class SlidingDrawerHandle$$ViewInjector {
  /**
   * Inject values for annotated fields in {@code target} object using the {@code source} given.
   *
   * @param finder the finder used to look up the views.
   * @param target the object containing the annotated elements values to inject.
   * @param source the source of the values to inject into the target object.
   * @param disabled passed on to {@link InjectUtils#setMember}.
   * @see com.opera.max.custom_views.SlidingDrawerHandle
   */
  public static void inject(ButterKnife.Finder finder, SlidingDrawerHandle target, Object source, boolean disabled) {
    // Each view is looked up by its id and written by field name, so the names in the strings must
    // match SlidingDrawerHandle's field names exactly. Renaming a field without updating its
    // string here leaves that field unset.
    View view;

    if ((view = finder.findRequiredView(source, R.id.sliding_traffic_text, "field 'mTextView'")) != null) {
      InjectUtils.setMember(target, target.getClass(), "mTextView", view, disabled);
    }
    if ((view = finder.findRequiredView(source, R.id.sliding_handle, "field 'mArrow'")) != null) {
      InjectUtils.setMember(target, target.getClass(), "mArrow", view, disabled);
    }
    if ((view = finder.findRequiredView(source, R.id.handle_frame, "field 'mFrameHandle'")) != null) {
      InjectUtils.setMember(target, target.getClass(), "mFrameHandle", view, disabled);
    }
  }

  /**
   * Reset values for annotated fields in {@code target} object.
   *
   * @param target the object containing the annotated elements values to reset.
   * @param disabled passed on to {@link InjectUtils#setMember}.
   * @see com.opera.max.custom_views.SlidingDrawerHandle
   */
  public static void reset(SlidingDrawerHandle target, boolean disabled) {

    // After reset all three fields are null. setBreathRate, setPercent and updateTrafficText all
    // dereference them, so they must not run after this.
    InjectUtils.setMember(target, target.getClass(), "mTextView", null, disabled);
    InjectUtils.setMember(target, target.getClass(), "mArrow", null, disabled);
    InjectUtils.setMember(target, target.getClass(), "mFrameHandle", null, disabled);
  }
}
