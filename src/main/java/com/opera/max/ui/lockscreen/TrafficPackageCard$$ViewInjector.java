/*
 * Binds TrafficPackageCard's views. inject looks up each required view by id and assigns it to the
 * card member named by the string. It also wires the back view's click to onClickBack through a
 * debouncing listener. reset assigns null to the same seven members. inject must run before the
 * card uses these members.
 */
package com.opera.max.ui.lockscreen;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.InjectUtils;
import butterknife.internal.DebouncingOnClickListener;
import com.drarino.max.R;

public class TrafficPackageCard$$ViewInjector {
  public static void inject(Finder finder, final TrafficPackageCard target, Object source, boolean sourceIsActivity) {
    // The description string passed with each lookup names the member it is for. Each assignment
    // is skipped when the lookup gives null.
    View view = finder.findRequiredView(source, R.id.background_00ba, "field 'mBackground'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mBackground", view, sourceIsActivity);
    }
    view = finder.findRequiredView(source, R.id.back_00bb, "field 'mBack' and method 'onClickBack'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mBack", view, sourceIsActivity);
      // The debouncing listener passes clicks on to onClickBack, which finishes the hosting
      // Activity.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public final void doClick(View view) {
          target.onClickBack();
        }
      });
    }
    view = finder.findRequiredView(source, R.id.title_00b7, "field 'mTitle'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mTitle", view, sourceIsActivity);
    }
    view = finder.findRequiredView(source, R.id.result_00c2, "field 'mLeft'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mLeft", view, sourceIsActivity);
    }
    view = finder.findRequiredView(source, R.id.progress_bar_00c3, "field 'mProgressBar'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mProgressBar", view, sourceIsActivity);
    }
    view = finder.findRequiredView(source, R.id.min_00c4, "field 'mMin'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mMin", view, sourceIsActivity);
    }
    view = finder.findRequiredView(source, R.id.max_00c5, "field 'mMax'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mMax", view, sourceIsActivity);
    }
  }

  public static void reset(TrafficPackageCard target, boolean sourceIsActivity) {
    // These are the same seven member names as in inject, so the card refers to none of these
    // views after reset.
    InjectUtils.setMember(target, target.getClass(), "mBackground", null, sourceIsActivity);
    InjectUtils.setMember(target, target.getClass(), "mBack", null, sourceIsActivity);
    InjectUtils.setMember(target, target.getClass(), "mTitle", null, sourceIsActivity);
    InjectUtils.setMember(target, target.getClass(), "mLeft", null, sourceIsActivity);
    InjectUtils.setMember(target, target.getClass(), "mProgressBar", null, sourceIsActivity);
    InjectUtils.setMember(target, target.getClass(), "mMin", null, sourceIsActivity);
    InjectUtils.setMember(target, target.getClass(), "mMax", null, sourceIsActivity);
  }
}
