/*
 * Binds the background and back views of an OptimizeResultCard by id into fields of those names.
 * Back clicks go to onClickBack through a debouncing listener, and reset writes null into both
 * fields.
 */
package com.opera.max.ui.lockscreen;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.InjectUtils;
import com.opera.max.R;

public class OptimizeResultCard$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final OptimizeResultCard target, Object source, boolean debug) {
    View view;
    view = finder.findRequiredView(source, R.id.background, "field 'mBackground'");

    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mBackground", view, debug);
    }

    view = finder.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClickBack'");

    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mBack", view, debug);

      // Only the back view gets a click handler; the background view is bound but gets no
      // listener.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public final void doClick(View p0) {
          target.onClickBack();
        }
      });
    }
  }

  public static void reset(OptimizeResultCard target, boolean debug) {
    InjectUtils.setMember(target, target.getClass(), "mBackground", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mBack", null, debug);
  }
}
