/*
 * Binds the dialog's views and click handlers for ButterKnife: inject first runs ConfirmDialog's
 * injector so the inherited fields are set, then looks up each required view in source through the
 * Finder and stores it into the dialog field named by a string, using InjectUtils.setMember. Two
 * of the views also get DebouncingOnClickListeners that call back into the dialog. reset undoes
 * the field bindings the same way, parent first, by writing null into each of the seven fields.
 */
package com.opera.max.ui.traffic_alert;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.InjectUtils;
import butterknife.internal.DebouncingOnClickListener;

import com.opera.max.ui.v5.ConfirmDialog$$ViewInjector;
import com.drarino.max.R;

public class DailyTrafficLimitSettingDialog$$ViewInjector {
  /**
   * The quoted description names the field or method being bound and is the text findRequiredView
   * reports when the view cannot be found.
   */
  public static void inject(Finder finder, final com.opera.max.ui.traffic_alert.DailyTrafficLimitSettingDialog target, Object source, boolean debug) {
    ConfirmDialog$$ViewInjector.inject(finder, target, source, debug);
    View view;
    view = finder.findRequiredView(source, R.id.ratio_title_01bc, "field 'mRatioTitle'");
    if (view != null) {
        // The field is looked up by name on the target's runtime class, so the string must match a
        // field declared by the dialog.
        InjectUtils.setMember(target, target.getClass(), "mRatioTitle", view, debug);
    }
    view = finder.findRequiredView(source, R.id.ratio_disable_title_01bd, "field 'mRatioDisableTitle'");
    if (view != null) {
        InjectUtils.setMember(target, target.getClass(), "mRatioDisableTitle", view, debug);
    }
    view = finder.findRequiredView(source, R.id.ratio_container_01be, "field 'mRatioContainer' and method 'onClickRatioContainer'");
    if (view != null) {
        InjectUtils.setMember(target, target.getClass(), "mRatioContainer", view, debug);
      // The debouncing listener drops clicks that follow too closely, so a quick double tap calls
      // the handler once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public final void doClick(android.view.View p0) {
          target.onClickRatioContainer();
        }
      });
    }
    view = finder.findRequiredView(source, R.id.ratio_checker_01bf, "field 'mRatioChecker'");
    if (view != null) {
        InjectUtils.setMember(target, target.getClass(), "mRatioChecker", view, debug);
    }
    view = finder.findRequiredView(source, R.id.input_checker_01c4, "field 'mInputChecker'");
    if (view != null) {
        InjectUtils.setMember(target, target.getClass(), "mInputChecker", view, debug);
    }
    view = finder.findRequiredView(source, R.id.limit_setting_01c3, "field 'mLimitSetting'");
    if (view != null) {
        InjectUtils.setMember(target, target.getClass(), "mLimitSetting", view, debug);
    }
    view = finder.findRequiredView(source, R.id.seekbar_01c0, "field 'mSeekbar'");
    if (view != null) {
        InjectUtils.setMember(target, target.getClass(), "mSeekbar", view, debug);
    }
    // This view gets only a click handler and no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.daily_traffic_limit_setting_dialog_01c1, "method 'onClickInputContainer'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public final void doClick(android.view.View p0) {
          target.onClickInputContainer();
        }
      });
    }
  }

  /**
   * Only fields are cleared here; the click listeners stay attached to their views.
   */
  public static void reset(com.opera.max.ui.traffic_alert.DailyTrafficLimitSettingDialog target, boolean debug) {
    ConfirmDialog$$ViewInjector.reset(target, debug);
    InjectUtils.setMember(target, target.getClass(), "mRatioTitle", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mRatioDisableTitle", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mRatioContainer", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mRatioChecker", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mInputChecker", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mLimitSetting", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mSeekbar", null, debug);
  }
}
