/*
 * Binds five views of a SmallTrafficPackageCard by id into fields of matching names via
 * InjectUtils.setMember: title, left, progress bar, min and max. reset writes null into the same
 * five, and no click listeners are attached.
 */
package com.opera.max.ui.lockscreen;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;
import com.opera.max.R;

public class SmallTrafficPackageCard$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SmallTrafficPackageCard target, Object source, boolean debug) {
    View view;
    // The string names the field for the error findRequiredView raises when the id is missing from
    // source.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");

    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mTitle", view, debug);
    }

    view = finder.findRequiredView(source, R.id.left, "field 'mLeft'");

    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mLeft", view, debug);
    }

    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");

    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mProgressBar", view, debug);
    }

    view = finder.findRequiredView(source, R.id.min, "field 'mMin'");

    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mMin", view, debug);
    }

    view = finder.findRequiredView(source, R.id.max, "field 'mMax'");

    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mMax", view, debug);
    }
  }

  /**
   * reset mirrors inject field for field, so a binding added to one method has to be added to the
   * other.
   */
  public static void reset(SmallTrafficPackageCard target, boolean debug) {
    InjectUtils.setMember(target, target.getClass(), "mTitle", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mLeft", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mProgressBar", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mMin", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mMax", null, debug);
  }
}
