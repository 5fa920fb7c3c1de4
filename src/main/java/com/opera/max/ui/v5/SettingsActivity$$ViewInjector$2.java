/*
 * Forwards a debounced click to the settings activity's auto query handler.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class SettingsActivity$$ViewInjector$2 extends DebouncingOnClickListener {
  final SettingsActivity activity;

  SettingsActivity$$ViewInjector$2(SettingsActivity activity) {
    this.activity = activity;
  }
  
  /**
   * DebouncingOnClickListener drops rapid repeat taps, so this runs once per burst.
   */
  @Override
  public final void doClick(View view)
  {
    this.activity.onClickAutoQueryEntrance();
  }
}
