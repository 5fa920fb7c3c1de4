/*
 * Forwards a debounced click to the settings activity's about us handler.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class SettingsActivity$$ViewInjector$5 extends DebouncingOnClickListener {
  final SettingsActivity activity;

  SettingsActivity$$ViewInjector$5(SettingsActivity activity) {
    this.activity = activity;
  }
  
  /**
   * Repeated quick taps reach this only once, through the base listener.
   */
  @Override
  public final void doClick(View view)
  {
    this.activity.onClickAboutUs();
  }
}
