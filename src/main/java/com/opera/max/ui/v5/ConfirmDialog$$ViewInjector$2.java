/*
 * A click listener, debounced by its ButterKnife base class, that calls onOK on the dialog it was
 * built with.
 */
package com.opera.max.ui.v5;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ConfirmDialog$$ViewInjector$2 extends DebouncingOnClickListener {
  final com.opera.max.ui.v5.ConfirmDialog dialog;

  ConfirmDialog$$ViewInjector$2(final com.opera.max.ui.v5.ConfirmDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void doClick(final View view) {
    dialog.onOK();
  }
}
