package com.opera.max.ui.lockscreen;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.InjectUtils;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Binds views found by resource id to fields of the card, by field name, and wires the click
 * handler.
 */
public class TrafficPackageCard$$ViewInjector {
  public static void inject(Finder finder, final TrafficPackageCard target, Object source, boolean sourceIsActivity) {
    View view = finder.findRequiredView(source, 2131361978, "field 'mBackground'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mBackground", view, sourceIsActivity);
    }
    view = finder.findRequiredView(source, 2131361979, "field 'mBack' and method 'onClickBack'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mBack", view, sourceIsActivity);
      // The debouncing listener drops further clicks arriving in quick succession, so onClickBack
      // runs once per tap.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public final void doClick(View view) {
          target.onClickBack();
        }
      });
    }
    view = finder.findRequiredView(source, 2131361975, "field 'mTitle'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mTitle", view, sourceIsActivity);
    }
    view = finder.findRequiredView(source, 2131361986, "field 'mLeft'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mLeft", view, sourceIsActivity);
    }
    view = finder.findRequiredView(source, 2131361987, "field 'mProgressBar'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mProgressBar", view, sourceIsActivity);
    }
    view = finder.findRequiredView(source, 2131361988, "field 'mMin'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mMin", view, sourceIsActivity);
    }
    view = finder.findRequiredView(source, 2131361989, "field 'mMax'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mMax", view, sourceIsActivity);
    }
  }

  /**
   * Sets every field that inject fills back to null, so the card stops holding its views.
   */
  public static void reset(TrafficPackageCard target, boolean sourceIsActivity) {
    InjectUtils.setMember(target, target.getClass(), "mBackground", null, sourceIsActivity);
    InjectUtils.setMember(target, target.getClass(), "mBack", null, sourceIsActivity);
    InjectUtils.setMember(target, target.getClass(), "mTitle", null, sourceIsActivity);
    InjectUtils.setMember(target, target.getClass(), "mLeft", null, sourceIsActivity);
    InjectUtils.setMember(target, target.getClass(), "mProgressBar", null, sourceIsActivity);
    InjectUtils.setMember(target, target.getClass(), "mMin", null, sourceIsActivity);
    InjectUtils.setMember(target, target.getClass(), "mMax", null, sourceIsActivity);
  }
}
