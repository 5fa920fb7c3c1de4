/*
 * Binds seven views of a TodayUsageCard by id into fields of matching names via
 * InjectUtils.setMember. Clicks on two of them are routed: back to onClickBack and the button to
 * onClickButton. reset writes null into all seven fields but leaves the click listeners on the
 * views.
 */
package com.opera.max.ui.lockscreen;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.InjectUtils;
import com.opera.max.R;

public class TodayUsageCard$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TodayUsageCard target, Object source, boolean debug) {
    View view;
    // Each lookup names the field, and for clickable views the method too, in the text
    // findRequiredView uses when the id is missing.
    view = finder.findRequiredView(source, R.id.background, "field 'mBackground'");

    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mBackground", view, debug);
    }

    view = finder.findRequiredView(source, R.id.back, "field 'mBack' and method 'onClickBack'");

    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mBack", view, debug);

      // Debouncing keeps a quick double tap from finishing the activity twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public final void doClick(View p0) {
          target.onClickBack();
        }
      });
    }

    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");

    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mTitle", view, debug);
    }

    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");

    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mContent", view, debug);
    }

    view = finder.findRequiredView(source, R.id.content_desc, "field 'mContentDesc'");

    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mContentDesc", view, debug);
    }

    view = finder.findRequiredView(source, R.id.comment, "field 'mComment'");

    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mComment", view, debug);
    }

    view = finder.findRequiredView(source, R.id.button, "field 'mButton' and method 'onClickButton'");

    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mButton", view, debug);

      // Debouncing here keeps a double tap from launching the landing page and recording the click
      // twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public final void doClick(View p0) {
          target.onClickButton();
        }
      });
    }
  }

  /**
   * Must list the same fields as inject, so that after a reset none of them still points at old
   * views.
   */
  public static void reset(TodayUsageCard target, boolean debug) {
    InjectUtils.setMember(target, target.getClass(), "mBackground", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mBack", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mTitle", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mContent", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mContentDesc", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mComment", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mButton", null, debug);
  }
}
