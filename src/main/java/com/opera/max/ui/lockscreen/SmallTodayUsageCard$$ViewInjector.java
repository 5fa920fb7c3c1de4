/*
 * Binds the title and today-usage views of a SmallTodayUsageCard by id into the fields mTitle and
 * mTodayUsage, and reset writes null into both; neither view gets a click listener.
 */
package com.opera.max.ui.lockscreen;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectUtils;
import com.opera.max.R;

public class SmallTodayUsageCard$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SmallTodayUsageCard target, Object source, boolean debug) {
    View view;
    // findRequiredView reports this description when the id is absent from source.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");

    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mTitle", view, debug);
    }

    view = finder.findRequiredView(source, R.id.today_usage, "field 'mTodayUsage'");

    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mTodayUsage", view, debug);
    }
  }

  public static void reset(SmallTodayUsageCard target, boolean debug) {
    InjectUtils.setMember(target, target.getClass(), "mTitle", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mTodayUsage", null, debug);
  }
}
