/*
 * Forwards a debounced click to the settings activity's daily traffic limit editor handler.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class SettingsActivity$$ViewInjector$1 extends DebouncingOnClickListener {
  final SettingsActivity activity;

  SettingsActivity$$ViewInjector$1(SettingsActivity activity) {
    this.activity = activity;
  }
  
  /**
   * The clicked view is ignored; the held activity decides what happens.
   */
  @Override
  public final void doClick(View view)
  {
    this.activity.onClickDailyTrafficLimitEditorEntrance();
  }
}
