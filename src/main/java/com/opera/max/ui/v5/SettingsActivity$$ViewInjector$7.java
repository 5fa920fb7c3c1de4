/*
 * Forwards a debounced click to the settings activity's firewall entrance handler.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class SettingsActivity$$ViewInjector$7 extends DebouncingOnClickListener {
  final SettingsActivity activity;

  SettingsActivity$$ViewInjector$7(SettingsActivity activity) {
    this.activity = activity;
  }
  
  /**
   * DebouncingOnClickListener filters fast repeat taps before this method is reached.
   */
  @Override
  public final void doClick(View view)
  {
    this.activity.onClickFirewallEntrance();
  }
}
