/*
 * Forwards a debounced click to the settings activity's handler for the floating window show
 * style.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class SettingsActivity$$ViewInjector$4 extends DebouncingOnClickListener {
  final SettingsActivity activity;

  /**
   * Holds the activity for as long as this listener is attached.
   */
  SettingsActivity$$ViewInjector$4(SettingsActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void doClick(View view)
  {
    this.activity.onClickFloWinShowStyle();
  }
}
