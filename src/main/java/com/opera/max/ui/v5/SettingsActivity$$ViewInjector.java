/*
 * Binds SettingsActivity's views from a source view tree. Each step looks up one view by resource
 * id and passes it to InjectUtils.setMember together with the target's field name. For clickable
 * rows it also attaches a listener that calls the matching target method. reset puts the same
 * fields back to null. ButterKnife.inject(this) in SettingsActivity reaches this class by its
 * name, and it must run after setContentView because every lookup searches the already inflated
 * views.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.InjectUtils;
import com.drarino.max.R;

public class SettingsActivity$$ViewInjector {
  /**
   * There are sixteen lookups in all. Thirteen store a view into a field, three of those also bind
   * a click, and the last three bind only a click. The description string in each findRequiredView
   * call names the field or method. ButterKnife's Finder puts it in the exception it throws when
   * the id is absent, so a layout missing any of these ids fails here, at inject time.
   */
  public static void inject(Finder finder, final com.opera.max.ui.v5.SettingsActivity target, Object source, boolean debug) {
    View view;
    view = finder.findRequiredView(source, R.id.logo_main_switch, "field 'mSwitchNotification'");
    if (view != null) {
      // The string must equal the @InjectView field name declared in SettingsActivity, because it
      // is the only link between this lookup and that field.
      InjectUtils.setMember(target, target.getClass(), "mSwitchNotification", view, debug);
    }
    view = finder.findRequiredView(source, R.id.app_control_entrance_bypass_vpn, "field 'mSwitchBypassVpn'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mSwitchBypassVpn", view, debug);
    }
    view = finder.findRequiredView(source, R.id.logo_wifi_switch, "field 'mFreeWifiNotification'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mFreeWifiNotification", view, debug);
    }
    view = finder.findRequiredView(source, R.id.logo_daily_traffic_switch, "field 'mSwitchDailyLimit'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mSwitchDailyLimit", view, debug);
    }
    view = finder.findRequiredView(source, R.id.daily_traffic_editor_box, "field 'mDailyLimitEditorEntrance' and method 'onClickDailyTrafficLimitEditorEntrance'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mDailyLimitEditorEntrance", view, debug);
      // ButterKnife's DebouncingOnClickListener keeps one static enabled flag for every such
      // listener. After a click it ignores further clicks on any debounced row until the view's
      // posted re-enable runs, so a fast double tap opens the daily limit dialog once.
      view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            // target is final so the anonymous listener can call back into the same activity
            // instance that was passed to inject.
            target.onClickDailyTrafficLimitEditorEntrance();
          }
        }
      );
    }
    view = finder.findRequiredView(source, R.id.flo_win_show_mode, "field 'mFloWinShowMode' and method 'onClickFloWinShowMode'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mFloWinShowMode", view, debug);
      view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.onClickFloWinShowMode();
          }
        }
      );
    }
    view = finder.findRequiredView(source, R.id.flo_win_show_style, "field 'mFloWinShowStyle' and method 'onClickFloWinShowStyle'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mFloWinShowStyle", view, debug);
      view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.onClickFloWinShowStyle();
          }
        }
      );
    }
    view = finder.findRequiredView(source, R.id.in_flo_win_new, "field 'mFloWinNewSettings'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mFloWinNewSettings", view, debug);
    }
    view = finder.findRequiredView(source, R.id.flo_win_settings, "field 'mFloWinSettingsTitle'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mFloWinSettingsTitle", view, debug);
    }
    view = finder.findRequiredView(source, R.id.in_flo_win_settings_div, "field 'mFloWinSettingsDivider'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mFloWinSettingsDivider", view, debug);
    }
    view = finder.findRequiredView(source, R.id.main_container, "field 'mContainer'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mContainer", view, debug);
    }
    view = finder.findRequiredView(source, R.id.advanced_settings, "field 'mAdvancedTitle'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mAdvancedTitle", view, debug);
    }
    view = finder.findRequiredView(source, R.id.in_advanced_settings_div, "field 'mAdvancedDivider'");
    if (view != null) {
      InjectUtils.setMember(target, target.getClass(), "mAdvancedDivider", view, debug);
    }
    // From here on the rows are bound for clicks only and no field holds them, so reset has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.in_about_us, "method 'onClickAboutUs'");
    if (view != null) {
      view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.onClickAboutUs();
          }
        }
      );
    }
    view = finder.findRequiredView(source, R.id.in_compression_level, "method 'onClickCompressLevel'");
    if (view != null) {
      view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.onClickCompressLevel();
          }
        }
      );
    }
    view = finder.findRequiredView(source, R.id.traffic_setting_app_control, "method 'onClickFirewallEntrance'");
    if (view != null) {
      view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.onClickFirewallEntrance();
          }
        }
      );
    }
  }

  /**
   * Sets each of the thirteen injected fields back to null, in the same order as inject. The click
   * listeners attached in inject are not removed here and stay on their views.
   */
  public static void reset(com.opera.max.ui.v5.SettingsActivity target, boolean debug) {
    InjectUtils.setMember(target, target.getClass(), "mSwitchNotification", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mSwitchBypassVpn", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mFreeWifiNotification", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mSwitchDailyLimit", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mDailyLimitEditorEntrance", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mFloWinShowMode", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mFloWinShowStyle", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mFloWinNewSettings", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mFloWinSettingsTitle", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mFloWinSettingsDivider", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mContainer", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mAdvancedTitle", null, debug);
    InjectUtils.setMember(target, target.getClass(), "mAdvancedDivider", null, debug);
  }
}
