/*
 * Forwards a debounced click to the settings activity's handler for the floating window show mode.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class SettingsActivity$$ViewInjector$3 extends DebouncingOnClickListener {
  final SettingsActivity activity;

  SettingsActivity$$ViewInjector$3(SettingsActivity activity) {
    this.activity = activity;
  }
  
  /**
   * The view argument is unused; the bound activity receives the call.
   */
  @Override
  public final void doClick(View view)
  {
    this.activity.onClickFloWinShowMode();
  }
}
