/*
 * Forwards a debounced click to the settings activity's compression level handler.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class SettingsActivity$$ViewInjector$6 extends DebouncingOnClickListener {
  final SettingsActivity activity;

  SettingsActivity$$ViewInjector$6(SettingsActivity activity) {
    this.activity = activity;
  }
  
  /**
   * The clicked view is unused; only the held activity gets the call.
   */
  @Override
  public final void doClick(View view)
  {
    this.activity.onClickCompressLevel();
  }
}
